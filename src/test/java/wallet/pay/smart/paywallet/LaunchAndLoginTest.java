/*
 * Tests launch routing and login. The splash screen stores the device id and opens login or home
 * depending on the stored login flag. A correct login stores the user and the server's config, and
 * a wrong password starts nothing.
 */
package wallet.pay.smart.paywallet;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wallet.pay.smart.paywallet.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LaunchAndLoginTest extends AppTestBase {

    private static String startedBySplash() {
        // setup runs the whole launch; the splash finishes at once, and the intent it started
        // names the next screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void splashOpensLoginOnAFreshInstallAndHomeAfterALogin() {
        // Sets a known Android id first, so the values the splash stores can be checked.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals(LoginActivity.class.getName(), startedBySplash());
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        assertEquals("a1b2c3", prefs.getAndroidIds());
        assertEquals("a1b2c3", prefs.getImeiDevice());

        // loggedInUser stores the login flag, so the second launch goes to home.
        loggedInUser();
        assertEquals(MainActivity.class.getName(), startedBySplash());
    }

    @Test
    public void loginStoresTheUserAndConfig() {
        String mobile = register("");
        PreferenceStore prefs = login(mobile);
        assertEquals(mobile, prefs.getMobile());
        assertEquals("1", prefs.getIsActive());
        assertEquals(1, prefs.getPaymentMode());
        assertFalse(prefs.getUserId().isEmpty());
        // After login, the password is not kept in the preferences.
        assertFalse(prefs.preferences.contains(prefs.passwordKey));
    }

    @Test
    public void loginWithAWrongPasswordIsRefused() {
        String mobile = register("");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.mobileInput.setText(mobile);
        login.passwordInput.setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        idle();
        // A refused login starts no activity and reports the failure in a toast.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }
}

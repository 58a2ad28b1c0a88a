package wallet.pay.smart.paywallet;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

import server.BackendServer;
import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joins the tests to the replacement server (started once per JVM, before AppConstants builds its
 * URLs) and runs the app's AsyncTasks inline, so a click runs its request and idle() shows the result.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        if (System.getProperty("paywallet.baseUrl") == null) {
            try {
                BackendServer server = BackendServer.start(0);
                System.setProperty("paywallet.baseUrl", "http://127.0.0.1:" + server.getPort() + "/");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static final String PASSWORD = "secret1";

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String newMobile() {
        return String.format("9%09d", (System.nanoTime() / 1000) % 1000000000L);
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Registers a user on the server the way SignupActivity does (no photo) and returns the mobile. */
    protected static String register(String referralCode) {
        String mobile = newMobile();
        ArrayList<String> keys = new ArrayList<>(Arrays.asList("token", "name", string(R.string.username),
                string(R.string.mobile), "password", AppConstants.referCodeKey));
        ArrayList<String> values = new ArrayList<>(Arrays.asList("t", "User " + mobile, mobile + "@mail.test",
                mobile, PASSWORD, referralCode));
        String reply = ApiClient.upload(AppConstants.registerUrl, "", keys, values, AppConstants.fileNameKey);
        assertTrue(reply, reply.contains("\"True\""));
        return mobile;
    }

    /** Logs in through LoginActivity, as the user does, and returns the stored preferences. */
    protected static PreferenceStore login(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.mobileInput.setText(mobile);
        login.passwordInput.setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        return new PreferenceStore(RuntimeEnvironment.getApplication());
    }

    /** A fresh user, logged in, with the profile complete so that home shows no profile first. */
    protected static PreferenceStore loggedInUser() {
        PreferenceStore prefs = login(register(""));
        prefs.setAddress("1 Main Road");
        prefs.setDob("1990-01-01");
        prefs.setGender("1");
        return prefs;
    }

    protected static MainActivity openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Clicks the drawer entry with the given label, as a tap on the row does. */
    protected static void openDrawerEntry(MainActivity main, String label) {
        RecyclerView drawer = main.findViewById(R.id.drawerRecyclerView);
        drawer.measure(0, 0);
        drawer.layout(0, 0, 400, 4000);
        for (int i = 0; i < drawer.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = drawer.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                drawer.scrollToPosition(i);
                drawer.layout(0, 0, 400, 4000);
                holder = drawer.findViewHolderForAdapterPosition(i);
            }
            TextView title = holder.itemView.findViewById(R.id.title);
            if (title.getText().toString().equalsIgnoreCase(label)) {
                holder.itemView.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + label);
    }

    protected static Fragment shownFragment(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The text of the latest message dialog (custom_dialog_noti). */
    protected static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.txt_notes)).getText().toString();
    }
}

/*
 * Tests registration: a full signup with a gallery photo after which the user can log in, the form
 * stopping at its first failing check, and a screen closed while its upload runs. form builds the
 * signup screen and fill types a fixed name and password and an email made from the mobile number.
 * jpeg writes a small real JPEG with ImageIO, and ProfileTest reuses it for its camera photo.
 */
package wallet.pay.smart.paywallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignupTest extends AppTestBase {

    /** A real JPEG, as the gallery or the camera leaves one on the device. */
    static File jpeg(File file) throws Exception {
        // The parent folder is created first, since ImageIO cannot write the file into a missing
        // directory.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static SignupActivity form(Intent intent, String mobile, boolean acceptPrivacy) {
        // The intent may be null, and buildActivity then starts the screen with a default intent.
        return fill(Robolectric.buildActivity(SignupActivity.class, intent).setup().get(), mobile, acceptPrivacy);
    }

    private static SignupActivity fill(SignupActivity signup, String mobile, boolean acceptPrivacy) {
        ((EditText) signup.findViewById(R.id.edt_name)).setText("Asha Rao");
        ((EditText) signup.findViewById(R.id.edt_mobile)).setText(mobile);
        ((EditText) signup.findViewById(R.id.edt_email)).setText("asha" + mobile + "@mail.test");
        ((EditText) signup.findViewById(R.id.edt_password)).setText(PASSWORD);
        ((EditText) signup.findViewById(R.id.edt_conPassword)).setText(PASSWORD);
        ((CheckBox) signup.findViewById(R.id.chk_privacy)).setChecked(acceptPrivacy);
        // Returns the same screen so a caller can chain the submit tap.
        return signup;
    }

    @Test
    public void signupWithAGalleryPhotoRegistersAndTheUserCanLogIn() throws Exception {
        String mobile = newMobile();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_regi).performClick();
        SignupActivity signup = form(shadowOf(login).getNextStartedActivity(), mobile, true);

        signup.findViewById(R.id.profile_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(signup).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The gallery pick is started under request code 291, and the reply below is matched to it
        // through the same intent.
        assertEquals(291, pick.requestCode);
        File picture = jpeg(new File(signup.getCacheDir(), "gallery/photo.jpg"));
        shadowOf(signup).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        // imagePath is set from the picked file and must point to a non-empty copy before the
        // upload.
        assertNotNull(signup.imagePath);
        assertTrue(signup.imagePath, new File(signup.imagePath).length() > 0);

        signup.findViewById(R.id.btn_signup).performClick();
        idle();
        assertEquals("Registration successful, please login", ShadowToast.getTextOfLatestToast());
        assertTrue(signup.isFinishing());

        // Logging in with the new mobile returns the stored profile, whose image URL points at the
        // uploaded file.
        assertTrue(login(mobile).getImgUrl().contains("/uploads/up-"));
    }

    @Test
    public void signupStopsAtTheFirstFailingCheck() {
        // Every field is valid but the privacy box is unticked, so the privacy check is the one
        // that fails.
        SignupActivity signup = form(null, newMobile(), false);
        signup.findViewById(R.id.btn_signup).performClick();
        idle();
        assertEquals(string(R.string.accept_privacy), ShadowToast.getTextOfLatestToast());
        assertFalse(signup.isFinishing());
    }

    @Test
    public void leavingTheScreenWhileTheSignupRunsClosesItsDialogAndDropsTheReply() {
        List<Runnable> queued = new ArrayList<>();
        // AsyncTask work is collected in a list instead of run, so the screen can be destroyed
        // while its upload is still pending.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        ActivityController<SignupActivity> screen = Robolectric.buildActivity(SignupActivity.class).setup();
        fill(screen.get(), newMobile(), true).findViewById(R.id.btn_signup).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Destroying the screen must dismiss the loading dialog; a dialog still showing would hold
        // a window of a dead activity.
        screen.pause().stop().destroy();
        assertFalse(loading.isShowing());
        // The upload runs only after destroy; no toast afterwards means its reply was dropped.
        for (Runnable upload : queued) upload.run();
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}

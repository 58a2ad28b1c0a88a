/*
 * Robolectric tests that drive the app's upload screens through the UI and read the results back
 * through the UI. Each test first logs a user in with the inherited helpers. The first two tests
 * reach the upload activity from the Upload button of the drawer fragment, using the intent that
 * button starts. They pick a picture, submit, and then open a new home screen to check that the
 * matching fragment shows what was uploaded. The third test submits incomplete forms and checks
 * that each stops at its first check without finishing.
 */
package wallet.pay.smart.paywallet;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UploadsTest extends AppTestBase {

    /** Opens the drawer entry and presses the fragment's Upload button; returns the upload screen's intent. */
    private static Intent uploadScreenFrom(MainActivity main, String entry) {
        openDrawerEntry(main, entry);
        shownFragment(main).getView().findViewById(R.id.btnupload).performClick();
        // The intent is read right after the click, so it is the one the Upload button started; it
        // comes back null if the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) shownFragment(main).getView().findViewById(id)).getText().toString();
    }

    @Test
    public void paytmCodeUploadedIsShownOnMyPaytmCode() throws Exception {
        // The mobile number is taken from the logged-in user because the form only fills in a
        // name, and the fragment is expected to show this number.
        String mobile = loggedInUser().getMobile();
        Intent upload = uploadScreenFrom(openHome(), "My Paytm Code");
        Upload_PaytmCode_Activity screen = Robolectric.buildActivity(Upload_PaytmCode_Activity.class, upload).setup().get();
        Screens.choosePicture(screen, R.id.imgBarcode);
        ((EditText) screen.findViewById(R.id.edtName)).setText("Asha Rao");
        screen.findViewById(R.id.btnSubmit).performClick();
        // The message and finishing checks follow idle(), so the submit's result has been handled
        // by the time they run.
        idle();
        assertEquals("Paytm code uploaded successfully", latestMessage());
        assertTrue(screen.isFinishing());

        // A new home activity makes the fragment load its data again, so it includes the code just
        // uploaded.
        MainActivity main = openHome();
        openDrawerEntry(main, "My Paytm Code");
        assertEquals("Name : Asha Rao", text(main, R.id.txtName));
        assertEquals("Number : " + mobile, text(main, R.id.txtNumber));
    }

    @Test
    public void reviewUploadedIsShownOnMyReview() throws Exception {
        loggedInUser();
        Intent upload = uploadScreenFrom(openHome(), "Upload PW Review");
        Upload_Review_Activity screen = Robolectric.buildActivity(Upload_Review_Activity.class, upload).setup().get();
        Screens.choosePicture(screen, R.id.imgReview);
        screen.findViewById(R.id.btnSubmit).performClick();
        idle();
        assertEquals("Review uploaded successfully", latestMessage());
        assertTrue(screen.isFinishing());

        MainActivity main = openHome();
        openDrawerEntry(main, "Upload PW Review");
        ImageView shown = shownFragment(main).getView().findViewById(R.id.imgBarcode);
        // The picked picture is 60x40; the layout's placeholder is square.
        Drawable picture = null;
        // The picture loads in the background, so this polls up to 100 times with 50 ms pauses,
        // about 5 seconds in all. The width*2 == height*3 check accepts only a 3:2 drawable. For
        // the 60x40 picture, 120 == 120 and it matches; a square placeholder such as 48x48 gives
        // 96 against 144 and is skipped.
        for (int i = 0; i < 100 && picture == null; i++) {
            Thread.sleep(50);
            idle();
            Drawable d = shown.getDrawable();
            if (d != null && d.getIntrinsicWidth() * 2 == d.getIntrinsicHeight() * 3) picture = d;
        }
        assertNotNull("the uploaded review picture is not shown", picture);
    }

    @Test
    public void formsStopAtTheirFirstFailingCheck() {
        loggedInUser();
        // No picture is chosen but a name is set, so the failure has to come from the missing QR
        // code check, not the name check.
        Upload_PaytmCode_Activity paytm = Robolectric.buildActivity(Upload_PaytmCode_Activity.class).setup().get();
        ((EditText) paytm.findViewById(R.id.edtName)).setText("Asha Rao");
        paytm.findViewById(R.id.btnSubmit).performClick();
        assertEquals(string(R.string.pleaseselectQrCode), latestMessage());
        assertFalse(paytm.isFinishing());

        Upload_Review_Activity review = Robolectric.buildActivity(Upload_Review_Activity.class).setup().get();
        review.findViewById(R.id.btnSubmit).performClick();
        assertEquals(string(R.string.selectReview), latestMessage());
        assertFalse(review.isFinishing());

        Intent offer = new Intent().putExtra("name", "Word Puzzle").putExtra("application_id", "O-1");
        OfferSubmitActivity submit = Robolectric.buildActivity(OfferSubmitActivity.class, offer).setup().get();
        submit.findViewById(R.id.btnSubmit).performClick();
        // The check uses contains() and not equality, and latestMessage() is passed as the
        // assertion text so a failure shows what was actually said.
        assertTrue(latestMessage(), latestMessage().contains("Review Screen Shot"));
        assertFalse(submit.isFinishing());

        MainActivity main = openHome();
        openDrawerEntry(main, "Help");
        // Send is pressed with nothing written, so the message must be the empty-text prompt.
        shownFragment(main).getView().findViewById(R.id.btnSend).performClick();
        assertEquals(string(R.string.pleaseWrite), latestMessage());
    }
}

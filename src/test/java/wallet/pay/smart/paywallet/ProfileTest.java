/*
 * Checks the profile flow of a newly registered user. Home first opens the profile, and the edit
 * screen stores address, gender, date of birth, blood group and a camera photo. The profile then
 * shows these values, and a later login reads them back through PreferenceStore. The second test
 * shows that the edit form rejects a submit without a gender and saves nothing.
 */
package wallet.pay.smart.paywallet;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import wallet.pay.smart.paywallet.fragment.EditProfileFragment;
import wallet.pay.smart.paywallet.fragment.ProfileFragment;
import wallet.pay.smart.paywallet.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    /**
     * Returns the text exactly as shown, without trimming, so placeholders such as " - " keep
     * their spaces.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Home opens Profile first for a new user; the FAB menu leads to edit profile. */
    private static View openEditProfile(MainActivity main) {
        ProfileFragment profile = (ProfileFragment) shownFragment(main);
        profile.getView().findViewById(R.id.flotingActionButtonIconMenu).performClick();
        profile.getView().findViewById(R.id.layoutEditProfile).performClick();
        EditProfileFragment edit = (EditProfileFragment) shownFragment(main);
        return edit.getView();
    }

    @Test
    public void newUserSeesProfileFirstAndEditedProfileIsStoredAndShown() throws Exception {
        String mobile = register("");
        PreferenceStore prefs = login(mobile);
        MainActivity main = openHome();
        // A user with an incomplete profile lands on ProfileFragment rather than on an empty Home.
        assertTrue(shownFragment(main) instanceof ProfileFragment);
        View profile = shownFragment(main).getView();
        assertEquals("User " + mobile, text(profile, R.id.tvUserName));
        assertEquals(mobile, text(profile, R.id.tvMobile));
        // A user with no address sees the " - " placeholder, not an empty text.
        assertEquals(" - ", text(profile, R.id.textViewAddress));

        View edit = openEditProfile(main);
        ((EditText) edit.findViewById(R.id.edtAddress)).setText("12 Lake View");
        // radio2 is the choice that later shows as Female on the profile.
        edit.findViewById(R.id.radio2).performClick();
        Spinner blood = edit.findViewById(R.id.spinnerBlood);
        // Position 3 of the blood spinner is what ends up stored as B+, as the blood_group check
        // at the end confirms.
        blood.setSelection(3);
        // A Spinner reports a changed selection to its listener during layout, so the form is
        // measured and laid out before going on.
        edit.measure(0, 0);
        edit.layout(0, 0, 480, 800);
        idle();
        edit.findViewById(R.id.txtDOB).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month index 3 is shown as 04 and stored as 04.
        date.updateDate(1990, 3, 15);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();

        edit.findViewById(R.id.imageViewProfile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The camera intent names an output Uri; a real JPEG is written at that path before
        // RESULT_OK is replayed with no data, as a camera returns it.
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        SignupTest.jpeg(new File(output.getPath()));
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        idle();

        edit.findViewById(R.id.btnSubmit).performClick();
        idle();
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        profile = shownFragment(main).getView();
        assertEquals("12 Lake View", text(profile, R.id.textViewAddress));
        // The profile shows the date day first, while PreferenceStore keeps it year first, as the
        // checks after the next login show.
        assertEquals("15-04-1990", text(profile, R.id.tvDOB));
        assertEquals("Female", text(profile, R.id.tvGender));

        // A second edit of the address alone keeps the stored gender.
        edit = openEditProfile(main);
        ((EditText) edit.findViewById(R.id.edtAddress)).setText("14 Lake View");
        edit.findViewById(R.id.btnSubmit).performClick();
        idle();
        // Only the address was changed on the second submit, yet the gender shown is still Female.
        assertEquals("Female", text(shownFragment(main).getView(), R.id.tvGender));

        // prefs is replaced by the store a fresh login returns, so the checks below read what the
        // edits saved.
        prefs = login(mobile);
        assertEquals("14 Lake View", prefs.getAddress());
        assertEquals("Female", prefs.getGenderText());
        assertEquals("1990-04-15", prefs.getDob());
        assertEquals("B+", prefs.preferences.getString("blood_group", ""));
        assertTrue(prefs.getImgUrl().contains("/uploads/up-"));
        // With the profile now complete, a newly opened Home shows no fragment at first.
        assertNull(shownFragment(openHome()));
    }

    @Test
    public void editProfileStopsAtTheFirstFailingCheck() {
        PreferenceStore prefs = login(register(""));
        View edit = openEditProfile(openHome());
        ((EditText) edit.findViewById(R.id.edtAddress)).setText("12 Lake View");
        edit.findViewById(R.id.btnSubmit).performClick();
        idle();
        // The address is filled but no gender is chosen; the gender check fails first, so nothing
        // is saved and the stored address is still empty.
        assertEquals("Please Select Gender", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getAddress());
    }
}

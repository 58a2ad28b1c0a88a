/*
 * Tests the home screen: the header with the user's details, where each drawer entry leads, gating
 * by account state, and the exit dialog on back. Each test starts from loggedInUser, whose profile
 * is complete so home opens with no fragment, and then changes preferences before or between
 * drawer taps to reach the case under test. A drawer entry either replaces the fragment in
 * frame_container, starts an activity, or shows a message and a notice fragment instead.
 */
package wallet.pay.smart.paywallet;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import wallet.pay.smart.paywallet.fragment.AboutUsFragment;
import wallet.pay.smart.paywallet.fragment.AlertFragment;
import wallet.pay.smart.paywallet.fragment.ContactUsFragment;
import wallet.pay.smart.paywallet.fragment.EarningFragment;
import wallet.pay.smart.paywallet.fragment.HowToUseFragment;
import wallet.pay.smart.paywallet.fragment.InquiryFragment;
import wallet.pay.smart.paywallet.fragment.MyTeamFragment;
import wallet.pay.smart.paywallet.fragment.NewsFragment;
import wallet.pay.smart.paywallet.fragment.NoticeFragment;
import wallet.pay.smart.paywallet.fragment.NotificationFragment;
import wallet.pay.smart.paywallet.fragment.OfferFragment;
import wallet.pay.smart.paywallet.fragment.PaymentHistoryFragment;
import wallet.pay.smart.paywallet.fragment.PaytmCodeFragment;
import wallet.pay.smart.paywallet.fragment.ProfileFragment;
import wallet.pay.smart.paywallet.fragment.RatingFragment;
import wallet.pay.smart.paywallet.fragment.ShoppingFragment;
import wallet.pay.smart.paywallet.fragment.TaskFragment;
import wallet.pay.smart.paywallet.fragment.TransferFragment;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    private static String text(MainActivity main, int id) {
        // Reads views of the activity itself, such as the header, rather than of the shown
        // fragment.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Waits for Glide to show the server's picture (cropped to the view) in place of the layout's 48px one. */
    private static int pictureWidth(ImageView view) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 s, and idles the main looper each time so
        // Glide's result can be delivered. It stops once the drawable's width matches the view's.
        for (int i = 0; i < 200 && view.getDrawable().getIntrinsicWidth() != view.getWidth(); i++) {
            Thread.sleep(50);
            idle();
        }
        // On timeout it returns whatever width the drawable has, so the assertion reports the
        // actual value.
        return view.getDrawable().getIntrinsicWidth();
    }

    @Test
    public void homeShowsTheUserAndEveryDrawerEntryOpensItsScreen() throws Exception {
        PreferenceStore prefs = loggedInUser();
        // Points the stored image URL at a file on the test server, so Glide loads a real picture.
        prefs.setImgUrl(AppConstants.baseUrl + "uploads/task-a1.png");
        MainActivity main = openHome();
        // No fragment is shown at first, because the profile is complete.
        assertNull(shownFragment(main));
        assertTrue(main.getSupportActionBar() != null);
        assertEquals(string(R.string.app_name), text(main, R.id.tlTxt));
        assertEquals("User " + prefs.getMobile(), text(main, R.id.UName));
        assertEquals("Reffer Code : " + prefs.getCode(), text(main, R.id.URCode));
        assertTrue(prefs.getCode().startsWith("PW"));
        ImageView photo = main.findViewById(R.id.imgProfile);
        assertEquals(72, photo.getWidth());
        // Both widths are 72 only once the server's picture has replaced the layout's drawable.
        assertEquals(72, pictureWidth(photo));

        RecyclerView drawer = main.findViewById(R.id.drawerRecyclerView);
        // The 22 rows are the 17 fragment entries, the 2 activity entries, Rate Us, Share App and
        // Logout.
        assertEquals(22, drawer.getAdapter().getItemCount());
        Object[][] fragments = {{"Profile", ProfileFragment.class}, {"News", NewsFragment.class},
                {"Task", TaskFragment.class}, {"Offer", OfferFragment.class}, {"Earning", EarningFragment.class},
                {"Shopping", ShoppingFragment.class}, {"Transfer", TransferFragment.class},
                {"My Paytm Code", PaytmCodeFragment.class}, {"Upload PW Review", RatingFragment.class},
                {"My Team", MyTeamFragment.class}, {"Payment History", PaymentHistoryFragment.class},
                {"Alert", AlertFragment.class}, {"Notification", NotificationFragment.class},
                {"Help", InquiryFragment.class}, {"How To Use", HowToUseFragment.class},
                {"Contact Us", ContactUsFragment.class}, {"About Us", AboutUsFragment.class}};
        for (Object[] entry : fragments) {
            openDrawerEntry(main, (String) entry[0]);
            // The entry's label is the assertion message, so a failure names the row.
            assertEquals((String) entry[0], entry[1], shownFragment(main).getClass());
        }

        Object[][] activities = {{"Privacy Policy", PrivacyPolicyActivity.class},
                {"Term & Condition", TermConditionActivity.class}};
        for (Object[] entry : activities) {
            openDrawerEntry(main, (String) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        openDrawerEntry(main, "Rate Us");
        // Rate Us opens the market link for the app's own package.
        assertEquals("market://details?id=" + main.getPackageName(),
                shadowOf(main).getNextStartedActivity().getDataString());
        openDrawerEntry(main, "Share App");
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text carries the user's refer code.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(prefs.getCode()));

        openDrawerEntry(main, "Logout");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The default is true, so this passes only if false is actually stored, not if the key was
        // merely removed.
        assertFalse(prefs.preferences.getBoolean(prefs.isLoginKey, true));
        assertEquals("", prefs.getUserId());
    }

    @Test
    public void drawerGatesFollowActiveOfferAndPaymentMode() {
        PreferenceStore prefs = loggedInUser();
        // Payment mode 0 makes Transfer show a notice instead of the form.
        prefs.setPaymentMode(0);
        MainActivity main = openHome();
        openDrawerEntry(main, "Transfer");
        assertEquals(NoticeFragment.class, shownFragment(main).getClass());
        assertTrue(((TextView) shownFragment(main).getView().findViewById(R.id.tvEng)).getText().toString()
                .contains("Transfers are processed on working days"));

        // With no offer app for today, Offer shows the noOffer message and the notice fragment.
        prefs.setTodayOfferApp("0");
        openDrawerEntry(main, "Offer");
        assertEquals(string(R.string.noOffer), latestMessage());
        assertEquals(NoticeFragment.class, shownFragment(main).getClass());

        prefs.setIsActive("0");
        for (String gated : new String[]{"Task", "Offer", "Earning", "Transfer", "My Paytm Code", "Upload PW Review",
                "My Team", "Payment History", "Alert", "Notification"}) {
            // Clearing the dialogs makes latestMessage read the dialog from this tap, not one from
            // an earlier entry.
            ShadowDialog.reset();
            openDrawerEntry(main, gated);
            assertEquals(gated, string(R.string.active_process), latestMessage());
            assertEquals(gated, NoticeFragment.class, shownFragment(main).getClass());
        }
        // Help is not gated, even for an inactive user.
        openDrawerEntry(main, "Help");
        assertEquals(InquiryFragment.class, shownFragment(main).getClass());
    }

    @Test
    public void backAsksBeforeLeavingHome() {
        loggedInUser();
        MainActivity main = openHome();
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Choosing No only closes the dialog; home stays open.
        exit.findViewById(R.id.btn_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(main.isFinishing());
    }
}

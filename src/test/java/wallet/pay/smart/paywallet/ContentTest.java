/*
 * Tests the content screens reached from the home drawer against the server that AppTestBase
 * starts. Each test makes a fresh logged-in user, opens home, taps a drawer entry and inspects the
 * fragment or activity that appears; listedBy and text read their results from whichever fragment
 * is currently shown. The rows and texts checked are the ones the server returns for a new user,
 * along with content the test itself creates, such as a team member or a help question.
 */
package wallet.pay.smart.paywallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import wallet.pay.smart.paywallet.adapter.InquiryHistoryAdapter;
import wallet.pay.smart.paywallet.fragment.InquiryHistoryFragment;
import wallet.pay.smart.paywallet.model.InquiryHistoryModel;
import wallet.pay.smart.paywallet.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContentTest extends AppTestBase {

    /** Opens the drawer entry and returns the texts of the rows of the list it shows. */
    private static String listedBy(String entry, int listId) {
        // openHome idles the looper, so the home screen's own requests have finished before the
        // drawer is tapped.
        MainActivity main = openHome();
        openDrawerEntry(main, entry);
        List<String> rows = Screens.rowTexts(shownFragment(main).getView().findViewById(listId));
        // Joining with '|' lets one contains() check that a title is followed by its text, as in
        // "Welcome|Welcome to PayWallet.".
        return String.join("|", rows);
    }

    private static String text(MainActivity main, int id) {
        // Goes through shownFragment every time, so any pending fragment transaction runs before
        // the view is looked up.
        return ((TextView) shownFragment(main).getView().findViewById(id)).getText().toString();
    }

    @Test
    public void alertsAreListed() {
        loggedInUser();
        String rows = listedBy("Alert", R.id.recyAlert);
        assertTrue(rows, rows.contains("Welcome|Welcome to PayWallet."));
    }

    @Test
    public void notificationsOfTheGroupAreListed() {
        loggedInUser();
        // The notification screen uses the same list id, recyAlert, as the alert screen, so the
        // same helper reads it.
        String rows = listedBy("Notification", R.id.recyAlert);
        assertTrue(rows, rows.contains("New tasks|Today's tasks are ready."));
    }

    @Test
    public void howToUseStepsAreListed() {
        loggedInUser();
        String rows = listedBy("How To Use", R.id.recyHowToUse);
        // The two parts are checked separately, so they may come from different rows.
        assertTrue(rows, rows.contains("Daily tasks") && rows.contains("Open Task, pick an app"));
    }

    @Test
    public void myTeamListsAUserWhoSignedUpWithMyReferCode() {
        PreferenceStore prefs = loggedInUser();
        // register only calls the server and does not log in, so the first user remains the one
        // whose team is shown.
        String member = register(prefs.getCode());
        String rows = listedBy("My Team", R.id.recyMyTeam);
        assertTrue(rows, rows.contains("User " + member) && rows.contains("Active User"));
    }

    @Test
    public void newsShowsTheServersHtml() {
        loggedInUser();
        MainActivity main = openHome();
        openDrawerEntry(main, "News");
        WebView page = shownFragment(main).getView().findViewById(R.id.myWeb);
        // Loaded as text, not as a data URL, so a '#' or '%' in the markup is kept.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h3>PayWallet news</h3>"));
    }

    @Test
    public void helpSendsAQuestionAndListsItInTheHistory() {
        loggedInUser();
        MainActivity main = openHome();
        openDrawerEntry(main, "Help");
        EditText question = shownFragment(main).getView().findViewById(R.id.edtInqury);
        question.setText("When is my transfer paid?");
        // The request runs inline on the click; idle then delivers the reply and its message
        // dialog.
        shownFragment(main).getView().findViewById(R.id.btnSend).performClick();
        idle();
        assertEquals("Your question has been sent", latestMessage());
        // A successful send also clears the question field.
        assertEquals("", question.getText().toString());

        // No idle is needed here because shownFragment runs pending transactions and idles before
        // the type check.
        shownFragment(main).getView().findViewById(R.id.btnHistory).performClick();
        assertTrue(shownFragment(main) instanceof InquiryHistoryFragment);
        String rows = String.join("|", Screens.rowTexts(shownFragment(main).getView().findViewById(R.id.recyInquiry)));
        assertTrue(rows, rows.contains("When is my transfer paid?"));
    }

    @Test
    public void aReusedHelpHistoryRowHidesTheAnswerDateOfAnUnansweredQuestion() {
        loggedInUser();
        MainActivity main = openHome();
        // One holder is bound first to an answered model and then to an unanswered one, so the
        // answer date must be hidden explicitly on the second bind or the first row's date would
        // stay visible.
        InquiryHistoryModel answered = new InquiryHistoryModel(), waiting = new InquiryHistoryModel();
        answered.is_status = "1";
        answered.ans_date = "2024-05-02";
        waiting.is_status = "0";
        InquiryHistoryAdapter adapter = new InquiryHistoryAdapter(main, Arrays.asList(answered, waiting));
        // The holder is created with a plain FrameLayout as its parent; no RecyclerView is
        // involved.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(main), 0);
        TextView answerDate = row.itemView.findViewById(R.id.txtAnsDate);
        adapter.bindViewHolder(row, 0);
        // The stored year-month-day date is shown as day-month-year after the "Ans Date" prefix.
        assertEquals("Ans Date 02-05-2024", answerDate.getText().toString());
        adapter.bindViewHolder(row, 1);
        assertEquals(View.GONE, answerDate.getVisibility());
    }

    @Test
    public void privacyPolicyAndTermsOpenTheirPages() {
        loggedInUser();
        MainActivity main = openHome();
        openDrawerEntry(main, "Privacy Policy");
        // The intent started by the drawer is used to build the activity, so the URL its WebView
        // loads can be checked.
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Each page loads the URL held in its string resource.
        assertEquals(string(R.string.privacy_policy), shadowOf((WebView) privacy.findViewById(R.id.myweb)).getLastLoadedUrl());

        openDrawerEntry(main, "Term & Condition");
        TermConditionActivity terms = Robolectric.buildActivity(TermConditionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(string(R.string.termcondition), shadowOf((WebView) terms.findViewById(R.id.myweb)).getLastLoadedUrl());
    }

    @Test
    public void contactAndAboutShowTheirDetails() {
        loggedInUser();
        MainActivity main = openHome();
        openDrawerEntry(main, "Contact Us");
        assertEquals("9800000000", text(main, R.id.txtNumber));
        assertEquals("support@paywallet.example", text(main, R.id.txtGmail));

        // The same activity is reused; text reads the fragment that the latest tap put in place.
        openDrawerEntry(main, "About Us");
        assertEquals("Version : 1.0", text(main, R.id.txtVer));
    }
}

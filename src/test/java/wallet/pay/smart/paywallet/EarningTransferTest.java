/*
 * Tests the Earning screen's figures and the Transfer form's checks. Users and earnings are set up
 * directly on the server: register creates a user, taskSaved records a finished task, and login
 * makes a user current. After that, the UI is driven through the drawer. choose selects spinner
 * options the way a tap does, and submit returns the text of the resulting message dialog, so each
 * check compares the exact message the form produced.
 */
package wallet.pay.smart.paywallet;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EarningTransferTest extends AppTestBase {

    /** Set-up: the user's task of the app is saved on the server (credits 2, and 0.5 to a referrer). */
    private static void taskSaved(String userId, String appId) {
        // The reply must contain "True", so a failed set-up stops the test here instead of showing
        // up later as a wrong figure.
        String reply = ApiClient.post(AppConstants.saveTaskUrl, new ArrayList<>(Arrays.asList("user_id", "task_id", "app_id")),
                new ArrayList<>(Arrays.asList(userId, "T-1", appId)));
        assertTrue(reply, reply.contains("\"True\""));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void setText(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    /** Picks the spinner row showing label, as a tap in its drop-down does. */
    private static void choose(View root, int spinnerId, String label) {
        Spinner spinner = root.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Each row's view is built from the adapter to read its label, because only the
            // selected row is on screen.
            TextView row = spinner.getAdapter().getView(i, null, spinner).findViewById(R.id.tv_spinner);
            if (row.getText().toString().equals(label)) {
                spinner.setSelection(i);
                // The selection listener runs only after layout, so the spinner is measured and
                // laid out and the looper is idled. That delivers the selection that shows or
                // hides each mode's fields.
                spinner.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0);
                spinner.layout(0, 0, 600, 100);
                idle();
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    private static View openTransfer(MainActivity main) {
        openDrawerEntry(main, "Transfer");
        return shownFragment(main).getView();
    }

    private static String submit(View form) {
        // The transfer form's submit button has the id btn_signup.
        form.findViewById(R.id.btn_signup).performClick();
        idle();
        return latestMessage();
    }

    @Test
    public void earningShowsTheComputedFigures() {
        PreferenceStore prefs = login(register(""));
        String mobile = prefs.getMobile(), userId = prefs.getUserId();
        // A referred user B saves task A-1, which credits B 2 and the first user 0.5. The first
        // user then saves A-2 for 2 more, so the first user's total is 2.5, of which 0.5 is
        // referral.
        taskSaved(login(register(prefs.getCode())).getUserId(), "A-1");
        taskSaved(userId, "A-2");
        // Logs the first user in again, because the preferences now hold user B.
        login(mobile);
        MainActivity main = openHome();
        openDrawerEntry(main, "Earning");
        View screen = shownFragment(main).getView();
        String rs = string(R.string.Rs) + " ";
        assertEquals("2.5", text(screen, R.id.tvCurrentBal));
        assertEquals("2.5", text(screen, R.id.tvTotalInc));
        assertEquals(rs + "2.5", text(screen, R.id.tvtoday));
        assertEquals(rs + "2.5", text(screen, R.id.tvthisMonth));
        // Everything was earned today, so today and this month are both 2.5 and last month is 0.
        assertEquals(rs + "0", text(screen, R.id.tvlastMonth));
        assertEquals(rs + "0.5", text(screen, R.id.tvtotalReff));
        // Nothing has been transferred yet, so the expense is 0.
        assertEquals(string(R.string.totalExpanse) + " " + rs + "0", text(screen, R.id.totalExpance));
    }

    @Test
    public void aPaytmTransferIsSentAndDebited() {
        PreferenceStore prefs = loggedInUser();
        taskSaved(prefs.getUserId(), "A-1");
        // Two saved tasks give this user a balance of 4.
        taskSaved(prefs.getUserId(), "A-2");
        MainActivity main = openHome();
        View form = openTransfer(main);
        // The four modes used in these tests are among the five rows.
        assertEquals(5, ((Spinner) form.findViewById(R.id.spinPayMode)).getCount());
        choose(form, R.id.spinPayMode, "Paytm");
        // Choosing Paytm fills the mobile field with the user's stored mobile.
        assertEquals(prefs.getMobile(), text(form, R.id.edt_mobile));
        assertEquals("Transfer Charge is 5 %", text(form, R.id.tvTransferCharge));
        setText(form, R.id.edt_cityName, "Pune");
        setText(form, R.id.edt_state, "MH");
        setText(form, R.id.edt_amount, "3");
        assertEquals("Your request has been sent successfully", submit(form));

        openDrawerEntry(main, "Earning");
        View earning = shownFragment(main).getView();
        // A balance of 4 minus the 3 transferred leaves 1; the 5 % charge is not taken from the
        // balance shown.
        assertEquals("1", text(earning, R.id.tvCurrentBal));
        assertEquals(string(R.string.totalExpanse) + " " + string(R.string.Rs) + " 3", text(earning, R.id.totalExpance));
    }

    @Test
    public void eachTransferFormStopsAtItsFirstFailingCheck() {
        loggedInUser();
        View form = openTransfer(openHome());
        // With no mode chosen, the first check fails.
        assertEquals("Select Payment Option", submit(form));

        choose(form, R.id.spinPayMode, "Mobile Recharge");
        assertEquals(View.VISIBLE, form.findViewById(R.id.linRecharge).getVisibility());
        choose(form, R.id.spinRecOpe, "Airtel");
        // "98765" has only five digits, so the mobile check rejects it.
        setText(form, R.id.edt_mobile, "98765");
        assertEquals("Enter valid mobile number...", submit(form));

        choose(form, R.id.spinPayMode, "DTH Recharge");
        choose(form, R.id.spinDishOpe, "Dish TV");
        // The DTH ID is never filled in, so that check fails.
        assertEquals("Enter valid DTH ID...", submit(form));

        choose(form, R.id.spinPayMode, "Paytm");
        // The city is still empty at this point.
        assertEquals("Enter valid City name...", submit(form));

        choose(form, R.id.spinPayMode, "Bank Transfer");
        assertEquals(View.VISIBLE, form.findViewById(R.id.linBankTransfer).getVisibility());
        // Bank Transfer shows its own fields, and the first of them, the holder name, is empty.
        assertEquals("Enter valid Account Holder name...", submit(form));
    }

    @Test
    public void transfersStopAtTheMaxLimitAndAtTheBalance() {
        loggedInUser();
        View form = openTransfer(openHome());
        choose(form, R.id.spinPayMode, "Paytm");
        setText(form, R.id.edt_cityName, "Pune");
        setText(form, R.id.edt_state, "MH");
        setText(form, R.id.edt_amount, "501");
        // A fresh user's balance is 0, yet 501 fails the 500 limit first, so the limit is checked
        // before the balance.
        assertEquals("Minimum amount is 500 RS for Recharge", submit(form));
        setText(form, R.id.edt_amount, "12.5");
        // A non-integer amount is rejected.
        assertEquals("Enter valid Ammount...", submit(form));
        setText(form, R.id.edt_amount, "99999999999");
        // An amount outside int range is also rejected as invalid rather than overflowing.
        assertEquals("Enter valid Ammount...", submit(form));
        setText(form, R.id.edt_amount, "5");
        // 5 passes the format and limit checks but exceeds a balance of 0.
        assertEquals("Insufficient balance", submit(form));
    }
}

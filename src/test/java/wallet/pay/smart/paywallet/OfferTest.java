/*
 * Drives the Offer screens end to end under Robolectric: the offer list, then the detail screen
 * that sends the user to the store, then the package broadcast that swaps Start for Submit. It
 * continues through the screenshot upload to the status list, which then shows the claim as
 * Pending. A second test opens the offer policy and checks its text. Robolectric does not launch
 * activities itself, so each screen is built from the intent the previous screen recorded, and the
 * steps only work in this order.
 */
package wallet.pay.smart.paywallet;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import wallet.pay.smart.paywallet.fragment.OfferFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OfferTest extends AppTestBase {

    @Test
    public void installedOfferIsClaimedWithAScreenshotAndShownInStatus() throws Exception {
        loggedInUser();
        MainActivity main = openHome();
        openDrawerEntry(main, "Offer");
        OfferFragment offers = (OfferFragment) shownFragment(main);
        RecyclerView grid = offers.getView().findViewById(R.id.recyTask);
        List<String> rows = Screens.rowTexts(grid);
        // Both the offer's title and its availability label, spelled as the screen shows it, must
        // appear among the rows' texts; rowTexts lays the list out first, since an unlaid
        // RecyclerView has no child rows to read.
        assertTrue(rows.toString(), rows.contains("Word Puzzle") && rows.contains("Availble"));

        Screens.tapFirstRow(grid);
        // The detail screen is built from the intent that the row tap recorded on MainActivity, so
        // it gets the same extras the app passed.
        OfferDetailActivity detail = Robolectric.buildActivity(OfferDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View start = detail.findViewById(R.id.btnStart), submitButton = detail.findViewById(R.id.btnSubmit);
        // Before the package is installed only Start is offered, and Submit stays hidden.
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.GONE, submitButton.getVisibility());
        start.performClick();
        assertEquals("market://details?id=com.example.offer.wordpuzzle",
                shadowOf(detail).getNextStartedActivity().getDataString());

        // Another app's update is broadcast first: the offer must go on listening for its own package.
        detail.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        idle();
        // A broadcast for a different package leaves Submit hidden, so the screen must be checking
        // which package arrived.
        assertEquals(View.GONE, submitButton.getVisibility());
        // The store installs the app: the system then knows the package and broadcasts its arrival.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.offer.wordpuzzle";
        // The package is registered with the shadow package manager before the broadcast is sent,
        // so a lookup made on receipt finds it.
        shadowOf(detail.getPackageManager()).installPackage(installed);
        detail.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.offer.wordpuzzle")));
        idle();
        // Once the offer's own package arrives, the two buttons trade places.
        assertEquals(View.VISIBLE, submitButton.getVisibility());
        assertEquals(View.GONE, start.getVisibility());

        submitButton.performClick();
        OfferSubmitActivity submit = Robolectric.buildActivity(OfferSubmitActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        Screens.choosePicture(submit, R.id.imgReview);
        submit.findViewById(R.id.btnSubmit).performClick();
        idle();
        // The upload's success message is read with latestMessage, and the submit screen finishes
        // itself afterwards.
        assertEquals("Offer submitted successfully, it will be verified soon", latestMessage());
        assertTrue(submit.isFinishing());

        // The status button belongs to the offer list fragment, so the status screen is started by
        // MainActivity, not by the detail or submit screen.
        offers.getView().findViewById(R.id.btnOfferStatus).performClick();
        OfferStatusActivity status = Robolectric.buildActivity(OfferStatusActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        // The claim is read back from the status list after idle, so it must be loaded from what
        // the submit stored.
        List<String> claims = Screens.rowTexts(status.findViewById(R.id.recyOffer));
        assertTrue(claims.toString(), claims.contains("Word Puzzle") && claims.contains("Pending"));
    }

    @Test
    public void offerPolicyShowsTheNoteGivenAtLogin() {
        loggedInUser();
        MainActivity main = openHome();
        openDrawerEntry(main, "Offer");
        shownFragment(main).getView().findViewById(R.id.btnOfferPolicy).performClick();
        OfferPolicyActivity policy = Robolectric.buildActivity(OfferPolicyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        String text = ((TextView) policy.findViewById(R.id.myPolicy)).getText().toString();
        // Only a fragment of the policy text is matched, so wording around it can change without
        // failing the test.
        assertTrue(text, text.contains("Install the offer app, keep it installed"));
    }
}

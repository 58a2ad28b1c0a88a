/*
 * Displays the offer policy stored in shared preferences: an English note and a Hindi note joined
 * as one HTML string, rendered into a text view with clickable web links.
 */
package wallet.pay.smart.paywallet;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;

import wallet.pay.smart.paywallet.util.BaseActivity;

public class OfferPolicyActivity extends BaseActivity{
    private AppCompatTextView titleView;
    private AppCompatImageView backImage;
    private AppCompatTextView policyText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_policy);
        policyText = (AppCompatTextView) findViewById(R.id.myPolicy);
        titleView = (AppCompatTextView) findViewById(R.id.toolTitle);
        titleView.setText("Offer Policy");
        backImage =(AppCompatImageView)findViewById(R.id.imageViewBack);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Both notes default to "" when unset, in which case only the separator breaks are
        // rendered.
        String englishNote = prefs.preferences.getString(prefs.offerAppNoteEngKey, "");
        String hindiNote = prefs.preferences.getString(prefs.offerAppNoteHindiKey, "");
        // HTML parsing drops the newline, so only the two br tags separate the notes.
        String policyHtml = englishNote + " \n <br> <br> " + hindiNote;

        try {
            Linkify.addLinks(policyText, Linkify.WEB_URLS);
            // LinkMovementMethod lets the link spans in the rendered text respond to taps.
            policyText.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag-taking fromHtml exists only from API 24; older versions use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            policyText.setText(Html.fromHtml(" " + policyHtml, Html.FROM_HTML_MODE_LEGACY));

        } else {
            policyText.setText(Html.fromHtml(" " + policyHtml));
        }
    }
}

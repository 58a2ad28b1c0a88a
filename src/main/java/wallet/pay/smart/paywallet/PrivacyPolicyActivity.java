/*
 * Shows the privacy policy page, whose address is held in a string resource, in a WebView under a
 * toolbar with a back button that closes the screen.
 */
package wallet.pay.smart.paywallet;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.webkit.WebView;

public class PrivacyPolicyActivity extends AppCompatActivity {
    private WebView webView;
    private AppCompatTextView toolTitleView;
    private AppCompatImageView backImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        toolTitleView= (AppCompatTextView) findViewById(R.id.toolTitle);
        backImageView= (AppCompatImageView) findViewById(R.id.imageViewBack);
        toolTitleView.setText("Privacy Policy");
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.myweb);
        try {
            // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            // Any failure while setting up or loading is ignored, which leaves the WebView blank.
            webView.loadUrl(getResources().getString(R.string.privacy_policy));
        } catch (Exception e) {

        }

    }
}

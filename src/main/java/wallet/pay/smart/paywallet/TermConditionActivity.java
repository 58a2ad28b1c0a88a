/*
 * Shows the terms and conditions page in a WebView, loading the URL held in the termcondition
 * string resource, under a toolbar whose back button closes the screen.
 */
package wallet.pay.smart.paywallet;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.webkit.WebView;

public class TermConditionActivity extends AppCompatActivity {
    private WebView webView;
    private AppCompatTextView titleText;
    private AppCompatImageView backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        titleText=findViewById(R.id.toolTitle);
        backButton=findViewById(R.id.imageViewBack);
        titleText.setText("Terms and Conditions");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.myweb);
        try {
            // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            // Any exception while configuring or loading is swallowed, which leaves the WebView
            // blank.
            webView.loadUrl(getResources().getString(R.string.termcondition));
        }catch (Exception e){

        }
    }
}

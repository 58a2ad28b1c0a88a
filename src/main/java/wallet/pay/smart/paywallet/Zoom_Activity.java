/*
 * Shows a single remote image full screen in a pinch-zoom TouchImageView. The URL comes from the
 * img_url intent extra and is loaded with Glide, using the user icon as both placeholder and error
 * image. A missing or empty URL leaves the view blank.
 */
package wallet.pay.smart.paywallet;

import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import ooo.oxo.library.widget.TouchImageView;

import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.BaseActivity;

/**
 * Class Description Picture Display Full
 */

public class Zoom_Activity extends BaseActivity {
    private Bundle extras;
    private String imageUrl = "";
    private TouchImageView zoomImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom);
        zoomImage = (TouchImageView) findViewById(R.id.image);
        extras = getIntent().getExtras();
        // Without extras, or with a null or empty img_url, nothing is loaded.
        if (extras != null) {
            imageUrl = extras.getString("img_url");
            if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
                try {
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.ic_user);
                    options.error(R.drawable.ic_user);

                    RequestManager requestManager = Glide.with(Zoom_Activity.this);
                    requestManager.applyDefaultRequestOptions(options);
                    // Options are applied to the request manager before load, so the placeholder
                    // and error icon cover this request. Any exception while setting up the load
                    // is swallowed.
                    requestManager.load(AppConstants.emptyString + imageUrl).into(zoomImage);

                } catch (Exception e) {
                }
            }
        }
    }
}

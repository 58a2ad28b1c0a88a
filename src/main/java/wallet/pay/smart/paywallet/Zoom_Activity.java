package wallet.pay.smart.paywallet;

import android.os.Bundle;

import com.a.a.c_2;
import com.a.a.g.e;
import com.a.a.j;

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
        // The image address comes in the "img_url" extra. If it is missing or empty, the zoom view
        // stays blank.
        if (extras != null) {
            imageUrl = extras.getString("img_url");
            if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
                try {
                    e options = new e();
                    options.a(R.drawable.ic_user);
                    options.b(R.drawable.ic_user);

                    j drawableTypeRequest = c_2.a(Zoom_Activity.this);
                    drawableTypeRequest.a(options);
                    // Any failure while building the request is swallowed, and the view is left as
                    // it was.
                    drawableTypeRequest.a(AppConstants.emptyString + imageUrl).a(zoomImage);

                } catch (Exception e) {
                }
            }
        }
    }
}

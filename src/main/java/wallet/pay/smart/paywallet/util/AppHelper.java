/*
 * Loads three typefaces from the app's assets into static fields the first time an AppHelper is
 * built, and offers a static way to hide the soft keyboard. Because the fields are static and
 * shared, MessageDialog and UiHelper can read them after any AppHelper exists; until then they are
 * null.
 */
package wallet.pay.smart.paywallet.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class AppHelper {

    Context context;
    public static Typeface fontLight = null;
    public static Typeface fontRegular = null;
    public static Typeface fontBold = null;

    public AppHelper(Context context) {

        this.context = context;
        if (fontLight == null) {
            fontLight = Typeface.createFromAsset(this.context.getAssets(), "fonts/Lato-Light.ttf");
        }
        if (fontRegular == null) {
            fontRegular = Typeface.createFromAsset(this.context.getAssets(), "fonts/Lato-Regular.ttf");
        }
        if (fontBold == null) {
            fontBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/Lato-Bold.ttf");
        }

    }

    /**
     * Does nothing when no view has focus, since the keyboard is closed through the focused view's
     * window token.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}

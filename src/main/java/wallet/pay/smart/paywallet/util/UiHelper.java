/*
 * Shows a loading dialog, short toasts, and a connectivity message chosen from string resources by
 * a code. The constructor builds an AppHelper before anything is shown, so the typefaces the
 * dialogs use are loaded by then.
 */
package wallet.pay.smart.paywallet.util;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.Window;
import android.widget.Toast;

import wallet.pay.smart.paywallet.R;

public final class UiHelper {

    public Dialog loadingDialog;
    public Context context;
    MessageDialog messageDialog;
    AppHelper appHelper;

    public UiHelper(Context context) {

        this.context = context;
        appHelper = new AppHelper(this.context);
        messageDialog = new MessageDialog(this.context);
    }

    /**
     * Each call shows a new non-cancellable dialog and stores it in the public loadingDialog
     * field, through which callers close it; a second call overwrites the field.
     */
    public final void showLoading() {

        loadingDialog = new Dialog(context, R.style.TransparentBackground);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.activity_loading);
        loadingDialog.setCancelable(false);

        AppCompatTextView tv = (AppCompatTextView) loadingDialog.findViewById(R.id.textViewLoading);
        tv.setTypeface(AppHelper.fontRegular);

        loadingDialog.show();

    }

    public final void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public final void showNetworkMessage(String isActiveNetwork) {

        String msg = "";

        try {

            // Code "1" picks the useWIFIData text, "2" picks useMobileData and any other code the
            // noInternet text. A null argument throws inside the try and the exception is dropped,
            // so nothing is shown.
            if (isActiveNetwork.equalsIgnoreCase("1")) {

                msg = msg + context.getResources().getString(R.string.useWIFIData);

            } else if (isActiveNetwork.equalsIgnoreCase("2")) {

                msg = msg + context.getResources().getString(R.string.useMobileData);

            } else {

                msg = msg + context.getResources().getString(R.string.noInternet);

            }

            messageDialog.showMessage(msg);

        } catch (Exception e) {
        }

    }

}

/*
 * Shows a modal message with one OK button, both drawn in the bold typeface that the AppHelper
 * created in the constructor loads. The dialog cannot be cancelled by back press or an outside
 * touch, so the button is the only way to close it.
 */
package wallet.pay.smart.paywallet.util;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.Window;

import wallet.pay.smart.paywallet.R;

public final class MessageDialog {

    Context context;
    AppHelper appHelper;

    public MessageDialog(Context context) {

        this.context = context;
        appHelper = new AppHelper(context);

    }

    /**
     * Each call builds and shows a new Dialog, so two calls stack two messages. Any exception
     * while building or showing it is printed and not rethrown, so the caller cannot tell whether
     * the message appeared.
     */
    public final void showMessage(String msg) {

        try {

            final Dialog messageDialog = new Dialog(context, R.style.PauseDialog);
            messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            messageDialog.setContentView(R.layout.custom_dialog_noti);
            messageDialog.setCancelable(false);

            AppCompatTextView messageTextView = (AppCompatTextView) messageDialog
                    .findViewById(R.id.txt_notes);
            messageTextView.setTypeface(AppHelper.fontBold);
            messageTextView.setText(msg);

            AppCompatButton okButton = (AppCompatButton) messageDialog.findViewById(R.id.btn_ok);
            okButton.setTypeface(AppHelper.fontBold);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        messageDialog.dismiss();

                    } catch (Exception e) {
                    }

                }
            });

            messageDialog.show();

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

}

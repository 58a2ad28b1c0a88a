/*
 * Shows the support phone number and email on the Contact Us screen. It reads both from the app's
 * shared preferences through prefs, sets the title view in the host activity and renders both
 * values in the bold font.
 */
package wallet.pay.smart.paywallet.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wallet.pay.smart.paywallet.R;
import wallet.pay.smart.paywallet.util.AppHelper;
import wallet.pay.smart.paywallet.util.BaseFragment;

@SuppressWarnings("FieldCanBeLocal")
public final class ContactUsFragment extends BaseFragment {

    private View rootView;
    private AppCompatTextView gmailText, numberText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_contactus, container, false);

        gmailText = rootView.findViewById(R.id.txtGmail);
        numberText = rootView.findViewById(R.id.txtNumber);

        // Requires the host activity to hold the tlTxt view, because the lookup result is used
        // directly.
        AppCompatTextView title = getActivity().findViewById(R.id.tlTxt);
        title.setText("Contact Us");


        // Both reads default to an empty string, so unset values leave the fields blank instead of
        // failing.
        numberText.setText(prefs.preferences.getString(prefs.customerCareMobileKey, ""));
        gmailText.setText(prefs.preferences.getString(prefs.customerEmailKey, ""));

        gmailText.setTypeface(AppHelper.fontBold);
        numberText.setTypeface(AppHelper.fontBold);
        return rootView;
    }
}

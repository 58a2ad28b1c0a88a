/*
 * Fills the About Us screen: it inflates its layout, sets the title view in the host activity,
 * applies the regular font from AppHelper and shows the installed app's version name, which it
 * reads from the package manager.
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
public final class AboutUsFragment extends BaseFragment {

    private View rootView;
    private AppCompatTextView versionText, appText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_aboutus, container, false);
        versionText = rootView.findViewById(R.id.txtVer);
        appText = rootView.findViewById(R.id.txtApp);

        // The hosting activity must contain a view with id tlTxt, because the lookup result is
        // used without a null check.
        AppCompatTextView title = getActivity().findViewById(R.id.tlTxt);
        title.setText("About Us");

        appText.setTypeface(AppHelper.fontRegular);

        versionText.setTypeface(AppHelper.fontRegular);
        // Show the installed version name
        try {
            // Flags 0 asks only for the basic package record; if the lookup throws, the text keeps
            // whatever the layout gave it.
            versionText.setText("Version : " + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        }catch (Exception e){

        }

        return rootView;
    }
}

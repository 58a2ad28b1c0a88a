/*
 * Shows the stored payment-day messages in English and Hindi and opens the news screen on tap.
 * Both texts are read from shared preferences under the prefs keys, defaulting to empty strings.
 * Tapping the click text replaces the activity's frame container with a new NewsFragment and adds
 * the transaction to the back stack, so Back returns here.
 */
package wallet.pay.smart.paywallet.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import wallet.pay.smart.paywallet.R;
import wallet.pay.smart.paywallet.util.BaseFragment;

public final class NoticeFragment extends BaseFragment {
  private TextView clickTextView;
  private View rootView;
  private TextView engText, hindiText;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
                                 Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_notice, viewGroup, false);
    clickTextView = (TextView) rootView.findViewById(R.id.txtClick);
    ((AppCompatTextView) this.getActivity().findViewById(R.id.tlTxt)).setText("Notice");
    engText = (TextView) rootView.findViewById(R.id.tvEng);
    hindiText = (TextView) rootView.findViewById(R.id.tvHind);
    engText.setText(prefs.preferences.getString(prefs.paymentDayMsgEngKey, "") + "");
    hindiText.setText(prefs.preferences.getString(prefs.paymentDayMsgHindiKey, "") + "");
    clickTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        NewsFragment fragment = new NewsFragment();
        // The same "HomeFragment" tag is used for the fragment and the back-stack entry, so a
        // lookup by that tag finds this NewsFragment.
        fragmentTransaction.replace(R.id.frame_container, fragment, "HomeFragment").addToBackStack("HomeFragment");
        fragmentTransaction.commit();
      }
    });
    return this.rootView;
  }
}

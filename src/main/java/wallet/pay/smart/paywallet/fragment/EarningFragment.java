/*
 * Fetches the user's balance and income summary from the server and shows it in ten text fields.
 * onCreateView binds the fields and wires the expense field to open the payment history. When the
 * device is connected on an allowed network type, it wraps a key built from the stored user ID
 * with pieces drawn from a new UUID and starts EarningTask. The task posts the user ID, that value
 * and the stored device identifier off the main thread. onPostExecute parses the JSON into an
 * EarningModel, writes the amounts and closes the loading dialog; payload and the text fields are
 * the state both sides share.
 */
package wallet.pay.smart.paywallet.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

import wallet.pay.smart.paywallet.R;
import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.BaseFragment;
import wallet.pay.smart.paywallet.util.PreferenceStore;
import wallet.pay.smart.paywallet.model.EarningModel;

@SuppressWarnings({"FieldCanBeLocal", "ConstantConditions"})
public final class EarningFragment extends BaseFragment {

    TextView currentBalanceText,totalIncomeText,todayText,thisWeekText,lastWeekText,thisMonthText,lastMonthText,totalReferralText,totalExpenseText,offerTitleText;
    // Holds the last parsed reply; it stays null until a successful response carries a data
    // object.
    EarningModel earning = null;
    private View rootView;
    private String payload = "";
    private String networkType = "";
    private UUID requestId;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_earning, container, false);
        requestId = UUID.randomUUID();
        AppCompatTextView title = getActivity().findViewById(R.id.tlTxt);
        title.setText("Earning");

        // setting View List Object

        currentBalanceText = rootView.findViewById(R.id.tvCurrentBal);
        totalIncomeText = rootView.findViewById(R.id.tvTotalInc);
        todayText = rootView.findViewById(R.id.tvtoday);
        thisWeekText = rootView.findViewById(R.id.tvthisWeek);
        lastWeekText = rootView.findViewById(R.id.tvlastWeek);
        thisMonthText = rootView.findViewById(R.id.tvthisMonth);
        lastMonthText = rootView.findViewById(R.id.tvlastMonth);
        totalReferralText = rootView.findViewById(R.id.tvtotalReff);
        totalExpenseText = rootView.findViewById(R.id.totalExpance);
        offerTitleText = rootView.findViewById(R.id.tvoffertitle);

        // The expense total doubles as a link: tapping it swaps the payment history into
        // frame_container.
        totalExpenseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open the payment history screen
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                PaymentHistoryFragment fragment = new PaymentHistoryFragment();
                // The transaction is added to the back stack under the name HomeFragment, so Back
                // pops the history and shows the earnings again.
                fragmentTransaction.replace(R.id.frame_container, fragment, "HomeFragment").addToBackStack("HomeFragment");
                fragmentTransaction.commit();
            }
        });

        // The view stays hidden until the connectivity and network-type checks pass, but it is
        // returned either way.
        rootView.setVisibility(View.GONE);
        networkType = sessionHelper.getNetworkType();

        if (sessionHelper.isConnected()) {
            if (prefs.isNetworkTypeAllowed(networkType)) {
                rootView.setVisibility(View.VISIBLE);

                if (uiHelper != null) {
                    // The request value comes from prefs.buildKey, using the user ID and the
                    // register string, before it is wrapped below.
                    payload = prefs.buildKey(prefs.getUserId(), getResources().getString(R.string.register));
                    uiHelper.showLoading();
                }
                try {

                    // UUID.toString gives 36 characters; stripping the 4 dashes leaves 32 hex
                    // digits for randomSample. The key is then placed between a prefix drawn with
                    // count 2 and a suffix drawn with count 1.
                    payload = PreferenceStore.randomSample(requestId.toString().replace("-", ""), 2) + payload + PreferenceStore.randomSample(requestId.toString().replace("-", ""), 1);
                    new EarningTask().execute();

                } catch (Exception e) {
                    // Close Progressbar
                    if (uiHelper != null) {
                        uiHelper.loadingDialog.dismiss();
                    }
                }
            } else {
                uiHelper.showNetworkMessage(prefs.getNetworkType());
            }
        } else {
            messageDialog.showMessage(getResources().getString(R.string.noInternet));
        }


        return rootView;
    }

    private final class EarningTask extends AsyncTask<Void, Void, Void> {

        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // These are parallel lists: the three names and the three values must be added in the
            // same order, because each name pairs with the value at its index.
            ArrayList<String> key = new ArrayList<>();
            ArrayList<String> val = new ArrayList<>();

            key.add(getResources().getString(R.string.user_id));
            val.add(prefs.getUserId());

            key.add(getResources().getString(R.string.umn));
            val.add(payload);

            key.add(getResources().getString(R.string.myime));
            val.add(prefs.getImeiDevice());

            // Runs on the background thread; the reply is kept in response for onPostExecute,
            // since this method itself returns nothing.
            response = ApiClient.post(AppConstants.blankString + AppConstants.getBalanceUrl, key, val);
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                JSONObject jObj;
                if (response != null) {
                    if (!response.equalsIgnoreCase("")) {
                        try {
                            jObj = new JSONObject(response);
                            if (jObj.getString("status").equalsIgnoreCase("True")) {
                                Gson gson = new Gson();
                                // A success reply that has no data key changes nothing on screen
                                // and shows no message.
                                if (jObj.has("data")) {
                                    earning = gson.fromJson(jObj.getString("data"), EarningModel.class);

                                    if (earning != null) {
                                        // The two headline amounts are shown as sent. The others
                                        // get the R.string.Rs label and a space, so a
                                        // today_balance of "150" shows as that label, a space,
                                        // then 150.
                                        currentBalanceText.setText(earning.current_balance);
                                        totalIncomeText.setText(earning.total_balance);
                                        todayText.setText(getResources().getString(R.string.Rs)+" "+earning.today_balance);
                                        thisWeekText.setText(getResources().getString(R.string.Rs)+" "+earning.this_week_balance);
                                        lastWeekText.setText(getResources().getString(R.string.Rs)+" "+earning.last_week_income);
                                        thisMonthText.setText(getResources().getString(R.string.Rs)+" "+earning.this_month_income);
                                        lastMonthText.setText(getResources().getString(R.string.Rs)+" "+earning.last_month_income);
                                        totalReferralText.setText(getResources().getString(R.string.Rs)+" "+earning.total_referral);
                                        // The expense field holds its label, a space, the currency
                                        // label, a space and then the amount, all in one text.
                                        totalExpenseText.setText(getResources().getString(R.string.totalExpanse) +" "+getResources().getString(R.string.Rs)+" "+ earning.total_expanse);
                                        offerTitleText.setText(getResources().getString(R.string.Rs)+" "+earning.total_offer_eaning);
                                    }
                                }
                            } else {
                                // Show Error
                                messageDialog.showMessage(jObj.getString("message") + "");
                            }
                        } catch (Exception e) {
                            // Any parse or field error lands here with the generic retry message,
                            // including a missing status key, since getString throws when the key
                            // is absent.
                            messageDialog.showMessage(getResources().getString(R.string.tryagain));

                        }
                    } else {
                        messageDialog.showMessage(getResources().getString(R.string.tryagain));
                    }
                } else {
                    messageDialog.showMessage(getResources().getString(R.string.tryagain));
                }
                // Closes the spinner after each branch above, whether or not the reply succeeded.
                if (uiHelper != null) {
                    uiHelper.loadingDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }
}

/*
 * Lets the user send a help inquiry and open the inquiry history. onCreateView shows the form only
 * when the device is connected on an allowed network type. Only in that case does it wire both
 * buttons and build the session token once. Each Send press starts a new SendInquiryTask, which
 * posts the trimmed question with the user id, token and device id. It reports the server's
 * message and clears the input on success.
 */
package wallet.pay.smart.paywallet.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

import wallet.pay.smart.paywallet.R;
import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.AppHelper;
import wallet.pay.smart.paywallet.util.BaseFragment;
import wallet.pay.smart.paywallet.util.PreferenceStore;

public final class InquiryFragment extends BaseFragment implements View.OnClickListener {
    private EditText inquiryInput;
    private Button sendButton;
    private Button historyButton;
    private View rootView;
    /**
     * Generated once per view creation. Every inquiry sent from this view therefore reuses the
     * same wrapped token.
     */
    private UUID requestId;
    private String sessionToken = "";

    private String networkType = "";

    @Override
    public final void onClick(View v) {
        // Both buttons share this listener, so the view id picks the action.
        switch (v.getId()) {
            case R.id.btnHistory:

                // The history screen replaces the content of frame_container. Adding it to the
                // back stack lets Back return to this form.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                InquiryHistoryFragment myFragment = new InquiryHistoryFragment();
                // The same string is used as the fragment tag and as the back-stack entry name.
                transaction.replace(R.id.frame_container, myFragment, "HomeFragment").addToBackStack("HomeFragment");
                transaction.commit();
                break;
            case R.id.btnSend:
                // "true" means no validation error; otherwise the variable holds the message to
                // show. Input of only spaces trims to "" and gets the please-write message.
                String error = "true";

                if (inquiryInput.getText().toString().trim().equalsIgnoreCase("")) {
                    error = getResources().getString(R.string.pleaseWrite);
                }

                // Connectivity is checked before the validation result, so an offline user sees
                // the no-internet message even if the input is empty.
                if (sessionHelper.isConnected()) {
                    if (error.equalsIgnoreCase("true")) {
                        // A new task is needed for each press, because an AsyncTask instance can
                        // run only once.
                        SendInquiryTask task = new SendInquiryTask();
                        task.execute();
                    } else {
                        messageDialog.showMessage(error);
                    }
                } else {
                    messageDialog.showMessage(getResources().getString(R.string.noInternet));
                }
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_inquiry, container, false);
        // The form stays hidden unless both checks below pass. In that case no listeners are set,
        // so neither button can act.
        rootView.setVisibility(View.GONE);

        AppCompatTextView titleText = (AppCompatTextView) getActivity().findViewById(
                R.id.tlTxt);
        titleText.setText("Help");

        networkType = sessionHelper.getNetworkType();

        if (sessionHelper.isConnected()) {
            if (prefs.isNetworkTypeAllowed(networkType)) {

                rootView.setVisibility(View.VISIBLE);

                sendButton = (Button) rootView.findViewById(R.id.btnSend);
                historyButton = (Button) rootView.findViewById(R.id.btnHistory);

                inquiryInput = (EditText) rootView.findViewById(R.id.edtInqury);
                // The UUID is created only when the form is shown, and is used just below to wrap
                // the token.
                requestId = UUID.randomUUID();

                inquiryInput.setTypeface(AppHelper.fontRegular);
                sendButton.setTypeface(AppHelper.fontBold);
                historyButton.setTypeface(AppHelper.fontBold);

                historyButton.setOnClickListener(this);

                // The unwrapped key comes from the user id and the register resource string. The
                // next assignment wraps it, and the wrapped value is what the task sends.
                sessionToken = prefs.buildKey(prefs.getUserId(), getResources().getString(R.string.register));

                sendButton.setOnClickListener(this);

                // Wrap the key with parts of a fresh random UUID
                sessionToken = PreferenceStore.randomSample(requestId.toString().replace("-", ""), 2) + sessionToken + PreferenceStore.randomSample(requestId.toString().replace("-", ""), 1);
            } else {
                uiHelper.showNetworkMessage(prefs.getNetworkType());
            }
        } else {
            messageDialog.showMessage(getResources().getString(R.string.noInternet));
        }

        return rootView;
    }

    private final class SendInquiryTask extends AsyncTask<Void, Void, Void> {

        String response = "";

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Void doInBackground(Void... voids) {
            // The keys and values are parallel lists: the key at index i names the value at index
            // i, so the pairs must be added together and in the same order.
            ArrayList<String> k = new ArrayList<>();
            ArrayList<String> v = new ArrayList<>();

            k.add(getResources().getString(R.string.user_id));
            v.add(prefs.getUserId());

            k.add(getResources().getString(R.string.question));
            // The question is sent trimmed, the same form the empty-input check used.
            v.add(inquiryInput.getText().toString().trim());

            k.add(getResources().getString(R.string.umn));
            v.add(sessionToken);

            k.add(getResources().getString(R.string.myime));
            v.add(prefs.getImeiDevice());

            // This is a blocking post on the worker thread. The reply is kept in the task's field
            // for onPostExecute.
            response = ApiClient.post(AppConstants.blankString + AppConstants.sendInquiryUrl, k, v);
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                if (response != null && !response.equalsIgnoreCase("")) {
                    try {
                        JSONObject object = new JSONObject(response);

                        // Both branches show the server's message. Only a status equal to "True",
                        // ignoring case, also clears the input so the next question starts empty.
                        if (object.getString("status").equalsIgnoreCase("True")) {
                            messageDialog.showMessage("" + object.getString("message"));

                            inquiryInput.setText("");


                        } else {
                            messageDialog.showMessage("" + object.getString("message"));
                        }
                    } catch (Exception ignored) {
                        messageDialog.showMessage(getResources().getString(R.string.tryagain));

                    }
                } else {
                    messageDialog.showMessage(getResources().getString(R.string.tryagain));
                }

                // The dismissal follows every reply outcome, success or failure.
                if (uiHelper != null) {
                    uiHelper.loadingDialog.dismiss();
                }
            } catch (Exception ignored) {

            }
        }
    }

}

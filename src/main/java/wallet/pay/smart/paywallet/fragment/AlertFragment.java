/*
 * Loads the signed-in user's alerts from the server and lists them. onCreateView hides the view
 * and checks connectivity and the allowed network type. It then builds a request value from the
 * stored user ID, wraps it with pieces drawn from a fresh random UUID and starts AlertTask. The
 * task posts the user ID and that value off the main thread. onPostExecute parses the JSON reply,
 * fills the RecyclerView through AlertAdapter or shows a message, and closes the loading dialog;
 * payload, alerts and alertList are shared between the fragment and the task.
 */
package wallet.pay.smart.paywallet.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.json.JSONObject;

import wallet.pay.smart.paywallet.R;
import wallet.pay.smart.paywallet.adapter.AlertAdapter;
import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.BaseFragment;
import wallet.pay.smart.paywallet.util.PreferenceStore;
import wallet.pay.smart.paywallet.model.AlertModel;

public final class AlertFragment extends BaseFragment {

    private View rootView;
    private RecyclerView alertList;
    /**
     * payload is written in onCreateView before the task starts and is only read later by
     * doInBackground, so the order of steps in onCreateView matters.
     */
    private String payload = "", networkType = "";
    private ArrayList<AlertModel> alerts = new ArrayList<>();
    /**
     * A new value is made on each view creation, so every request gets its own prefix and suffix.
     */
    private UUID requestId;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_alert, container, false);

        AppCompatTextView title = getActivity().findViewById(R.id.tlTxt);
        title.setText("Alert");
        requestId = UUID.randomUUID();
        alertList = rootView.findViewById(R.id.recyAlert);
        payload = prefs.buildKey(prefs.getUserId(), getResources().getString(R.string.register));
        // The view stays hidden until both checks pass, but it is returned in every branch, so a
        // failed check leaves a hidden screen with a message.
        rootView.setVisibility(View.GONE);
        networkType = sessionHelper.getNetworkType();

        if (sessionHelper.isConnected()) {
            if (prefs.isNetworkTypeAllowed(networkType)) {
                rootView.setVisibility(View.VISIBLE);

                try {
                    if (uiHelper != null) {
                        uiHelper.showLoading();
                    }
                    // Dashes are stripped so randomSample sees only the UUID's 32 hex digits; the
                    // key sits between a prefix drawn with count 2 and a suffix drawn with count
                    // 1.
                    payload = PreferenceStore.randomSample(requestId.toString().replace("-", ""), 2) + payload + PreferenceStore.randomSample(requestId.toString().replace("-", ""), 1);

                    new AlertTask().execute();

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

    final class AlertTask extends AsyncTask<Void, Void, Void> {

        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // key and val are kept in step, so each name lines up with the value at the same
            // index.
            ArrayList<String> key = new ArrayList<>();
            ArrayList<String> val = new ArrayList<>();

            key.add(getResources().getString(R.string.user_id));
            val.add(prefs.getUserId());

            key.add(getResources().getString(R.string.umn));
            val.add(payload);

            response = ApiClient.post(AppConstants.blankString + AppConstants.getAlertUrl, key, val);
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                JSONObject jObj;
                // A null, empty or unparsable reply, or a status other than "True" in any case,
                // each ends in a message; only a successful reply replaces the list.
                if (response != null) {
                    if (!response.equalsIgnoreCase("")) {
                        try {
                            jObj = new JSONObject(response);
                            if (jObj.getString("status").equalsIgnoreCase("True")) {
                                Gson gson = new Gson();
                                // Gson builds an ArrayList for a Collection target type, which is
                                // why the result can be stored in the ArrayList field.
                                Type type = new TypeToken<Collection<AlertModel>>() {
                                }.getType();
                                alerts = gson.fromJson(jObj.getString("data"), type);

                                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                                AlertAdapter adapter = new AlertAdapter(getActivity(), alerts);
                                alertList.setAdapter(adapter);
                                alertList.setLayoutManager(manager);
                            } else {
                                // Show Error
                                messageDialog.showMessage(jObj.getString("message") + "");
                            }
                        } catch (Exception e) {
                            messageDialog.showMessage(getResources().getString(R.string.tryagain));

                        }
                    } else {
                        messageDialog.showMessage(getResources().getString(R.string.tryagain));
                    }
                } else {
                    messageDialog.showMessage(getResources().getString(R.string.tryagain));
                }
                // Runs after each of the branches above, so the spinner opened in onCreateView is
                // closed on success and on failure alike.
                if (uiHelper != null) {
                    uiHelper.loadingDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }
}

/*
 * Fetches the user's past inquiries and lists them in a vertical RecyclerView. Unlike the other
 * screens, it neither sets a title nor checks the network type, and its view is never hidden.
 * onCreateView shows the loader, wraps the session token and starts FetchInquiryHistoryTask when
 * connected. The task posts the user id, token and device id, then on the main thread either
 * attaches an adapter over the parsed list or shows a message, and dismisses the loader.
 */
package wallet.pay.smart.paywallet.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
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
import wallet.pay.smart.paywallet.adapter.InquiryHistoryAdapter;
import wallet.pay.smart.paywallet.model.InquiryHistoryModel;
import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.BaseFragment;
import wallet.pay.smart.paywallet.util.PreferenceStore;

public final class InquiryHistoryFragment extends BaseFragment {
    private View rootView;
    private RecyclerView historyList;
    /**
     * Holds the parsed server list. It stays empty, with no adapter attached, when the request is
     * not made or fails.
     */
    private ArrayList<InquiryHistoryModel> inquiryItems = new ArrayList<>();
    private UUID requestId;
    private String sessionToken = "";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_inquiry_history, container, false);
        // A fresh UUID per view creation gives each visit a newly wrapped token.
        requestId = UUID.randomUUID();

        historyList = (RecyclerView) rootView.findViewById(R.id.recyInquiry);
        // The key is built only when uiHelper exists. Otherwise sessionToken keeps its initial
        // value and only the UUID samples wrap it.
        if (uiHelper != null) {
            sessionToken = prefs.buildKey(prefs.getUserId(), getResources().getString(R.string.register));
            uiHelper.showLoading();
        }
        try {
            if (sessionHelper.isConnected()) {

                // Wrap the key with parts of a fresh random UUID
                sessionToken = PreferenceStore.randomSample(requestId.toString().replace("-", ""), 2) + sessionToken + PreferenceStore.randomSample(requestId.toString().replace("-", ""), 1);

                FetchInquiryHistoryTask task = new FetchInquiryHistoryTask();
                task.execute();
            } else {
                if (uiHelper != null) {
                    uiHelper.loadingDialog.dismiss();
                }
            }
        } catch (Exception ignored) {
        }

        return rootView;
    }

    final class FetchInquiryHistoryTask extends AsyncTask<Void, Void, Void> {

        String response = "";

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Void doInBackground(Void... voids) {
            // The keys and values are parallel lists paired by index, so each key and its value
            // are added together and in the same order.
            ArrayList<String> k = new ArrayList<>();
            ArrayList<String> v = new ArrayList<>();

            k.add(getResources().getString(R.string.user_id));
            v.add(prefs.getUserId());

            k.add(getResources().getString(R.string.umn));
            v.add(sessionToken);

            k.add(getResources().getString(R.string.myime));
            v.add(prefs.getImeiDevice());

            // This post blocks the worker thread. onPostExecute reads the stored reply on the main
            // thread.
            response = ApiClient.post(AppConstants.blankString + AppConstants.getInquiryUrl, k, v);
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                if (response != null && !response.equalsIgnoreCase("")) {
                    try {
                        JSONObject object = new JSONObject(response);

                        // The status must equal "True", ignoring case. Any other value shows the
                        // server's message instead of a list.
                        if (object.getString("status").equalsIgnoreCase("True")) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<Collection<InquiryHistoryModel>>() {
                            }.getType();
                            // getString on an array value returns its JSON text for Gson to parse.
                            // Gson builds an ArrayList for the Collection type.
                            inquiryItems = gson.fromJson(object.getString("data"), type);

                            // A LinearLayoutManager built from only a context lays items out
                            // vertically.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            InquiryHistoryAdapter adapter = new InquiryHistoryAdapter(getActivity(), inquiryItems);
                            historyList.setAdapter(adapter);
                            historyList.setLayoutManager(layoutManager);
                        } else {
                            messageDialog.showMessage("" + object.getString("message"));
                        }
                    } catch (Exception ignored) {
                        // A parse failure, or a missing status, message or data field, ends here
                        // with the retry message.
                        messageDialog.showMessage(getResources().getString(R.string.tryagain));

                    }
                } else {
                    messageDialog.showMessage(getResources().getString(R.string.tryagain));
                }

                // Dismissal runs after every outcome of the reply, so the loader shown in
                // onCreateView is closed.
                if (uiHelper != null) {
                    uiHelper.loadingDialog.dismiss();
                }
            } catch (Exception ignored) {

            }
        }
    }
}

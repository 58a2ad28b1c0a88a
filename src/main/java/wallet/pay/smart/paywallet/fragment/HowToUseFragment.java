/*
 * Loads a list of how-to-use entries from the server and shows them in a vertical RecyclerView.
 * onCreateView checks connectivity and the allowed network type, builds the per-visit session
 * token and starts FetchHowToUseTask. The task posts the user id, token and device id on a worker
 * thread, then parses the reply on the main thread and attaches the adapter. The token field is
 * written before execute() and only read by the task afterwards.
 */
package wallet.pay.smart.paywallet.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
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
import wallet.pay.smart.paywallet.adapter.HowToUseAdapter;
import wallet.pay.smart.paywallet.model.HowToUSeModel;
import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.BaseFragment;
import wallet.pay.smart.paywallet.util.PreferenceStore;

public final class HowToUseFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private View rootView;
    /**
     * Replaced wholesale by the parsed server list. The initial empty list is never given to an
     * adapter.
     */
    private ArrayList<HowToUSeModel> howToUseItems = new ArrayList<>();
    private UUID requestId;
    private String sessionToken = "";
    private String networkType = "";


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_how_to_use, container, false);
        // A new UUID on every view creation gives each visit its own token wrapping.
        requestId = UUID.randomUUID();

        // The title view belongs to the host activity's layout, not this fragment's, so the
        // activity must contain tlTxt.
        AppCompatTextView titleText = (AppCompatTextView) getActivity().findViewById(
                R.id.tlTxt);
        titleText.setText("How to Use");

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyHowToUse);

        // The unwrapped key is built from the user id and the register resource string. It is
        // reassigned with its wrapping before the request goes out.
        sessionToken = prefs.buildKey(prefs.getUserId(), getResources().getString(R.string.register));

        // The content stays hidden unless both the connectivity check and the network-type check
        // pass, so the failure paths leave only a message on screen.
        rootView.setVisibility(View.GONE);

        networkType = sessionHelper.getNetworkType();

        if (sessionHelper.isConnected()) {
            if (prefs.isNetworkTypeAllowed(networkType)) {

                rootView.setVisibility(View.VISIBLE);

                // An exception between showing the loader and starting the task lands in the
                // catch, which dismisses the dialog so it does not stay up.
                try {
                    if (uiHelper != null) {
                        uiHelper.showLoading();
                    }

                    // Wrap the key with parts of a fresh random UUID
                    sessionToken = PreferenceStore.randomSample(requestId.toString().replace("-", ""), 2) + sessionToken + PreferenceStore.randomSample(requestId.toString().replace("-", ""), 1);

                    // An AsyncTask instance can run only once, so each request needs a new task.
                    FetchHowToUseTask task = new FetchHowToUseTask();
                    task.execute();

                } catch (Exception ignored) {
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

    final class FetchHowToUseTask extends AsyncTask<Void, Void, Void> {

        String response = "";

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Void doInBackground(Void... voids) {
            // The keys and values are parallel lists: the key at index i names the value at index
            // i, so each pair must be added together and in the same order.
            ArrayList<String> k = new ArrayList<>();
            ArrayList<String> v = new ArrayList<>();

            k.add(getResources().getString(R.string.user_id));
            v.add(prefs.getUserId());

            k.add(getResources().getString(R.string.umn));
            v.add(sessionToken);

            k.add(getResources().getString(R.string.myime));
            v.add(prefs.getImeiDevice());

            // The post blocks this worker thread. Its reply is kept in the task's field for
            // onPostExecute.
            response = ApiClient.post(AppConstants.blankString + AppConstants.howToUseUrl, k, v);
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, so touching views and dialogs here is
            // allowed.
            super.onPostExecute(result);

            try {
                // A null or empty reply is treated as a failed request and shows the retry
                // message.
                if (response != null && !response.equalsIgnoreCase("")) {
                    try {
                        JSONObject object = new JSONObject(response);

                        // The comparison ignores case, so "true" and "TRUE" also take the success
                        // branch. Any other status shows the server's message.
                        if (!object.getString("status").equalsIgnoreCase("True")) {
                            messageDialog.showMessage("" + object.getString("message"));
                        } else {
                            Gson gson = new Gson();
                            Type type = new TypeToken<Collection<HowToUSeModel>>() {
                            }.getType();
                            // getString on an array value returns its JSON text, which Gson
                            // parses. For a Collection type Gson builds an ArrayList, so the
                            // assignment holds.
                            howToUseItems = gson.fromJson(object.getString("data"), type);

                            // Constructed with only a context, LinearLayoutManager lays items out
                            // vertically.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            HowToUseAdapter adapter = new HowToUseAdapter(getActivity(), howToUseItems);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutManager(layoutManager);

                        }
                    } catch (Exception ignored) {
                        messageDialog.showMessage(getResources().getString(R.string.tryagain));

                    }
                } else {
                    messageDialog.showMessage(getResources().getString(R.string.tryagain));
                }

                // The loading dialog is dismissed after every branch above, whether the reply
                // succeeded, failed or could not be parsed.
                if (uiHelper != null) {
                    uiHelper.loadingDialog.dismiss();
                }
            } catch (Exception ignored) {

            }
        }
    }
}

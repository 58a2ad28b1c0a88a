/*
 * Loads the user's offer statuses from the server and lists them in a RecyclerView. onCreate
 * builds a request token from a stored key wrapped in characters drawn from a fresh UUID, then
 * shows the loading dialog. When connected, it runs StatusFetchTask, whose doInBackground posts
 * the user id, token and device identifier. onPostExecute parses the JSON reply on the UI thread,
 * fills the list from "data" when "status" is "True" and otherwise shows a message, then dismisses
 * the loading dialog.
 */
package wallet.pay.smart.paywallet;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.json.JSONObject;

import wallet.pay.smart.paywallet.adapter.OfferStatusAdapter;
import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.BaseActivity;
import wallet.pay.smart.paywallet.util.PreferenceStore;
import wallet.pay.smart.paywallet.model.OfferStatusModel;

public class OfferStatusActivity extends BaseActivity {

    private RecyclerView offerList;
    private AppCompatTextView titleView;
    private AppCompatImageView backImage;
    /**
     * Created once per screen, and its hex digits feed the token wrapping below.
     */
    private UUID requestId;
    private String token = "";
    private ArrayList<OfferStatusModel> offers = new ArrayList<OfferStatusModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_status);
        offerList = (RecyclerView) findViewById(R.id.recyOffer);
        titleView = (AppCompatTextView) findViewById(R.id.toolTitle);

        requestId = UUID.randomUUID();
        titleView.setText("Offer Status");
        backImage = (AppCompatImageView) findViewById(R.id.imageViewBack);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        if (uiHelper != null) {
            // The key is built only when uiHelper exists; otherwise token stays "" before
            // wrapping.
            token = prefs.buildKey(prefs.getUserId(), getResources().getString(R.string.register));
            uiHelper.showLoading();
        }
        try {
            if (sessionHelper.isConnected()) {
                // Dashes are removed so only the 32 hex digits of the UUID reach randomSample,
                // whose two results go before and after the key.
                token = PreferenceStore.randomSample(requestId.toString().replace("-", ""), 2) + token + PreferenceStore.randomSample(requestId.toString().replace("-", ""), 1);
                StatusFetchTask mAsyncTask = new StatusFetchTask();
                mAsyncTask.execute();
            } else {
                // Offline, the loading dialog is closed and nothing is fetched or shown, so the
                // list stays empty without a message.
                if (uiHelper != null) {
                    uiHelper.loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    final class StatusFetchTask extends AsyncTask<Void, Void, Void> {
        String response = "";

        private StatusFetchTask() {
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Void doInBackground(Void... params) {
            // Keys and values are kept parallel: the key at each index belongs with the value at
            // the same index, so both lists must be appended in the same order.
            ArrayList<String> keys = new ArrayList();
            ArrayList<String> values = new ArrayList();
            keys.add(getResources().getString(R.string.user_id));
            values.add(prefs.getUserId());
            keys.add(getResources().getString(R.string.umn));
            values.add(token);
            keys.add(getResources().getString(R.string.myime));
            values.add(prefs.getImeiDevice());

            // Runs off the UI thread; the reply is kept in the field so onPostExecute can read it
            // on the UI thread.
            this.response = ApiClient.post(AppConstants.blankString + AppConstants.offerAppListUrl, keys, values);
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (this.response != null) {
                    if (!this.response.equalsIgnoreCase("")) {
                        try {
                            JSONObject jObj = new JSONObject(this.response);
                            // Any JSON or Gson failure is swallowed by the inner catch, leaving
                            // the list unset while the dialog is still dismissed below.
                            if (jObj.getString("status").equalsIgnoreCase("True")) {
                                Gson gson = new Gson();
                                // Gson builds an ArrayList for a Collection type, which the
                                // ArrayList field can hold.
                                Type listType = new TypeToken<Collection<OfferStatusModel>>() {
                                }.getType();
                                offers = gson.fromJson(jObj.getString("data"), listType);
                                LinearLayoutManager manager = new LinearLayoutManager(OfferStatusActivity.this);

                                OfferStatusAdapter mAdapter = new OfferStatusAdapter(OfferStatusActivity.this, offers);
                                offerList.setAdapter(mAdapter);
                                offerList.setLayoutManager(manager);
                            } else {
                                messageDialog.showMessage("" + jObj.getString("message"));
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        messageDialog.showMessage(getResources().getString(R.string.tryagain));
                    }
                } else {
                    messageDialog.showMessage(getResources().getString(R.string.tryagain));
                }
                if (uiHelper != null) {
                    uiHelper.loadingDialog.dismiss();
                }
            } catch (Exception e2) {
            }
        }
    }
}

/*
 * Shows the image of the user's most recent review and offers a button that opens
 * Upload_Review_Activity. onCreateView finds both views. When connected on an allowed network
 * type, it builds and wraps the session token, shows the loader and starts FetchReviewsTask. The
 * task posts the user id, token and device id, parses the returned reviews and loads the last
 * one's image into the image view with Glide. The upload button is wired whatever the connectivity
 * result.
 */
package wallet.pay.smart.paywallet.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.json.JSONObject;

import wallet.pay.smart.paywallet.R;
import wallet.pay.smart.paywallet.Upload_Review_Activity;
import wallet.pay.smart.paywallet.model.ReviewModel;
import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.BaseFragment;
import wallet.pay.smart.paywallet.util.PreferenceStore;

public final class RatingFragment extends BaseFragment {
    private Button uploadButton;
    private ImageView reviewImage;
    private View rootView;
    /**
     * Replaced by the parsed server list. Only its last element is ever read.
     */
    private ArrayList<ReviewModel> reviews = new ArrayList<>();
    private UUID requestId;
    private String sessionToken = "";
    private String networkType = "";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_get_rating, container, false);
        // A new UUID per view creation makes each visit's wrapped token different.
        requestId = UUID.randomUUID();
        // Both views are looked up before any branch, because the upload listener below is set on
        // every path.
        uploadButton = (Button) rootView.findViewById(R.id.btnupload);
        reviewImage = (ImageView) rootView.findViewById(R.id.imgBarcode);

        AppCompatTextView titleText = (AppCompatTextView) getActivity().findViewById(
                R.id.tlTxt);
        titleText.setText("My Review");

        // The content stays hidden unless the connected-and-allowed path runs. The upload listener
        // is still set, but the hidden button cannot be pressed.
        rootView.setVisibility(View.GONE);

        networkType = sessionHelper.getNetworkType();

        if (sessionHelper.isConnected()) {
            if (prefs.isNetworkTypeAllowed(networkType)) {

                rootView.setVisibility(View.VISIBLE);

                try {
                    if (uiHelper != null) {
                        // The key is built only when uiHelper exists. Otherwise the wrap below
                        // surrounds the initial value of sessionToken.
                        sessionToken = prefs.buildKey(prefs.getUserId(), getResources().getString(R.string.register));
                        uiHelper.showLoading();
                    }

                    // Wrap the key with parts of a fresh random UUID
                    sessionToken = PreferenceStore.randomSample(requestId.toString().replace("-", ""), 2) + sessionToken + PreferenceStore.randomSample(requestId.toString().replace("-", ""), 1);

                    FetchReviewsTask task = new FetchReviewsTask();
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


        // The listener starts a new Upload_Review_Activity on top of the host activity each time
        // it is pressed.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Upload_Review_Activity.class);
                startActivity(i);

            }
        });

        return rootView;
    }

    final class FetchReviewsTask extends AsyncTask<Void, Void, Void> {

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

            // This is a blocking post on the worker thread. Its reply is kept for onPostExecute,
            // which runs on the main thread.
            response = ApiClient.post(AppConstants.blankString + AppConstants.getRatingsUrl, k, v);
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                if (response != null && !response.equalsIgnoreCase("")) {
                    try {
                        JSONObject object = new JSONObject(response);

                        // A status other than "True", ignoring case, shows the server's message
                        // and loads no image.
                        if (!object.getString("status").equalsIgnoreCase("True")) {
                            messageDialog.showMessage("" + object.getString("message"));
                        } else {
                            Gson gson = new Gson();
                            Type type = new TypeToken<Collection<ReviewModel>>() {
                            }.getType();
                            // Gson parses the data array's JSON text into an ArrayList of
                            // ReviewModel.
                            reviews = gson.fromJson(object.getString("data"),type);
                            // An empty list loads nothing, so the image view keeps whatever the
                            // layout gave it.
                            if (reviews.size() > 0) {

                                // Only the last entry's image is loaded. An empty string skips
                                // loading, and a null field throws into the outer catch, which
                                // shows the retry message.
                                if (!reviews.get(reviews.size() - 1).image.equalsIgnoreCase("")) {

                                    try {
                                        // ic_rating serves both as the placeholder while loading
                                        // and as the image on a load error.
                                        RequestOptions options = new RequestOptions();
                                        options.placeholder(R.drawable.ic_rating);
                                        options.error(R.drawable.ic_rating);

                                        RequestManager requestManager = Glide.with(getActivity());
                                        // The options become defaults for loads started from this
                                        // request manager, so they must be applied before load().
                                        requestManager.applyDefaultRequestOptions(options);
                                        requestManager.load(AppConstants.emptyString + reviews.get(reviews.size() - 1).image).into(reviewImage);

                                    } catch (Exception ignored) {

                                    }

                                }
                            }
                        }
                    } catch (Exception ignored) {
                        // Invalid JSON or a missing field shows the retry message.
                        messageDialog.showMessage(getResources().getString(R.string.tryagain));

                    }
                } else {
                    messageDialog.showMessage(getResources().getString(R.string.tryagain));
                }

                // The loader is dismissed after each outcome, including a failed image load.
                if (uiHelper != null) {
                    uiHelper.loadingDialog.dismiss();
                }
            } catch (Exception ignored) {

            }
        }
    }
}

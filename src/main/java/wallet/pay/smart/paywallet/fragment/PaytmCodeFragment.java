/*
 * Shows the user's Paytm QR code image with a name and number fetched from the server when the
 * screen opens, and has a button that opens Upload_PaytmCode_Activity. onCreateView checks
 * connectivity and the allowed network type, builds requestToken and starts PaytmQrFetchTask. The
 * task posts the user id, token and device id, then fills the views from the first element of the
 * returned list. rootView stays hidden unless both checks pass.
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
import android.widget.TextView;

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
import wallet.pay.smart.paywallet.Upload_PaytmCode_Activity;
import wallet.pay.smart.paywallet.model.PaytmQRModel;
import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.AppHelper;
import wallet.pay.smart.paywallet.util.BaseFragment;
import wallet.pay.smart.paywallet.util.PreferenceStore;

/**
 * Paytm QR Code Display screen
 */
public final class PaytmCodeFragment extends BaseFragment {
    private View rootView;
    private TextView nameText, numberText, noteText;
    private ImageView barcodeImage;
    private Button uploadButton;
    private UUID uniqueId;
    /**
     * requestToken is built once in onCreateView and read by the task. networkType holds the type
     * sessionHelper reported at that moment.
     */
    private String requestToken = "", networkType = "";
    /**
     * Replaced by the parsed server list, of which only the first element is shown.
     */
    private ArrayList<PaytmQRModel> qrList = new ArrayList<>();

    @Override
    public final View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_get_paytmcode, container, false);
        uploadButton = (Button) rootView.findViewById(R.id.btnupload);
        AppCompatTextView toolbartitle = (AppCompatTextView) getActivity().findViewById
                (R.id.tlTxt);
        toolbartitle.setText("Paytm Code");
        barcodeImage = (ImageView) rootView.findViewById(R.id.imgBarcode);
        numberText = (TextView) rootView.findViewById(R.id.txtNumber);
        nameText = (TextView) rootView.findViewById(R.id.txtName);
        noteText = (TextView) rootView.findViewById(R.id.txtNote);
        // A new UUID for each view creation, used only as the source for the samples around
        // requestToken.
        uniqueId = UUID.randomUUID();
        noteText.setTypeface(AppHelper.fontBold);
        nameText.setTypeface(AppHelper.fontRegular);
        numberText.setTypeface(AppHelper.fontRegular);
        // The content stays hidden unless the device is online and prefs.isNetworkTypeAllowed
        // accepts networkType. Otherwise only the no-internet dialog or the network-type alert
        // appears.
        rootView.setVisibility(View.GONE);
        networkType = sessionHelper.getNetworkType();
        if (sessionHelper.isConnected()) {
            if (prefs.isNetworkTypeAllowed(networkType)) {
                rootView.setVisibility(View.VISIBLE);
                try {
                    if (uiHelper != null) {
                        requestToken = prefs.buildKey(prefs.getUserId(),
                                getResources().getString(R.string.register));
                        uiHelper.showLoading();
                    }
                    // Same wrapping as in EditProfileFragment: 2 samples before the key and 1
                    // after, all from the 32-character dashless UUID. It must come after the
                    // buildKey assignment.
                    requestToken = PreferenceStore.randomSample(uniqueId.toString()
                            .replace("-", ""), 2) + requestToken +
                            PreferenceStore.randomSample(uniqueId.toString()
                                    .replace("-", ""), 1);
                    new PaytmQrFetchTask().execute();
                } catch (Exception e) {
                    // If building the token or starting the task throws, the loading dialog is
                    // closed and the screen stays visible but unfilled.
                    if (uiHelper != null) uiHelper.loadingDialog.dismiss();
                }
            } else {
                // Only the network-type alert appears, and the view stays GONE.
                uiHelper.showNetworkMessage(prefs.getNetworkType());
            }
        } else {
            messageDialog.showMessage(getResources().getString(R.string.noInternet));
        }
        // The upload screen opens regardless of whether the fetch succeeded.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                Intent intent = new Intent(getActivity(), Upload_PaytmCode_Activity
                        .class);
                startActivity(intent);
            }
        });
        return rootView;
    }

    final class PaytmQrFetchTask extends AsyncTask<Void, Void, Void> {

        String response = "";

        private PaytmQrFetchTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Parallel lists: the key and value at each index belong together. Here they are the
            // user id, the token and the device id.
            ArrayList<String> keyList = new ArrayList<>();
            ArrayList<String> valueList = new ArrayList<>();
            keyList.add(getResources().getString(R.string.user_id));
            valueList.add(prefs.getUserId());
            keyList.add(getResources().getString(R.string.umn));
            valueList.add(requestToken);
            keyList.add(getResources().getString(R.string.myime));
            valueList.add(prefs.getImeiDevice());
            response = ApiClient.post(AppConstants.blankString + AppConstants.getPaytmBarcodeUrl, keyList,
                    valueList);
            return null;
        }

        @Override
        protected void onPostExecute(final Void apiResponse) {
            super.onPostExecute(apiResponse);
            // The outer catch swallows anything thrown outside the JSON block, and that also skips
            // the loading dismissal at the end.
            try {
                if (response != null) {
                    if (!response.equalsIgnoreCase("")) {
                        try {
                            final JSONObject object = new JSONObject(response);
                            // status is compared ignoring case. On failure the server's message is
                            // shown; JSON errors show the retry message.
                            if (object.getString("status").equalsIgnoreCase(
                                    "True")) {
                                final Gson gson = new Gson();
                                // The TypeToken captures the generic Collection<PaytmQRModel>
                                // type. Gson builds an ArrayList for a Collection, which the
                                // assignment to qrList requires.
                                final Type listType = new TypeToken<Collection<PaytmQRModel>>() {
                                }.getType();
                                qrList = gson.fromJson(object.getString(
                                        "data"), listType);
                                // An empty list leaves the image, name and number as the layout
                                // set them.
                                if (qrList.size() > 0) {
                                    // An empty image path keeps the layout's image. Otherwise the
                                    // path is appended to emptyString, with ic_barcode_icon
                                    // as both placeholder and error.
                                    if (!qrList.get(0).image.equalsIgnoreCase(
                                            "")) {
                                        try {
                                            RequestOptions opts = new RequestOptions();
                                            opts.placeholder(R.drawable.ic_barcode_icon);
                                            opts.error(R.drawable.ic_barcode_icon);
                                            RequestManager gl = Glide.with(getActivity());
                                            gl.applyDefaultRequestOptions(opts);
                                            gl.load(AppConstants.emptyString + qrList.get(0)
                                                    .image).into(barcodeImage);
                                        } catch (Exception ex) {
                                        }
                                    }
                                    // Only the first entry is shown, with "Name : " and "Number :
                                    // " prefixes.
                                    nameText.setText("Name : " + qrList.get(0).name);
                                    numberText.setText("Number : " + qrList.get(0)
                                            .mobile);
                                }
                            } else {
                                uiHelper.showToast("" + object
                                        .getString("message"));
                            }
                        } catch (Exception e) {
                            messageDialog.showMessage(getResources().getString(R.string.tryagain));
                        }
                    } else {
                        messageDialog.showMessage(getResources().getString(R.string
                                .tryagain));
                    }
                } else {
                    messageDialog.showMessage(getResources().getString(R.string.tryagain));
                }
                // Reached after every branch above, so the loading dialog closes on success, on a
                // server failure and on a parse error, unless an exception escapes to the outer
                // catch.
                if (uiHelper != null) uiHelper.loadingDialog.dismiss();
            } catch (Exception ex) {
            }
        }
    }
}

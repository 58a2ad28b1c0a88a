/*
 * Shows available offers in a two-column grid and links to offer details, offer status and offer
 * policy screens. onCreateView builds a request body by hashing resource values and the offer key,
 * then wraps it in UUID samples. Only when connected on an allowed network type does it show the
 * loading dialog and start LoadOffersTask. The task posts that body, then on the main thread
 * parses the "data" field into offers and binds an OfferAdapter. The grid's item listener reads
 * offers at tap time, so it sees whichever list the last successful response stored.
 */
package wallet.pay.smart.paywallet.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

import wallet.pay.smart.paywallet.OfferDetailActivity;
import wallet.pay.smart.paywallet.OfferPolicyActivity;
import wallet.pay.smart.paywallet.OfferStatusActivity;
import wallet.pay.smart.paywallet.R;
import wallet.pay.smart.paywallet.adapter.OfferAdapter;
import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.BaseFragment;
import wallet.pay.smart.paywallet.util.PreferenceStore;
import wallet.pay.smart.paywallet.util.RecyclerItemClickListener;
import wallet.pay.smart.paywallet.model.OfferModel;

public final class OfferFragment extends BaseFragment {
  /**
   * Shared by LoadOffersTask, which replaces it, and the item click listener, which indexes it by
   * position; empty until a response arrives.
   */
  ArrayList<OfferModel> offers = new ArrayList<>();
  private RecyclerView recyclerView;
  private View rootView;
  private Button statusButton, policyButton;
  private UUID requestUuid;
  /**
   * Unlike the tokens in the other fragments, this value carries no user or group id; it comes
   * only from resources and the offer key.
   */
  private String requestBody = "";
  private String networkType = "";

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
                                 Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_offer, viewGroup, false);
    ((AppCompatTextView) this.getActivity().findViewById(R.id.tlTxt)).setText("Offers");
    statusButton = (Button) rootView.findViewById(R.id.btnOfferStatus);
    policyButton = (Button) rootView.findViewById(R.id.btnOfferPolicy);
    requestUuid = UUID.randomUUID();
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recyTask);
    // prefs.hash receives five values concatenated in this order; changing the order or any value
    // changes what is sent.
    requestBody = prefs.hash(getResources().getString(R.string.get) + getResources().getString(R.string.myval)
        + AppConstants.offerKey + getResources().getString(R.string.s) + getResources().getString(R.string.app));
    // Wrap the request value between random parts of a fresh UUID
    requestBody = PreferenceStore.randomSample(requestUuid.toString().replace("-", ""), 2) + requestBody
        + PreferenceStore.randomSample(requestUuid.toString().replace("-", ""), 2);
    // One try covers all the checks, so an exception from sessionHelper or prefs skips to the
    // listener setup below instead of leaving onCreateView.
    try {
      rootView.setVisibility(View.GONE);
      networkType = sessionHelper.getNetworkType();
      if (sessionHelper.isConnected()) {
        if (prefs.isNetworkTypeAllowed(networkType)) {
          rootView.setVisibility(View.VISIBLE);
          if (uiHelper != null)
            uiHelper.showLoading();
          // requestBody was completed above, before execute, because doInBackground reads the
          // field when it runs.
          new LoadOffersTask().execute();
        } else {
          uiHelper.showNetworkMessage(prefs.getNetworkType());
        }
      } else {
        messageDialog.showMessage(getResources().getString(R.string.noInternet));
      }
    } catch (Exception e) {
    }
    // Each tap copies the selected offer's fields into string-keyed extras, so OfferDetailActivity
    // has to read them under these same key names.
    recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this.getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        // Any failure while building the intent or starting the activity is dropped, and no screen
        // opens.
        try {
          Intent intent = new Intent(getActivity(), OfferDetailActivity.class);
          intent.putExtra("name", offers.get(position).name);
          intent.putExtra("application_id", offers.get(position).application_id);
          intent.putExtra("pkg_name", offers.get(position).pkg_name);
          intent.putExtra("install_amount", offers.get(position).install_amount);
          intent.putExtra("install_days", offers.get(position).install_days);
          intent.putExtra("offer_date", offers.get(position).offer_date);
          intent.putExtra("today_date", offers.get(position).today_date);
          intent.putExtra("app_icon", offers.get(position).app_icon);
          startActivity(intent);
        } catch (Exception e) {
        }
      }
    }));
    statusButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(getActivity(), OfferStatusActivity.class);
        startActivity(intent);
      }
    });
    policyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(getActivity(), OfferPolicyActivity.class);
        startActivity(intent);
      }
    });
    return rootView;
  }

  final class LoadOffersTask extends AsyncTask<Void, Void, Void> {
    String result = "";

    @Override
    protected final void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected final Void doInBackground(Void... params) {
      ArrayList<String> kyList = new ArrayList();
      ArrayList<String> dataList = new ArrayList();
      // Only one key/value pair is sent: the umn key with the wrapped request body.
      kyList.add(getResources().getString(R.string.umn));
      dataList.add(requestBody);
      result = ApiClient.post(AppConstants.blankString + AppConstants.getOfferAppUrl, kyList, dataList);
      return null;
    }

    @Override
    protected final void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      try {
        if (result != null) {
          if (!result.equalsIgnoreCase("")) {
            JSONObject object;
            try {
              object = new JSONObject(result);
              // When status is not True, no message is shown here; only the dialog is dismissed
              // below.
              if (object.getString("status").equalsIgnoreCase("True")) {
                Gson gson = new Gson();
                Type offerListType = new OfferListType().getType();
                offers = gson.fromJson(object.getString("data"), offerListType);
                // Gson returns null for a JSON null "data", and in that case no adapter or layout
                // manager is set.
                if (offers != null) {
                  // 2 spans in vertical orientation, giving two columns.
                  recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                  OfferAdapter offerAdapter = new OfferAdapter(getActivity(), offers);
                  recyclerView.setAdapter(offerAdapter);
                }
              }
            } catch (Exception ex) {
              messageDialog.showMessage(getResources().getString(R.string.tryagain));
            }
          } else {
            messageDialog.showMessage(getResources().getString(R.string.tryagain));
          }
        } else {
          messageDialog.showMessage(getResources().getString(R.string.tryagain));
        }
        // Reached after the success path and each message path, so the dialog closes whichever
        // outcome was shown.
        if (uiHelper != null)
          uiHelper.loadingDialog.dismiss();
      } catch (Exception e) {
      }
    }
  }
}

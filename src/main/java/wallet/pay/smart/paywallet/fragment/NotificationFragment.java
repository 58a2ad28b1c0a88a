/*
 * Lists the alerts for the stored group id in a RecyclerView. onCreateView builds a token from the
 * group id. Only when connected on an allowed network type does it wrap that token, show the
 * loading dialog and start LoadAlertsTask. The task posts the group id and token, then on the main
 * thread parses the "data" field with Gson into alerts and attaches an AlertAdapter with a
 * vertical LinearLayoutManager. A false status shows the server message, and any other failure
 * shows a retry message. The loading dialog is dismissed after each handled outcome.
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

import wallet.pay.smart.paywallet.R;
import wallet.pay.smart.paywallet.adapter.AlertAdapter;
import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.BaseFragment;
import wallet.pay.smart.paywallet.util.PreferenceStore;
import wallet.pay.smart.paywallet.model.AlertModel;

public final class NotificationFragment extends BaseFragment {
  private RecyclerView recyclerView;
  private View rootView;
  private UUID requestUuid;
  private String token = "";
  private String networkType = "";
  /**
   * Starts empty and is replaced, not appended to, by each successful response.
   */
  private ArrayList<AlertModel> alerts = new ArrayList<>();

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
                                 Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_notification, viewGroup, false);
    // Each view creation gets a new UUID, whose 32 hex characters (36 minus the 4 dashes) feed the
    // wrapping samples below.
    requestUuid = UUID.randomUUID();
    ((AppCompatTextView) this.getActivity().findViewById(R.id.tlTxt)).setText("Notification");
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recyAlert);
    // Built on every view creation, even when the checks below stop the request from being sent.
    token = prefs.buildKey(prefs.getGroupId(), getResources().getString(R.string.register));
    // Stays hidden unless both the connectivity and network-type checks pass.
    rootView.setVisibility(View.GONE);
    networkType = sessionHelper.getNetworkType();
    if (sessionHelper.isConnected()) {
      if (prefs.isNetworkTypeAllowed(networkType)) {
        rootView.setVisibility(View.VISIBLE);
        try {
          if (uiHelper != null)
            uiHelper.showLoading();
          // Wrap the request value between random parts of a fresh UUID
          token = PreferenceStore.randomSample(requestUuid.toString().replace("-", ""), 2) + token +
              PreferenceStore.randomSample(requestUuid.toString().replace("-", ""), 1);
          // The token is complete before execute, since doInBackground reads the field when it
          // runs.
          new LoadAlertsTask().execute();
        } catch (Exception e) {
          if (uiHelper != null)
            uiHelper.loadingDialog.dismiss();
        }
      } else {
        uiHelper.showNetworkMessage(prefs.getNetworkType());
      }
    } else {
      messageDialog.showMessage(getResources().getString(R.string.noInternet));
    }
    return rootView;
  }

  final class LoadAlertsTask extends AsyncTask<Void, Void, Void> {
    String result = "";

    @Override
    protected final void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected final Void doInBackground(Void... params) {
      // Parallel lists: the key at each index names the value at the same index, so adds must stay
      // paired.
      ArrayList<String> kyList = new ArrayList();
      ArrayList<String> dataList = new ArrayList();
      kyList.add(getResources().getString(R.string.group_id));
      dataList.add(prefs.getGroupId());
      kyList.add(getResources().getString(R.string.umn));
      dataList.add(token);
      result = ApiClient.post(AppConstants.blankString + AppConstants.getNotificationUrl,
          kyList, dataList);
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
              if (object.getString("status").equalsIgnoreCase("True")) {
                final Gson gson = new Gson();
                final Type alertListType = new AlertListType().getType();
                // For a Collection type Gson creates an ArrayList, which is what lets the result
                // be assigned to alerts.
                alerts = gson.fromJson(object.getString("data"), alertListType);
                // A new layout manager and adapter are set on each response, replacing whatever
                // the list showed before.
                LinearLayoutManager lay = new LinearLayoutManager(getActivity());
                AlertAdapter alertAdapter = new AlertAdapter(getActivity(), alerts);
                recyclerView.setAdapter(alertAdapter);
                recyclerView.setLayoutManager(lay);
              } else {
                messageDialog.showMessage("" + object.getString("message"));
              }
            } catch (Exception ex) {
              // Covers unparsable JSON, a missing field, and data that Gson cannot map to
              // AlertModel.
              messageDialog.showMessage(getResources().getString(R.string.tryagain));

            }
          } else {
            messageDialog.showMessage(getResources().getString(R.string.tryagain));
          }
        } else {
          messageDialog.showMessage(getResources().getString(R.string.tryagain));
        }
        if (uiHelper != null)
          uiHelper.loadingDialog.dismiss();
      } catch (Exception e) {

      }
    }
  }
}

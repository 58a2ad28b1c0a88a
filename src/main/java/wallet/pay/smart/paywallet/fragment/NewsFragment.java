/*
 * Shows a news page inside a WebView, fetching its HTML from the server once per view creation.
 * onCreateView configures the WebView and checks the session and stored preferences. Only when
 * connected on an allowed network type does it build a token from the user id, show the loading
 * dialog and start LoadNewsTask. The task posts the user id and token in the background. Back on
 * the main thread it either loads the returned HTML or shows the server's message or a retry
 * message, then dismisses the loading dialog.
 */
package wallet.pay.smart.paywallet.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

import wallet.pay.smart.paywallet.R;
import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.BaseFragment;
import wallet.pay.smart.paywallet.util.PreferenceStore;

public final class NewsFragment extends BaseFragment {
  private View rootView;
  private WebView webView;
  private UUID requestUuid;
  private String token = "";
  private String networkType = "";

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
                                 Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_news, viewGroup, false);
    // A new UUID for each view creation; with the 4 dashes stripped below, its 36 characters
    // become the 32 hex characters the samples are drawn from.
    requestUuid = UUID.randomUUID();
    ((AppCompatTextView) this.getActivity().findViewById(R.id.tlTxt)).setText("News");
    webView = (WebView) rootView.findViewById(R.id.myWeb);
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setBuiltInZoomControls(false);
    webSettings.setDomStorageEnabled(true);
    webSettings.setLoadsImagesAutomatically(true);
    // Returning false keeps link navigation inside this WebView instead of handing the URL to
    // another app.
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
      }
    });
    // Stays hidden unless both the connectivity and network-type checks pass; on either failure
    // only a message is shown.
    rootView.setVisibility(View.GONE);
    networkType = sessionHelper.getNetworkType();
    if (sessionHelper.isConnected()) {
      if (prefs.isNetworkTypeAllowed(networkType)) {
        rootView.setVisibility(View.VISIBLE);
        // The base token is only built from the user id when uiHelper exists; otherwise it stays
        // empty and just the two samples are joined.
        if (uiHelper != null) {
          token = prefs.buildKey(prefs.getUserId(),
              getResources().getString(R.string.register));
          uiHelper.showLoading();
        }
        try {
          // Wrap the request value between random parts of a fresh UUID
          token = PreferenceStore.randomSample(requestUuid.toString().replace("-", ""), 2) + token +
              PreferenceStore.randomSample(requestUuid.toString().replace("-", ""), 1);
          // The task reads token when it runs, so the value must be fully built before
          // execute.
          new LoadNewsTask().execute();
        } catch (Exception e) {
          // If building the token or starting the task throws, the loading dialog opened above is
          // closed so it does not stay on screen.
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

  private final class LoadNewsTask extends AsyncTask<Void, Void, Void> {
    /**
     * Filled by doInBackground and read by onPostExecute, which AsyncTask runs afterwards on the
     * main thread.
     */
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
      kyList.add(getResources().getString(R.string.user_id));
      dataList.add(prefs.getUserId());
      kyList.add(getResources().getString(R.string.umn));
      dataList.add(token);
      // A null or empty result is treated by onPostExecute as a failed request.
      result = ApiClient.post(AppConstants.blankString + AppConstants.getNewsUrl, kyList, dataList);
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
                // With a null base URL the markup in "data" is loaded as a page with no origin.
                webView.loadDataWithBaseURL(null, object.getString("data"), "text/html", "UTF-8", null);
              } else {
                messageDialog.showMessage("" + object.getString("message"));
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

/*
 * Fetches the user's settlement history from the server, lists it, and opens
 * TransferDetailActivity for a tapped row. onCreateView shows content only when the device is
 * connected on an allowed network type. It then builds the wrapped request payload and starts
 * HistoryLoadTask. doInBackground posts the user id, the payload and the device id and keeps the
 * raw reply in resultJson. onPostExecute parses that reply on the main thread into the settlements
 * field and attaches a SettlementAdapter. The click handler reads rows back from the same field.
 * The loading dialog opened in onCreateView is dismissed in onPostExecute, or in the catch block
 * if setup throws.
 */
package wallet.pay.smart.paywallet.fragment;

import android.content.Intent;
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
import wallet.pay.smart.paywallet.TransferDetailActivity;
import wallet.pay.smart.paywallet.adapter.SettlementAdapter;
import wallet.pay.smart.paywallet.model.SettlementModel;
import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.BaseFragment;
import wallet.pay.smart.paywallet.util.PreferenceStore;
import wallet.pay.smart.paywallet.util.RecyclerItemClickListener;

public final class PaymentHistoryFragment extends BaseFragment {
    private View rootView;
    private RecyclerView  historyList;
    /**
     * requestPayload is written in onCreateView and read in doInBackground on a worker thread, so
     * it must be fully assigned before execute() is called.
     */
    private String requestPayload = "", networkType = "";
    /**
     * A new id is made each time the view is created; its hyphen-free text is the input for both
     * randomSample calls that wrap the payload.
     */
    private UUID requestId;
    /**
     * The list is replaced wholesale after a successful load, and the click handler indexes the
     * current list by adapter position, so the rows shown and the data sent to the detail screen
     * come from the same list.
     */
    private ArrayList<SettlementModel> settlements = new ArrayList<SettlementModel>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_payment_history, container, false);
        requestId = UUID.randomUUID();
        ((AppCompatTextView) getActivity().findViewById(R.id.tlTxt)).setText("Payment History");
        bindViews();
        // The root view starts hidden and stays GONE unless both the connectivity check and the
        // network-type check pass; on either failure only a message is shown.
        rootView.setVisibility( View.GONE);
        networkType = sessionHelper.getNetworkType();
        if (sessionHelper.isConnected() == true)
        {
            if(prefs.isNetworkTypeAllowed(networkType) == true)
            {
                rootView.setVisibility( View.VISIBLE);
                try
                {
                    if(uiHelper != null)
                    {
                        // The inner payload is built only when uiHelper is non-null; otherwise
                        // requestPayload keeps its initial "" and only the two random samples are
                        // concatenated.
                        requestPayload = prefs.buildKey(prefs.getUserId(),getResources().getString(R.string.register));
                        uiHelper.showLoading();
                    }
                    // wrap the payload with parts derived from the session id
                    requestPayload = PreferenceStore.randomSample(requestId.toString().replace("-", ""),2)+requestPayload+PreferenceStore.randomSample(requestId.toString().replace("-", ""),1);
                    // The task starts only after requestPayload holds its final wrapped value,
                    // because the worker thread reads the field directly.
                    new HistoryLoadTask().execute();
                }
                catch (Exception ex)
                {
                    if(uiHelper != null)
                    {
                        // This branch runs only if payload building or task start throws, so the
                        // dialog opened just above does not stay on screen.
                        uiHelper.loadingDialog.dismiss();
                    }
                }
            }
            else
            {
                uiHelper.showNetworkMessage(prefs.getNetworkType());
            }
        }
        else
        {
            messageDialog.showMessage(getResources().getString(R.string.noInternet));
        }

        // The touch listener is attached whatever the connectivity outcome; with no data loaded
        // the list has no rows to tap.
        historyList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick( int position) {
                // Any exception from building or starting the intent, such as a position outside
                // the list, is swallowed and the tap does nothing.
                try {
                    Intent i = new Intent(getActivity(), TransferDetailActivity.class);
                    // Each value is prefixed with "" so every extra is passed as a String; a null
                    // field arrives as the text "null".
                    i.putExtra("today_date", ""+settlements.get(position).today_date);
                    i.putExtra("payment_type", ""+settlements.get(position).payment_type);
                    i.putExtra("operator", ""+settlements.get(position).operator);
                    i.putExtra("mobile", ""+settlements.get(position).mobile);
                    i.putExtra("recharge_type", ""+settlements.get(position).recharge_type);
                    i.putExtra("email", ""+settlements.get(position).email);
                    i.putExtra("ac_holder", ""+settlements.get(position).ac_holder);
                    i.putExtra("bank_name", ""+settlements.get(position).bank_name);
                    i.putExtra("ac_no", ""+settlements.get(position).ac_no);
                    i.putExtra("isfc_code", ""+settlements.get(position).isfc_code);
                    i.putExtra("branch_name", ""+settlements.get(position).branch_name);
                    i.putExtra("disc_amount", ""+settlements.get(position).disc_amount);
                    i.putExtra("dth_customer_id", ""+settlements.get(position).dth_customer_id);
                    i.putExtra("state_name", ""+settlements.get(position).state_name);
                    i.putExtra("city_name", ""+settlements.get(position).city_name);
                    i.putExtra("product_id", ""+settlements.get(position).product_id);
                    i.putExtra("product_name", ""+settlements.get(position).product_name);
                    i.putExtra("bayer_name", ""+settlements.get(position).bayer_name);
                    i.putExtra("pincode", ""+settlements.get(position).pincode);
                    i.putExtra("address", ""+settlements.get(position).address);
                    i.putExtra("amount", ""+settlements.get(position).amount);
                    i.putExtra("service_charge", ""+settlements.get(position).service_charge);
                    i.putExtra("is_status", ""+settlements.get(position).is_status);
                    i.putExtra("remark", ""+settlements.get(position).remark);
                    i.putExtra("order_code", ""+settlements.get(position).order_code);
                    i.putExtra("req_amount", ""+settlements.get(position).req_amount);
                    i.putExtra("solve_date", ""+settlements.get(position).solve_date);

                    startActivity(i);
                } catch (Exception e) {
                }
            }
        }));
        return rootView;
    }
    private void bindViews()
    {
        historyList = (RecyclerView)rootView.findViewById(R.id.recyRecHistory);
    }
    /**
     * The raw AsyncTask returns null and hands its result over through the resultJson field, which
     * onPostExecute reads on the main thread.
     */
    final class HistoryLoadTask extends AsyncTask {
        String resultJson = "";

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            ArrayList<String> listParams = new ArrayList<>();
            ArrayList<String> listValues = new ArrayList<>();
            listParams.add(getResources().getString(R.string.user_id));
            listValues.add(prefs.getUserId());
            listParams.add(getResources().getString(R.string.umn));
            listValues.add(requestPayload);
            listParams.add(getResources().getString(R.string.myime));
            listValues.add(prefs.getImeiDevice());
            // The endpoint is the concatenation of two constants; ApiClient.post receives the
            // names and values as parallel lists whose indexes pair up in the order they were
            // added.
            resultJson = ApiClient.post("" + AppConstants.blankString + AppConstants.getSettlementsUrl, listParams, listValues);
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                // A null or empty reply shows the retry message. A status other than "True" (any
                // case) shows the server's message. Parse errors show the retry message too.
                if (resultJson != null) {
                    if (!resultJson.equalsIgnoreCase("")) {
                        try {
                            JSONObject jobj = new JSONObject(resultJson);
                            // Only a "status" equal to "True" in any case counts as success; a
                            // missing "status" key throws and ends in the retry message.
                            if (jobj.getString("status").equalsIgnoreCase("True")) {
                                Gson gson = new Gson();
                                Type listType =new TypeToken<Collection<SettlementModel>>() {}.getType();
                                // Gson reads the "data" field as a JSON string and deserializes it
                                // into the list that the adapter and the click handler share.
                                settlements = gson.fromJson(jobj.getString("data"), listType);
                                LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                                SettlementAdapter adapter = new SettlementAdapter(getActivity(), settlements);
                                historyList.setAdapter(adapter);
                                // The layout manager is set after the adapter; both are replaced
                                // on each successful load.
                                historyList.setLayoutManager(llm);
                            } else {
                                messageDialog.showMessage("" + jobj.getString("message"));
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
                // The dismiss runs after every branch above, including parse failures, because
                // those are caught by the inner try. An exception thrown by a message dialog falls
                // to the outer empty catch and skips the dismiss.
                if (uiHelper != null) {
                    uiHelper.loadingDialog.dismiss();
                }
            } catch (Exception ex) {}
        }
    }
}

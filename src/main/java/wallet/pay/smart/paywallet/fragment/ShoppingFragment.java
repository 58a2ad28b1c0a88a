/*
 * Loads the product catalogue from the server, lists it, and opens ShoppingDetailActivity for a
 * tapped item. onCreateView shows content only when the device is connected on an allowed network
 * type. It then hashes a constant key with two resource strings and starts ShoppingLoadTask. The
 * task posts that hash as its only parameter and keeps the raw reply in resultJson. onPostExecute
 * parses the reply into the products field, attaches a ShoppingAdapter and dismisses the loading
 * dialog. The click handler reads rows from the same products field.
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

import org.json.JSONObject;

import wallet.pay.smart.paywallet.R;
import wallet.pay.smart.paywallet.ShoppingDetailActivity;
import wallet.pay.smart.paywallet.adapter.ShoppingAdapter;
import wallet.pay.smart.paywallet.model.ShoppingModel;
import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.BaseFragment;
import wallet.pay.smart.paywallet.util.RecyclerItemClickListener;

public final class ShoppingFragment extends BaseFragment {
    private View rootView;
    /**
     * The list is replaced by the parsed one after a successful load; the click handler indexes
     * this field, so it matches the adapter's rows.
     */
    private ArrayList<ShoppingModel> products = new ArrayList<ShoppingModel>();
    private RecyclerView productList;
    /**
     * encodedParams is set on the main thread before execute() and read by doInBackground on the
     * worker thread.
     */
    private String encodedParams = "", networkType = "";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shopping, container, false);
        ((AppCompatTextView) getActivity().findViewById(R.id.tlTxt)).setText("Shopping");
        bindViews();
        rootView.setVisibility( View.GONE);
        networkType = sessionHelper.getNetworkType();
        if (sessionHelper.isConnected() == true)
        {
            if(prefs.isNetworkTypeAllowed(networkType) == true)
            {
                rootView.setVisibility( View.VISIBLE);
                // Here the loading dialog is opened before the hash is computed, so the catch
                // block below must dismiss it if hashing or task start throws.
                if(uiHelper != null)
                {
                    uiHelper.showLoading();
                }
                try
                {
                    // The hash input contains no user or session data: it is a constant plus two
                    // resource strings, so each call passes the same input.
                    encodedParams = prefs.hash(AppConstants.shoppingKey+getResources().getString(R.string.names) + getResources().getString(R.string.umn));
                    new ShoppingLoadTask().execute();

                }
                catch (Exception ex)
                {
                    if(uiHelper != null)
                    {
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
        productList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick( int position) {
                try {
                    Intent i = new Intent(getActivity(), ShoppingDetailActivity.class);
                    // Extras are passed with the model fields' own types, not turned into strings;
                    // a failing lookup or put is swallowed by the empty catch.
                    i.putExtra("id",products.get(position).id);
                    i.putExtra("item_category_id",products.get(position).item_category_id);
                    i.putExtra("today_date",products.get(position).today_date);
                    i.putExtra("name",products.get(position).name);
                    i.putExtra("price",products.get(position).price);
                    i.putExtra("discount_price",products.get(position).discount_price);
                    i.putExtra("delivery_charge",products.get(position).delivery_charge);
                    i.putExtra("desc",products.get(position).desc);
                    i.putExtra("keywords",products.get(position).keywords);
                    i.putExtra("img_url",products.get(position).img_url);
                    startActivity(i);
                } catch (Exception e) {
                }
            }
        }));
        return rootView;
    }
    private void bindViews()
    {
        productList = (RecyclerView)rootView.findViewById(R.id.recyProduct);
    }
    final class ShoppingLoadTask extends AsyncTask {
        String resultJson = "";

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            ArrayList<String> listParams = new ArrayList<String>();
            ArrayList<String> listValues = new ArrayList<String>();
            listParams.add(getResources().getString(R.string.umn));
            listValues.add(encodedParams);

            // The endpoint is two constants joined; the request sends one name/value pair.
            resultJson = ApiClient.post("" + AppConstants.blankString + AppConstants.getProductsUrl, listParams, listValues);

            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                if (resultJson != null)
                {
                    if (!(resultJson.equalsIgnoreCase("")) )
                    {
                        try {
                            JSONObject jobj = new JSONObject(resultJson);
                            // Only a "status" equal to "True" in any case fills the list;
                            // otherwise the server's "message" is shown, and a missing key falls
                            // to the retry message.
                            if(jobj.getString("status").equalsIgnoreCase("True")){

                                Gson gson = new Gson();
                                Type listType =new TypeToken<Collection<ShoppingModel>>() {}.getType();
                                // Gson parses the "data" string into the shared products list that
                                // both the adapter and the click handler use.
                                products = gson.fromJson(jobj.getString("data"), listType);
                                LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                                ShoppingAdapter adapter = new ShoppingAdapter(getActivity(), products);
                                productList.setAdapter(adapter);
                                productList.setLayoutManager(llm);


                            }else {
                                messageDialog.showMessage("" + jobj.getString("message"));
                            }
                        }catch (Exception ex){
                            messageDialog.showMessage(getResources().getString(R.string.tryagain));
                        }
                    }
                    else
                    {
                        messageDialog.showMessage(getResources().getString(R.string.tryagain));
                    }
                }
                else
                {
                    messageDialog.showMessage(getResources().getString(R.string.tryagain));
                }
                // The dismiss runs after every reply outcome; only an exception escaping the
                // message branches reaches the outer empty catch and skips it.
                if(uiHelper != null)
                {
                    uiHelper.loadingDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }

}

/*
 * Shows one product's details, fetched from the server by id. onCreate reads the product id from
 * the launching intent and builds an auth key from it. Only when a connection exists and the
 * stored session passes the check does it show a loading dialog and start FetchProductTask. The
 * task posts the id and key as parallel key and value lists off the main thread. Back on the main
 * thread it parses the JSON reply into the activity's fields and views, loads the image with Glide
 * and dismisses the dialog. Tapping the image opens Zoom_Activity with whatever imageUrl holds at
 * that moment.
 */
package wallet.pay.smart.paywallet;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppHelper;
import wallet.pay.smart.paywallet.util.BaseActivity;
import wallet.pay.smart.paywallet.util.PreferenceStore;

public class ProductDetailActivity extends BaseActivity {
	private AppCompatTextView titleText,nameText,priceText,discountPriceText,deliveryText,descText;
	private AppCompatImageView backButton,productImage;
	private Bundle extras;
	private UUID uuid;
	private String authKey= "",sessionId= "",productId= "",productName= "",price= "",discountPrice= "",
			deliveryCharge= "",description= "",keywords= "";
	/**
	 * Empty until the fetch succeeds, so a tap on the image before then sends an empty img_url to
	 * Zoom_Activity.
	 */
	String imageUrl = "";
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_product_detail);
		
		titleText = findViewById(R.id.toolTitle);
		backButton = findViewById(R.id.imageViewBack);
		extras = getIntent().getExtras();
		uuid = UUID.randomUUID();
		
		titleText.setText("Product Information");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		if (extras != null) {
			productId = extras.getString("id");
			// prefs.buildKey combines the id with the register string resource; when there are no
			// extras, productId and authKey both stay empty.
			authKey = prefs.buildKey(productId, getResources().getString(R.string.register));
		}
		
		productImage = findViewById(R.id.imgProfile);
		nameText = findViewById(R.id.txtName);
		priceText = findViewById(R.id.txtPrice);
		discountPriceText = findViewById(R.id.txtOPrice);
		deliveryText = findViewById(R.id.txtDelivery);
		descText = findViewById(R.id.txtDesc);
		
		// Runs whether or not extras were present: the key is wrapped between two randomSample
		// results taken from the same dash-free UUID, with 2 for the prefix and 1 for the suffix,
		// and this wrapped form is what the task sends.
		authKey = PreferenceStore.randomSample(uuid.toString().replace("-", ""), 2)+authKey+PreferenceStore.randomSample(uuid.toString().replace("-", ""), 1);
		
		//Apply custom fonts
		nameText.setTypeface(AppHelper.fontRegular);
		priceText.setTypeface(AppHelper.fontRegular);
		discountPriceText.setTypeface(AppHelper.fontRegular);
		deliveryText.setTypeface(AppHelper.fontRegular);
		
		productImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ProductDetailActivity.this, Zoom_Activity.class);
				intent.putExtra("img_url", ""+imageUrl);
				startActivity(intent);
			}
		});
		
		sessionId = prefs.getSessionId();
		
		// No connection or a failed session check ends here with a message, so no loading dialog
		// is shown and no request is made.
		if(sessionHelper.isConnected()){
			if(prefs.isSessionValid(sessionId)){
				try{
					if(uiHelper != null)
						uiHelper.showLoading();
					new FetchProductTask().execute();
				}
				catch(Exception e){
					// If starting the task throws, the dialog shown just above is closed so it
					// does not stay on screen.
					if(uiHelper != null)
						uiHelper.loadingDialog.dismiss();
				}
			}
			else{
				messageDialog.showMessage(prefs.sessionMessage());
			}
		}
		else{
			messageDialog.showMessage(getResources().getString(R.string.noInternet));
		}
	}
	
	
	private final class FetchProductTask extends AsyncTask<Void, Void, Void> {
		String response ="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			// keys and values are parallel lists: the entry at each index in keys names the value
			// at the same index, so the adds must stay paired in this order.
			ArrayList<String> keys = new ArrayList<String>();
			ArrayList<String> values = new ArrayList<String>();
			keys.add(AppConstants.productIdKey);
			// Appending an empty string turns a null productId into the text null.
			values.add(productId+"");
			keys.add(getResources().getString(R.string.umn));
			values.add(authKey);
			// Runs off the main thread; the reply is kept in response for onPostExecute, which
			// runs on the main thread after this returns.
			response = ApiClient.post(AppConstants.blankString+AppConstants.productDetailsUrl, keys, values);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			try{
				// Null and empty replies both end in the same retry message, and the dialog is
				// dismissed below once any of these branches completes.
				if(response != null){
					if(!response.equalsIgnoreCase("")){
						try{
							JSONObject jsonObject = new JSONObject(response);
							String status = jsonObject.getString("status");
							if (status.equalsIgnoreCase("True")) {
								// A true status without data shows nothing and leaves the views as
								// laid out, but the dialog is still dismissed.
								if(jsonObject.has("data")) {
									JSONObject data = new JSONObject(jsonObject.getString("data"));
									// A missing key throws here and the inner catch asks the user
									// to try again, so the views keep their layout text; the
									// dialog is still dismissed further down.
									productName = data.getString("name");
									price = data.getString("price");
									discountPrice = data.getString("discount_price");
									deliveryCharge = data.getString("delivery_charge");
									description = data.getString("desc");
									keywords = data.getString("keywords");
									imageUrl = data.getString("img_url");
									
									nameText.setText(productName);
									
									// Builds HTML with the wording and amount in red and the Rs
									// currency string uncoloured; with a charge of 40, the red
									// part after the currency reads 40 ).
									String text = "<font color='red'>( Delivery Charge + </font>"+" "+getResources().getString(R.string.Rs)+" <font color='red'> "+deliveryCharge+" ) </font>";
									
									// FROM_HTML_MODE_LEGACY needs API 24 (N); older devices use
									// the one-argument fromHtml.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
										deliveryText.setText(Html.fromHtml(" "+text, Html.FROM_HTML_MODE_LEGACY));
									else
										deliveryText.setText(Html.fromHtml(" "+text));
									
									// discountPriceText shows the discount price, and priceText
									// shows the full price struck through in red.
									discountPriceText.setText(getResources().getString(R.string.Rs)+" "+discountPrice);
									priceText.setText(getResources().getString(R.string.Rs)+" "+price);
									
									priceText.setTextColor(getResources().getColor(R.color.red));
									// OR-ing the flag keeps the view's existing paint flags while
									// adding the strike-through.
									priceText.setPaintFlags(priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
									
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
										descText.setText(Html.fromHtml(" "+description, Html.FROM_HTML_MODE_LEGACY));
									else
										descText.setText(Html.fromHtml(" "+description));
									
									// Glide shows ic_user while loading and when loading fails;
									// any exception from this setup is swallowed, leaving the
									// image view as it was.
									if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
										try {
											RequestOptions options = new RequestOptions();
											options.placeholder(R.drawable.ic_user);
											options.error(R.drawable.ic_user);
											RequestManager
													requestManager = Glide.with(ProductDetailActivity.this);
											requestManager.applyDefaultRequestOptions(options);
											requestManager.load(AppConstants.emptyString+imageUrl).into(productImage);
										}
										catch (Exception e){}
									}
								}
							} else {
								// A status other than True shows the server's message; if that key
								// is absent, getString throws and the catch below shows the retry
								// message instead.
								messageDialog.showMessage("" + jsonObject.getString("message"));
							}
						} catch (Exception e) {
							messageDialog.showMessage("Please Try Again");
						}
					}else{
						messageDialog.showMessage("Please Try Again");
					}
				}
				else{
					messageDialog.showMessage("Please Try Again");
				}
		
				// Any exception here, including one from the dismiss, is swallowed by the outer
				// catch.
				if(uiHelper != null)
					uiHelper.loadingDialog.dismiss();
			}catch (Exception e){}
		}
	}
}

/*
 * Shows a product's details from values passed in the launching intent, with no network request.
 * onCreate copies ten string extras into fields, fills the views from them with the same
 * formatting as ProductDetailActivity and loads the image with Glide. Tapping the image opens
 * Zoom_Activity, and the place-order button forwards all ten values under the same keys to
 * PlaceOrderActivity.
 */
package wallet.pay.smart.paywallet;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.AppHelper;
import wallet.pay.smart.paywallet.util.BaseActivity;

public class ShoppingDetailActivity extends BaseActivity {
	private AppCompatTextView titleText,nameText,priceText,discountPriceText,deliveryText,descText;
	private AppCompatImageView backButton,productImage;
	private Bundle extras;
	private Button placeOrderButton;
	/**
	 * Each field stays empty when there are no extras; when extras exist but a key is missing,
	 * getString returns null and the field becomes null.
	 */
	String productId = "",categoryId = "",todayDate = "",name = "",price = "",discountPrice = "",
			deliveryCharge = "",desc = "",keywords = "";
	String imageUrl = "";

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_shopping_detail);
		titleText = findViewById(R.id.toolTitle);
		backButton = findViewById(R.id.imageViewBack);
		titleText.setText("Product Information");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		extras = getIntent().getExtras();
		if (extras != null) {
			productId = extras.getString("id");
			categoryId = extras.getString("item_category_id");
			todayDate = extras.getString("today_date");
			name = extras.getString("name");
			price = extras.getString("price");
			discountPrice = extras.getString("discount_price");
			deliveryCharge = extras.getString("delivery_charge");
			desc = extras.getString("desc");
			keywords = extras.getString("keywords");
			imageUrl = extras.getString("img_url");
		}
		placeOrderButton = findViewById(R.id.btnplace);
		productImage = findViewById(R.id.imgProfile);
		nameText = findViewById(R.id.txtName);
		priceText = findViewById(R.id.txtPrice);
		discountPriceText = findViewById(R.id.txtOPrice);
		deliveryText = findViewById(R.id.txtDelivery);
		descText = findViewById(R.id.txtDesc);

		//Apply custom fonts
		nameText.setTypeface(AppHelper.fontRegular);
		priceText.setTypeface(AppHelper.fontRegular);
		discountPriceText.setTypeface(AppHelper.fontRegular);
		deliveryText.setTypeface(AppHelper.fontRegular);

		productImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ShoppingDetailActivity.this, Zoom_Activity.class);
				intent.putExtra("img_url", ""+imageUrl);
				startActivity(intent);
			}
		});
		placeOrderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ShoppingDetailActivity.this, PlaceOrderActivity.class);
				// These keys match the ones read in onCreate, so the next screen receives the same
				// values; the try only guards the puts, and startActivity runs regardless.
				try {
					intent.putExtra("id", productId);
					intent.putExtra("item_category_id", categoryId);
					intent.putExtra("today_date", todayDate);
					intent.putExtra("name", name);
					intent.putExtra("price", price);
					intent.putExtra("discount_price", discountPrice);
					intent.putExtra("delivery_charge", deliveryCharge);
					intent.putExtra("desc", desc);
					intent.putExtra("keywords", keywords);
					intent.putExtra("img_url", imageUrl);
				}
				catch (Exception e){}
				startActivity(intent);
			}
		});

		nameText.setText(name);

		// A null deliveryCharge is concatenated as the text null inside the red bracket.
		String text = "<font color='red'>( Delivery Charge + </font>"+" "+getResources().getString(R.string.Rs)+" <font color='red'> "+deliveryCharge+" ) </font>";

		// API 24 and up take the legacy mode flag; earlier releases only have the one-argument
		// fromHtml.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			deliveryText.setText(Html.fromHtml(" "+text, Html.FROM_HTML_MODE_LEGACY));
		else
			deliveryText.setText(Html.fromHtml(" "+text));

		discountPriceText.setText(getResources().getString(R.string.Rs)+" "+discountPrice);
		priceText.setText(getResources().getString(R.string.Rs)+" "+price);

		priceText.setTextColor(getResources().getColor(R.color.red));
		// The red strike-through marks the full price as replaced by the discount price shown in
		// discountPriceText; OR-ing keeps the view's other paint flags.
		priceText.setPaintFlags(priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// Concatenating with the leading space means a null desc renders as the text null rather
		// than throwing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			descText.setText(Html.fromHtml(" "+desc, Html.FROM_HTML_MODE_LEGACY));
		else
			descText.setText(Html.fromHtml(" "+desc));

		// The null check matters here because img_url comes straight from extras; without an image
		// URL the view keeps whatever the layout gives it.
		if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
			try {
				// ic_user is the placeholder while loading and the fallback on error; exceptions
				// from this setup are swallowed.
				RequestOptions options = new RequestOptions();
				options.placeholder(R.drawable.ic_user);
				options.error(R.drawable.ic_user);
				RequestManager
						requestManager = Glide.with(ShoppingDetailActivity.this);
				requestManager.applyDefaultRequestOptions(options);
				requestManager.load(AppConstants.emptyString+imageUrl).into(productImage);
			}
			catch (Exception e){}
		}
	}
	
}

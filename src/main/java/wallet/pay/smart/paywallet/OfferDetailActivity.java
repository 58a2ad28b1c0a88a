/*
 * Shows one install offer received through intent extras and takes the user from installing the
 * offered app to submitting a claim for it. onCreate works out the submit date as the offer date
 * plus the day count, then picks the buttons and status text from three facts: whether today is
 * the offer day, whether the package is installed, and whether a stored value "1" exists under the
 * package name. Tapping start registers PackageInstallReceiver and opens the store page for the
 * package. When the receiver sees that package arrive on the offer day, it writes the "1" value
 * and reveals the submit button. The receiver, onBackPressed and onDestroy each unregister the
 * receiver, but only the first of them to run does so.
 */
package wallet.pay.smart.paywallet;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.BaseActivity;

public class OfferDetailActivity extends BaseActivity implements OnClickListener {
	//Ui Variable Decare
	private Button startButton, submitButton, policyButton;
	private Bundle extras;
	private AppCompatTextView amountView, dateView, dayView, statusView, submitDateView,submitText, titleView;
	private AppCompatImageView iconView, backImage;
	//String Variable Decare
	private String submitDisplayDate ="",submitIsoDate ="", applicationId = "", offerName = "", packageName = "", installAmount = "", installDays = "", offerDate = "", todayDate = "", appIcon = "";
	//Reciever Decare
	private PackageInstallReceiver packageReceiver;
	//Boolean Decare
	private boolean receiverRegistered = false;
	/**
	 * Set by whichever of the receiver, onBackPressed or onDestroy unregisters first, so that the
	 * other two skip unregisterReceiver.
	 */
	boolean receiverClosed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offer_detail);
		// With no extras every field keeps its "" default; a key that is absent from a present
		// Bundle makes getString return null instead.
		extras = getIntent().getExtras();
		if (extras != null) {
			applicationId = extras.getString("application_id");
			offerName = extras.getString("name");
			packageName = extras.getString("pkg_name");
			installAmount = extras.getString("install_amount");
			installDays = extras.getString("install_days");
			offerDate = extras.getString("offer_date");
			todayDate = extras.getString("today_date");
			appIcon = extras.getString("app_icon");
		}

		iconView = (AppCompatImageView) findViewById(R.id.imgIcon);
		amountView = (AppCompatTextView) findViewById(R.id.txtAmount);
		dateView = (AppCompatTextView) findViewById(R.id.tvODate);
		dayView = (AppCompatTextView) findViewById(R.id.tvODay);
		statusView = (AppCompatTextView) findViewById(R.id.tvOStatus);
		submitDateView = (AppCompatTextView) findViewById(R.id.tvOSubmitDate);
		submitText = (AppCompatTextView) findViewById(R.id.txtsubmit);
		backImage = (AppCompatImageView) findViewById(R.id.imageViewBack);

		startButton = (Button) findViewById(R.id.btnStart);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		policyButton = (Button) findViewById(R.id.btnOfferPolicy);
		startButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		policyButton.setOnClickListener(this);

		titleView = (AppCompatTextView) findViewById(R.id.toolTitle);
		backImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});


		// offer_date arrives as yyyy-MM-dd and is shown as dd-MM-yyyy; an unparseable date is
		// swallowed by the outer catch, which leaves both submit dates as "".
		if (offerDate != null && !offerDate.equalsIgnoreCase("")) {

			try {
				SimpleDateFormat mSqlFormat = new SimpleDateFormat("yyyy-MM-dd");
				 SimpleDateFormat mFormat = new SimpleDateFormat("dd-MM-yyyy");
				Date odate = mSqlFormat.parse(offerDate);
				dateView.setText("" + mFormat.format(odate));
				try {
					// The submit date is the offer date moved forward by install_days, and
					// Calendar rolls into the next month or year as needed. A value of 0 or less
					// leaves it equal to the offer date, and a non-numeric value is caught by the
					// inner catch.
					if (installDays != null && !installDays.equalsIgnoreCase("")) {
						int days = Integer.parseInt(installDays);
						Calendar todayCalendar = Calendar.getInstance();
						todayCalendar.setTime(odate);
						if (days > 0) {
							todayCalendar.add(Calendar.DAY_OF_MONTH, days);
						}
						Date sdate = new Date(todayCalendar.getTimeInMillis());
						submitDisplayDate = mFormat.format(sdate);
						submitDateView.setText("" +submitDisplayDate);
						submitText.setText(getResources().getString(R.string.submiton) + " " +submitDisplayDate);
						// The yyyy-MM-dd form is kept only for the string comparison with
						// todayDate in onClick, so that comparison matches only when today_date
						// uses the same pattern.
						submitIsoDate = mSqlFormat.format(sdate);

						if(prefs.getString(packageName).equalsIgnoreCase("1")){
							submitButton.setVisibility(View.VISIBLE);
							submitText.setVisibility(View.VISIBLE);
						} else {
							submitButton.setVisibility(View.GONE);
							submitText.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
			}
		}


		dayView.setText(installDays + " Days");

		// Start is shown only on the offer day while the app is missing and not yet flagged. On
		// other days start is hidden, and the submit date is shown only if the app is both
		// installed and flagged.
		if (offerDate.equalsIgnoreCase(todayDate)) {
			if (!isPackageInstalled(packageName) && !prefs.getString(packageName).equalsIgnoreCase("1")) {
				startButton.setVisibility(View.VISIBLE);
				statusView.setText("Offer Valid Only for Today");
			}
			else
			{
				statusView.setText(getResources().getString(R.string.submiton) + " " +submitDisplayDate);
				startButton.setVisibility(View.GONE);
			}
		} else {
			if (isPackageInstalled(packageName) && prefs.getString(packageName).equalsIgnoreCase("1")) {
				statusView.setText(getResources().getString(R.string.submiton) + " " +submitDisplayDate);
			} else {
				statusView.setText("Offer not Valid Today");
			}
			startButton.setVisibility(View.GONE);
		}
		if (appIcon != null && !appIcon.equalsIgnoreCase("")) {
			try {
				RequestOptions mRequestOptions = new RequestOptions();
				mRequestOptions.placeholder(R.drawable.ic_user);
				mRequestOptions.error(R.drawable.ic_user);
				// The user icon serves as both placeholder and error image through the default
				// options; any failure while setting up the load is swallowed and the layout's
				// image stays.
				RequestManager mGlide = Glide.with(this);
				mGlide.applyDefaultRequestOptions(mRequestOptions);
				mGlide.load(AppConstants.emptyString + appIcon).into(iconView);
			} catch (Exception e) {
			}
		}
		amountView.setText(getResources().getString(R.string.Rs) + " " + installAmount);
		titleView.setText("" + offerName);
	}

	//Check is Package Install on Device Or not
	private boolean isPackageInstalled(String packagename) {
		// Only NameNotFoundException counts as absence; any successful lookup counts as installed.
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
			installed = true;
		} catch (NameNotFoundException e) {
		}
		return installed;
	}

	@Override
	  public void onBackPressed() {
		  super.onBackPressed();
		  try {
				// super.onBackPressed has already started finishing, so the receiver is released
				// here rather than waiting for onDestroy.
				if (packageReceiver != null && !receiverClosed) {
					receiverClosed = true;
					unregisterReceiver(packageReceiver);
					packageReceiver = null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
	  }
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnStart:
				if (offerDate.equalsIgnoreCase(todayDate)) {
					if (!isPackageInstalled(packageName)) {

						// receiverRegistered is set before registering, so a registration that
						// throws is not retried on later taps.
						if (!receiverRegistered) {
							try {
								receiverRegistered = true;
								packageReceiver = new PackageInstallReceiver();
								IntentFilter filter = new IntentFilter();
								filter.addAction(Intent.ACTION_PACKAGE_ADDED);
								filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
								// Package broadcasts carry a package: URI, and a filter without
								// this data scheme would match none of them.
								filter.addDataScheme("package");
								registerReceiver(packageReceiver, filter);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// The market: link needs a store app to handle it; if none resolves, the
						// same details page opens over http instead.
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
						}
					}
				} else {
					messageDialog.showMessage(getResources().getString(R.string.alertOfferNotValid));
				}
				break;
			case R.id.btnOfferPolicy:
				Intent i = new Intent(OfferDetailActivity.this,OfferPolicyActivity.class);
				startActivity(i);
				break;
			case R.id.btnSubmit:
				// Submit works only when today is exactly the computed submit date: with an offer
				// date plus 3 days, a tap on day 2 or day 4 only repeats the submit date in a
				// message.
				if (todayDate.equalsIgnoreCase(submitIsoDate)) {
					if (isPackageInstalled(packageName)) {
						if (prefs.getString(packageName).equalsIgnoreCase("1")) {
							// Forwards the same extra keys this screen received, so
							// OfferSubmitActivity reads the offer in the same shape.
							Intent intent = new Intent(OfferDetailActivity.this,OfferSubmitActivity.class);
							intent.putExtra("name", offerName);
							intent.putExtra("application_id", applicationId);
							intent.putExtra("pkg_name", packageName);
							intent.putExtra("install_amount", installAmount);
							intent.putExtra("install_days", installDays);
							intent.putExtra("offer_date", offerDate);
							intent.putExtra("today_date", todayDate);
							intent.putExtra("app_icon", appIcon);
							startActivity(intent);
						} else {
							messageDialog.showMessage("You Are Not Valid User for This Offer");
						}
					} else {
						messageDialog.showMessage("You Can Not Submit This Offer");
					}
				} else {
					messageDialog.showMessage(getResources().getString(R.string.submiton)+" "+submitDisplayDate);
				}
				break;
		}
	}

	/**
	 * This receiver is one-shot. It unregisters itself once a package broadcast names the
	 * offer's package; broadcasts for other packages leave it listening.
	 */
	public final class PackageInstallReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			String newPackage = "";
			try {
				// The scheme-specific part of a URI like package:com.example.app is
				// com.example.app; a missing URI leaves newPackage as "".
				newPackage = intent.getData().getEncodedSchemeSpecificPart();
			} catch (Exception e) {
			}

			try {
				if (newPackage == null && newPackage == "") {
					String[] dt = intent.getData().toString().split(":");
					if (dt.length > 1) {
						newPackage = "" + dt[1];
					}
				}
			} catch (Exception e) {
			}

			// Broadcasts for other packages fall through, and the receiver stays registered for
			// the next one.
			if (newPackage.equalsIgnoreCase(packageName)) {
				try {
					if (packageReceiver != null && !receiverClosed) {
						receiverClosed = true;
						unregisterReceiver(packageReceiver);
						packageReceiver = null;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// The flag is written only if the install lands on the offer day; commit writes it
				// synchronously before the UI shows submit.
				if (offerDate.equalsIgnoreCase(todayDate)) {
					prefs.preferences.edit().putString(packageName, "1").commit();
					submitButton.setVisibility(View.VISIBLE);
					startButton.setVisibility(View.GONE);
					submitText.setVisibility(View.VISIBLE);
					submitText.setText(getResources().getString(R.string.submiton) + " " +submitDisplayDate);
				} else {
					messageDialog.showMessage("You Can Not Use This Offer");
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Covers the case where the activity ends without a back press while the receiver is
			// still registered.
			if (packageReceiver != null && !receiverClosed) {
				receiverClosed = true;
				unregisterReceiver(packageReceiver);
				packageReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

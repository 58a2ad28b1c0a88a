/*
 * Collects a buyer's contact and delivery details and posts an order request for the product named
 * in the launching intent. onClick checks the fields in a fixed order, stops at the first one that
 * fails and shows its message. When every field passes and the device is online, PlaceOrderTask
 * sends the trimmed inputs with the user id, the wrapped key, the device id, a fixed payment type
 * and the discount price as the amount. The server's JSON "status" decides whether the screen
 * closes.
 */
package wallet.pay.smart.paywallet;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.BaseActivity;
import wallet.pay.smart.paywallet.util.PreferenceStore;

public class PlaceOrderActivity extends BaseActivity implements View.OnClickListener {
    private Bundle extras;
    private AppCompatEditText nameInput;
    private AppCompatEditText emailInput;
    private AppCompatEditText mobileInput;
    private AppCompatEditText addressInput;
    private AppCompatEditText cityInput;
    private AppCompatEditText stateInput;
    private AppCompatEditText pincodeInput;
    private AppCompatButton submitButton;
    private UUID requestId;
    private String productId = "";
    /**
     * Starts as the built key from onCreate and is wrapped with request-id fragments only when the
     * intent carries extras.
     */
    private String registerKey = "";
    private String itemCategoryId = "";
    private String todayDate = "";
    private String productName = "";
    private String price = "";
    private String discountPrice = "";
    private String deliveryCharge = "";
    private String description = "";
    private String keywords = "";
    private String imageUrl = "";
    private AppCompatImageView backButton;
    private AppCompatTextView toolTitleView;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewBack:
                finish();
                break;
            case R.id.btn_signup:
                // isValidate ends up either as "true" or as the first failing field's message.
                String isValidate;

                // A field that is empty or only whitespace fails, since both tests run on the
                // trimmed text.
                if ((nameInput.getText().toString().trim().length() == 0) || nameInput.getText().toString().trim().equalsIgnoreCase("")) {
                    isValidate = getString(R.string.enterName);
                } else {
                    if ((emailInput.getText().toString().trim().length() == 0) || emailInput.getText().toString().trim().equalsIgnoreCase("")) {
                        isValidate = getString(R.string.enterEmail);
                    } else {
                        String email = emailInput.getText().toString().trim();
                        // The whole trimmed address must match Android's EMAIL_ADDRESS pattern;
                        // partial matches fail.
                        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            isValidate = getString(R.string.enterValidEmail);
                        } else {
                            // Only the length is checked, so any text of 10 or more characters
                            // after trimming passes, and inner spaces count toward it.
                            if (mobileInput.getText().toString().trim().length() < 10 || mobileInput.getText().toString().trim().equalsIgnoreCase("")) {
                                isValidate = getString(R.string.entermobnum);
                            } else {
                                if ((addressInput.getText().toString().trim().length() == 0) || addressInput.getText().toString().trim().equalsIgnoreCase("")) {
                                    isValidate = getString(R.string.enterAddress);
                                } else {
                                    if (cityInput.getText().toString().trim().equalsIgnoreCase("")) {
                                        isValidate = "Enter City name...";
                                    } else {
                                        if (stateInput.getText().toString().trim().equalsIgnoreCase("")) {
                                            isValidate = "Enter State name...";
                                        } else {
                                            // The trimmed pincode must be exactly 6 characters
                                            // long: "12345" and "1234567" both fail, and only
                                            // length is checked.
                                            if ((pincodeInput.getText().toString().trim().equalsIgnoreCase("")) || pincodeInput.getText().toString().trim().length() != 6) {
                                                isValidate = "Enter valid Pincode...";
                                            } else {
                                                isValidate = "true";
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (isValidate.equalsIgnoreCase("true")) {
                    if (sessionHelper.isConnected()) {
                        if (uiHelper != null) uiHelper.showLoading();

                        // Each valid tap with a connection starts a new task; the task object is
                        // not kept.
                        new PlaceOrderTask().execute();
                    } else {
                        messageDialog.showMessage(getResources().getString(R.string.noInternet));

                    }
                } else {
                    messageDialog.showMessage(isValidate);

                }

                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);
        toolTitleView = (AppCompatTextView) findViewById(R.id.toolTitle);
        backButton = (AppCompatImageView) findViewById(R.id.imageViewBack);
        nameInput = (AppCompatEditText) findViewById(R.id.edt_Name);
        emailInput = (AppCompatEditText) findViewById(R.id.edt_email);
        mobileInput = (AppCompatEditText) findViewById(R.id.edt_mobile);
        addressInput = (AppCompatEditText) findViewById(R.id.edtAddress);
        cityInput = (AppCompatEditText) findViewById(R.id.edt_cityName);
        stateInput = (AppCompatEditText) findViewById(R.id.edt_state);
        pincodeInput = (AppCompatEditText) findViewById(R.id.edt_pincode);

        submitButton = (AppCompatButton) findViewById(R.id.btn_signup);

        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Random per screen instance; its dash-free text supplies the fragments that wrap
        // registerKey.
        requestId = UUID.randomUUID();
        // Base key from the user id and the R.string.register text, sent as the R.string.umn
        // value.
        registerKey = prefs.buildKey(prefs.getUserId(), this.getResources().getString(R.string.register));
        extras = getIntent().getExtras();
        if (extras != null) {
            // A missing "id" extra leaves productId null, and productId + "" then sends the text
            // "null".
            productId = extras.getString("id");
            itemCategoryId = extras.getString("item_category_id");
            todayDate = extras.getString("today_date");
            productName = extras.getString("name");
            price = extras.getString("price");
            discountPrice = extras.getString("discount_price");
            deliveryCharge = extras.getString("delivery_charge");
            description = extras.getString("desc");
            keywords = extras.getString("keywords");
            imageUrl = extras.getString("img_url");
            // Wrap the key with fragments of the random request id
            registerKey = PreferenceStore.randomSample(requestId.toString().replace("-", ""), 2) + registerKey + PreferenceStore.randomSample(requestId.toString().replace("-", ""), 1);
        }
    }

    private final class PlaceOrderTask extends AsyncTask<Void, Integer, Void> {
        String responseBody = "";

        private PlaceOrderTask() {
        }

        protected final void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * keys and values are parallel lists paired by index, so each value must be added right
         * after its key.
         */
        public final Void doInBackground(Void... param) {
            ArrayList<String> keys = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            keys.add(AppConstants.productIdKey);
            values.add(productId + "");
            keys.add(getResources().getString(R.string.user_id));
            values.add(prefs.getUserId());
            keys.add(AppConstants.stateNameKey);
            values.add(stateInput.getText().toString().trim());
            keys.add(AppConstants.cityNameKey);
            values.add(cityInput.getText().toString().trim());
            keys.add(AppConstants.addressAltKey);
            values.add(addressInput.getText().toString().trim());
            keys.add(AppConstants.pincodeKey);
            values.add(pincodeInput.getText().toString().trim());
            keys.add(AppConstants.buyerNameKey);
            values.add(nameInput.getText().toString().trim());
            keys.add(getResources().getString(R.string.umn));
            values.add(registerKey);
            keys.add(getResources().getString(R.string.myime));
            values.add(prefs.getImeiDevice());
            keys.add(AppConstants.paymentTypeKey);
            // The payment type is sent as this fixed value on every order.
            values.add("3");
            keys.add(AppConstants.amountKey);
            // The discounted price is sent as the amount; a missing extra becomes the text "null",
            // as with productId.
            values.add(discountPrice + "");
            keys.add(getResources().getString(R.string.mobile));
            values.add(mobileInput.getText().toString().trim());
            keys.add(getResources().getString(R.string.emails));
            values.add(emailInput.getText().toString().trim());
            // The raw reply text is kept for onPostExecute, which treats null and empty the same
            // way.
            responseBody = ApiClient.post(AppConstants.blankString + AppConstants.shoppingRequestUrl, keys, values);

            return null;
        }

        /**
         * Failures inside this method are swallowed. A parse failure asks the user to try again,
         * and the dialog is still dismissed because that inner catch lets execution continue.
         */
        protected final void onPostExecute(final Void unused) {
            super.onPostExecute(unused);
            try {
                if (responseBody != null) {
                    if (!responseBody.equalsIgnoreCase("")) {
                        try {
                            JSONObject obj = new JSONObject(responseBody);
                            // A "status" of "True" in any letter case shows the server message and
                            // closes the screen, anything else shows the message and stays; a
                            // missing key throws into the retry message.
                            if (obj.getString("status").equalsIgnoreCase("True")) {
                                messageDialog.showMessage("" + obj.getString("message"));
                                PlaceOrderActivity.this.finish();
                            } else {
                                messageDialog.showMessage("" + obj.getString("message"));
                            }
                        } catch (Exception e) {
                            messageDialog.showMessage("Please Try Again");
                        }
                    } else {
                        messageDialog.showMessage("Please Try Again");
                    }

                } else {
                    messageDialog.showMessage("Please Try Again");
                }
                // Runs after whichever message was chosen above, so the loading dialog closes on
                // every path that gets this far.
                if (uiHelper != null) uiHelper.loadingDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }
}

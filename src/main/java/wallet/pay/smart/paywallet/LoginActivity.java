/*
 * Signs a user in with a mobile number and password, then copies the returned profile and
 * configuration into the preference store before opening the main screen. onCreate wires two
 * buttons: register opens the signup screen, and login validates the fields, builds a request
 * token and starts a LoginTask. The task posts the form on a background thread, then on the UI
 * thread parses the JSON reply with org.json and Gson, stores the fields in sessionManager, sets
 * the login flag and finishes. The click handler, the task and onDestroy share mobileNumber,
 * password, secureToken, requestId and loginTask as fields.
 */
package wallet.pay.smart.paywallet;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.AppHelper;
import wallet.pay.smart.paywallet.util.PreferenceStore;
import wallet.pay.smart.paywallet.util.UiHelper;
import wallet.pay.smart.paywallet.model.ConfigModel;
import wallet.pay.smart.paywallet.model.MainModel;

public class LoginActivity extends AppCompatActivity {
    AppCompatEditText mobileInput, passwordInput;
    private AppCompatButton loginButton, registerButton;
    /**
     * Trimmed copies of the two inputs, set by the login click just before the task starts and
     * read by doInBackground on the worker thread.
     */
    private String mobileNumber = "", password = "";
    /**
     * Built in two steps by the login click: first the hash of device values, a string resource
     * and the login key, then wrapped between two samples of requestId. It keeps its previous
     * value when validation fails.
     */
    String secureToken = "";
    private ApiClient httpHelper;
    private UiHelper dialogHelper;
    private AppHelper fontLoader;
    PreferenceStore sessionManager;
    /**
     * Generated once per screen in onCreate, so every login attempt from this activity instance
     * samples the same id.
     */
    private UUID requestId;
    /**
     * Replaced by the Gson result in onPostExecute before any of its fields are read.
     */
    private MainModel userModel = new MainModel();
    private ConfigModel configModel = new ConfigModel();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        fontLoader = new AppHelper(this);
        dialogHelper = new UiHelper(this);
        httpHelper = new ApiClient(this);
        sessionManager = new PreferenceStore(this);
        // Opening this screen resets the stored login flag to false; onPostExecute sets it back to
        // true only after a successful reply.
        sessionManager.setLogin(false);
        mobileInput = (AppCompatEditText) findViewById(R.id.edt_mob);
        passwordInput = (AppCompatEditText) findViewById(R.id.edt_password);
        loginButton = (AppCompatButton) findViewById(R.id.btn_login);
        registerButton = (AppCompatButton) findViewById(R.id.btn_regi);
        try {
            requestId = UUID.randomUUID();
        } catch (Exception e) {
        }
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
                startActivity(intent);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // msg holds the literal "true" as a pass marker. Each failed check below replaces
                // it with the message to show, and only the first failing check applies.
                String msg = "true";
                // Both input checks use trimmed text: a field of only spaces counts as empty, and
                // nine digits after trimming fail the exact length-10 check on the next branch.
                if (mobileInput.getText().toString().trim().equalsIgnoreCase("") || mobileInput.getText().toString().trim().length() == 0) {
                    msg = getResources().getString(R.string.enterMobile);
                } else if (mobileInput.getText().toString().trim().length() != 10) {
                    msg = getResources().getString(R.string.enterValidMob);
                } else if (passwordInput.getText().toString().trim().equalsIgnoreCase("") || passwordInput.getText().toString().trim().length() == 0) {
                    msg = getResources().getString(R.string.enterPassword);
                } else {
                    // Request token derived from the device identifiers
                    secureToken = sessionManager.hash(PreferenceStore.truncate(sessionManager.getImeiDevice(), 2) + getString(R.string.register) + PreferenceStore.truncate(sessionManager.getAndroidIds(), 1) + AppConstants.loginKey);
                }
                // The loading dialog opens before the outcome is known. Both failure branches
                // below dismiss it again, and on success onPostExecute closes it.
                if (dialogHelper != null) {
                    dialogHelper.showLoading();
                }
                if (msg.equalsIgnoreCase("true")) {
                    if (httpHelper.isConnected()) {
                        mobileNumber = mobileInput.getText().toString().trim();
                        password = passwordInput.getText().toString().trim();
                        // The hash is placed between two samples of requestId with its hyphens
                        // removed, which leaves a UUID of 32 hexadecimal characters. The arguments
                        // 1 and 3 are passed to randomSample as they stand.
                        secureToken = PreferenceStore.randomSample(requestId.toString().replace("-", ""), 1) + secureToken + PreferenceStore.randomSample(requestId.toString().replace("-", ""), 3);
                        // The running task is kept in a field so onDestroy can cancel it.
                        loginTask = new LoginTask();
                        loginTask.execute();
                    } else {
                        if (dialogHelper != null) {
                            dialogHelper.loadingDialog.dismiss();
                        }
                        dialogHelper.showToast(getResources().getString(R.string.noInternet));
                    }
                } else {
                    if (dialogHelper != null) {
                        dialogHelper.loadingDialog.dismiss();
                    }
                    dialogHelper.showToast(msg);
                }
            }
        });
        // The fonts are static fields of AppHelper, applied after an AppHelper instance was
        // created at the start of onCreate.
        mobileInput.setTypeface(AppHelper.fontRegular);
        passwordInput.setTypeface(AppHelper.fontRegular);
        loginButton.setTypeface(AppHelper.fontBold);
    }

    /**
     * Holds the most recently started login; it stays null until the first click that passes
     * validation with a connection.
     */
    LoginTask loginTask;

    /**
     * A login still running is cancelled with its screen, so that it never reaches the views of a
     * destroyed activity; its loading dialog closes with the screen.
     */
    @Override
    protected void onDestroy() {
        if (loginTask != null) {
            loginTask.cancel(true);
            dialogHelper.loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * An inner, non-static class, so it reads the activity's fields, resources and helpers
     * directly.
     */
    public final class LoginTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written by doInBackground and read by onPostExecute; AsyncTask runs the second after the
         * first, so no result value is returned.
         */
        private String response = "";

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Void doInBackground(Void... p1) {
            // Two parallel lists: the key at each index pairs with the value at the same index,
            // five pairs in the order they are added.
            ArrayList<String> getKey = new ArrayList<String>();
            ArrayList<String> getValue = new ArrayList<String>();
            getKey.add(getResources().getString(R.string.mobile));
            getValue.add(mobileNumber);
            getKey.add(AppConstants.passwordKeyName);
            getValue.add(password);
            getKey.add(getResources().getString(R.string.umn));
            getValue.add(secureToken);
            getKey.add(getResources().getString(R.string.myime));
            // The device values that fed the token are sent a second time unchanged, under the
            // myime and a_id keys.
            getValue.add(sessionManager.getImeiDevice());
            getKey.add(getResources().getString(R.string.a_id));
            getValue.add(sessionManager.getAndroidIds());
            // Runs on the worker thread. blankString is prefixed to loginUrl, and a null or empty
            // reply is handled in onPostExecute.
            response = ApiClient.post(AppConstants.blankString + AppConstants.loginUrl, getKey, getValue);
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Closing the dialog first means it closes for every outcome below.
            if (dialogHelper != null) {
                dialogHelper.loadingDialog.dismiss();
            }
            // Three cases show the same retry toast: a null reply, an empty reply, and any
            // exception while parsing or storing.
            if (response != null) {
                if (!response.equalsIgnoreCase("")) {
                    try {
                        JSONObject o = new JSONObject(response);
                        // status is compared without case, so "true" and "TRUE" both count as
                        // success. Any other value clears the login flag and shows the server
                        // message.
                        if (o.getString("status").equalsIgnoreCase("True")) {
                            if (o.has("current_date") && o.getString("current_date") != null) {
                                sessionManager.setCurrentDate(o.getString("current_date"));
                            }
                            com.google.gson.Gson g = new com.google.gson.Gson();
                            // data is itself a JSON string passed to Gson. A missing data key
                            // throws a JSONException, which leads to the retry toast.
                            userModel = g.fromJson(o.getString("data"), MainModel.class);
                            // With status true but no id, nothing else happens: the dialog is
                            // already closed and no toast or navigation follows.
                            if (userModel.id != null) {
                                // Each config value is written only when present, so a missing
                                // value leaves the stored preference untouched here.
                                if (userModel.config_data != null) {

                                    if (userModel.config_data.customer_email != null) {
                                        sessionManager.setCustomerEmail("" + userModel.config_data.customer_email);
                                    }
                                    if (userModel.config_data.customercare_mobile != null) {
                                        sessionManager.setCustomerCareMobile("" + userModel.config_data.customercare_mobile);
                                    }
                                    if (userModel.config_data.paytm_max_limit != null) {
                                        sessionManager.setPaytmMaxLimit("" + userModel.config_data.paytm_max_limit);
                                    }
                                    if (userModel.config_data.paytm_max_limit_ug1 != null) {
                                        sessionManager.setPaytmMaxLimitUg1("" + userModel.config_data.paytm_max_limit_ug1);
                                    }
                                    if (userModel.config_data.payment_mode != null) {
                                        if(!userModel.config_data.payment_mode.equalsIgnoreCase("")) {
                                            // payment_mode arrives as text and is parsed to an
                                            // int. A non-numeric value such as "cash" throws
                                            // NumberFormatException, caught below: the remaining
                                            // fields are not stored, the login flag stays false
                                            // and the retry toast appears.
                                            sessionManager.setPaymentMode(Integer.parseInt(userModel.config_data.payment_mode));
                                        }
                                    }
                                    if (userModel.config_data.comm_paytm != null) {
                                        if(!userModel.config_data.comm_paytm.equalsIgnoreCase("")) {
                                            sessionManager.setCommPaytm(userModel.config_data.comm_paytm);
                                        }
                                    }
                                    if (userModel.config_data.payment_day_msg_eng != null) {
                                        sessionManager.setPaymentDayMsgEng(userModel.config_data.payment_day_msg_eng);
                                    }
                                    if (userModel.config_data.payment_day_msg_hindi != null) {
                                        sessionManager.setPaymentDayMsgHindi(userModel.config_data.payment_day_msg_hindi);
                                    }
                                    if (userModel.config_data.today_offer_app != null) {
                                        sessionManager.setTodayOfferApp(userModel.config_data.today_offer_app);
                                    }
                                    if (userModel.config_data.offer_app_note_eng != null) {
                                        sessionManager.setOfferAppNoteEng("" + userModel.config_data.offer_app_note_eng);
                                    }
                                    if (userModel.config_data.offer_app_note_hindi != null) {
                                        sessionManager.setOfferAppNoteHindi("" + userModel.config_data.offer_app_note_hindi);
                                    }
                                }
                                if (userModel.is_active != null) {
                                    sessionManager.setIsActive(userModel.is_active);
                                }
                                if (userModel.blood_group != null) {
                                    sessionManager.setBloodGroup(userModel.blood_group);
                                }
                                // These writes have no null check. A null field becomes the text
                                // "null" through string concatenation, so a null total_balance is
                                // stored as "null".
                                sessionManager.setTotalBalance(""+userModel.total_balance);
                                sessionManager.setTotalUnpaid(""+userModel.total_unpaid);
                                sessionManager.setTotalPaid(""+userModel.total_paid);
                                sessionManager.setUserId(userModel.id);
                                sessionManager.setName(userModel.name);
                                sessionManager.setSessionId("" + userModel.session_id);
                                sessionManager.setTodayDate("" + userModel.today_date);
                                sessionManager.setCode("" + userModel.code);
                                sessionManager.setNetworkType("" + userModel.network_type);
                                // Group ids are written only when non-empty, so an empty string in
                                // the reply does not overwrite a stored value here.
                                if (userModel.group_id != null) {
                                    if(!userModel.group_id.equalsIgnoreCase("")) {
                                        sessionManager.setGroupId(userModel.group_id);
                                    }
                                }
                                if (userModel.sub_group_id != null) {
                                    if(!userModel.sub_group_id.equalsIgnoreCase("")) {
                                        sessionManager.setSubGroupId(userModel.sub_group_id);
                                    }
                                }
                                if (userModel.address != null) {
                                    sessionManager.setAddress("" + userModel.address);
                                }
                                if (userModel.mobile != null) {
                                    sessionManager.setMobile("" + userModel.mobile);
                                }
                                if (userModel.dob != null) {
                                    sessionManager.setDob("" + userModel.dob);
                                }
                                if (userModel.gender != null) {
                                    sessionManager.setGender("" + userModel.gender);
                                }
                                sessionManager.setImgUrl("" + userModel.img_url);
                                sessionManager.setMailId("" + userModel.username);
                                // Removes the entry under passwordKey through the preferences
                                // editor. commit writes synchronously, so the entry is gone before
                                // the login flag is set.
                                sessionManager.preferences.edit().remove(sessionManager.passwordKey).commit();
                                // The login flag is set after every profile write, so an exception
                                // in any write above leaves it false, as onCreate set it.
                                sessionManager.setLogin(true);
                                dialogHelper.showToast("" + o.getString("message"));
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                // finish removes the login screen from the back stack, so pressing
                                // Back in MainActivity does not return here.
                                finish();
                            }
                        } else {
                            // A refused login sets the flag to false explicitly, matching the
                            // state onCreate set.
                            sessionManager.setLogin(false);
                            dialogHelper.showToast("" + o.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dialogHelper.showToast("Please Try Again");
                    }
                } else {
                    dialogHelper.showToast("Please Try Again");
                }
            } else {
                dialogHelper.showToast("Please Try Again");
            }
        }
    }
}

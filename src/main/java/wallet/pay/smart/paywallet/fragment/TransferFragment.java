/*
 * Runs a transfer form that sends money out of the user's balance in one of several modes: mobile
 * recharge (tag "0"), DTH recharge ("4"), a mode using the stored mobile number ("1"), bank
 * transfer ("2") and one mode with a non-numeric tag. onCreateView binds views, builds request
 * tokens and, when connected on an allowed network type, runs PaymentOptionsTask to fill the mode
 * spinner. onItemSelected records the chosen mode and operators and shows the matching input
 * sections. onClick validates the inputs for that mode and starts TransferSubmitTask, which posts
 * them and pops the back stack on success. Both tasks read the fragment's fields from their
 * background threads.
 */
package wallet.pay.smart.paywallet.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.json.JSONObject;

import wallet.pay.smart.paywallet.R;
import wallet.pay.smart.paywallet.adapter.OperatorAdapter;
import wallet.pay.smart.paywallet.adapter.PaymentOptionAdapter;
import wallet.pay.smart.paywallet.adapter.SpinnerAdapter;
import wallet.pay.smart.paywallet.model.PaymentOptionModel;
import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.BaseFragment;
import wallet.pay.smart.paywallet.util.PreferenceStore;

public final class TransferFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Root of the inflated layout; it is hidden during setup and shown only when the connection
     * and network-type checks pass.
     */
    private View rootView;

    /**
     * Reassigned from the host activity on each navigation click, so it is only valid after a
     * history or balance button has been pressed.
     */
    FragmentManager fragmentManager;

    private AppCompatButton historyButton;
    private AppCompatButton balanceButton;
    private AppCompatButton submitButton;
    private RadioButton radioPrimary;
    private RadioButton radioSecondary;
    private RadioGroup radioGroup;
    private Spinner payModeSpinner;
    private Spinner rechargeOperatorSpinner;
    private Spinner dthOperatorSpinner;
    private LinearLayout rechargeLayout;
    private LinearLayout dishRechargeLayout;
    private LinearLayout bankTransferLayout;
    private TextView balanceText;
    private TextView chargeText;
    private TextInputEditText edtMobile;
    private TextInputEditText edtCity;
    private TextInputEditText edtState;
    private TextInputEditText edtAmount;
    private TextInputEditText edtDthId;
    private TextInputEditText edtAccountHolder;
    private TextInputEditText edtAccountNumber;
    private TextInputEditText edtBankName;
    private TextInputEditText edtIfsc;
    private TextInputEditText edtBranch;

    /**
     * Generated once per onCreateView. Its hyphen-stripped text (32 hex characters) is the source
     * that PreferenceStore.randomSample draws on to pad all three request tokens.
     */
    private UUID requestId;
    /**
     * Filled from sessionHelper in onCreateView and checked with prefs.isNetworkTypeAllowed before
     * any request is made.
     */
    private String networkType = "";
    /**
     * Built from the user id with prefs.buildKey, then padded with samples of requestId. It is
     * sent under the R.string.umn parameter name on submit.
     */
    private String referenceCode = "";
    /**
     * Tag of the selected payment-mode row, compared case-insensitively against "0", "1", "2", "4"
     * and the non-numeric tag. An empty string means no usable mode, and validation then reports
     * "Select Payment Option".
     */
    private String payMode = "";
    /**
     * Display text of the chosen recharge operator; it is emptied whenever that spinner returns to
     * its placeholder at position 0.
     */
    private String rechargeOperator = "";
    /**
     * Display text of the chosen DTH operator; it is emptied at position 0, in the same way as
     * rechargeOperator.
     */
    private String dthOperator = "";
    /**
     * Trimmed snapshot of the mobile field taken on submit. TransferSubmitTask reads it later from
     * its background thread.
     */
    private String mobileNumber = "";
    /**
     * Trimmed snapshot of the city field taken on submit. It is only sent in the transfer request,
     * never reformatted.
     */
    private String cityName = "";
    /**
     * Trimmed snapshot of the state field taken on submit. It is only sent in the transfer
     * request, never reformatted.
     */
    private String stateName = "";
    /**
     * Trimmed amount text captured on submit. It is kept as a string and posted as typed once it
     * matches the digit check.
     */
    private String amount = "";
    /**
     * Token sent by PaymentOptionsTask under the R.string.path name. It is hashed in onCreateView
     * and then padded with three requestId samples on each side.
     */
    private String checksumPayload = "";
    /**
     * Token sent by PaymentOptionsTask under the R.string.umn name. It is hashed from keyPrefix
     * and two AppConstants codes, then padded.
     */
    private String checksumRequest = "";
    /**
     * Built from resources in onCreateView, and it must be set before checksumRequest is hashed
     * from it.
     */
    private String keyPrefix = "";
    /**
     * Assigned before keyPrefix and reused twice in the checksumPayload input.
     */
    private String keySuffix = "";
    /**
     * Holds the same R.string.z resource that is read again directly when checksumPayload is
     * hashed.
     */
    private String keyAlt = "";

    /**
     * Sixteen entries; the trailing comma adds none. Index 0 is a placeholder, and onItemSelected
     * treats position 0 as no operator chosen.
     */
    private String[] operatorNames = {"Select Operator", "Vodafone", "Idea", "Airtel", "Aircel", "BSNL", "Loop", "Tata Indicom", "Tata Docomo", "Uninor", "Virgin GSM", "Virgin CDMA", "MTS", "Reliance Jio", "Reliance CDMA", "Reliance GSM",};
    /**
     * Seven entries, with a placeholder at index 0 in the same way as operatorNames.
     */
    private String[] dthOperatorNames = {"Select DTH Operator", "Airtel Digital TV", "Dish TV", "Reliance Digital TV", "Sun Direct", "Tata sky", "Videocon d2h"};

    /**
     * Replaced after a successful options fetch. A placeholder with mode "-1" is inserted at index
     * 0, so spinner position 0 never stands for a real mode.
     */
    private ArrayList<PaymentOptionModel> paymentOptions = new ArrayList<>();

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds views, derives the tokens and gates the options request on connectivity. The form
        // appears only on the connected, allowed-network path; otherwise a message is shown and
        // the inflated view stays hidden.
        rootView = inflater.inflate(R.layout.fragment_transfer, container, false);
        historyButton = (AppCompatButton) rootView.findViewById(R.id.btn_history);
        balanceButton = (AppCompatButton) rootView.findViewById(R.id.btn_CurBal);

        rechargeLayout = (LinearLayout) rootView.findViewById(R.id.linRecharge);
        dishRechargeLayout = (LinearLayout) rootView.findViewById(R.id.linDishRecharge);
        bankTransferLayout = (LinearLayout) rootView.findViewById(R.id.linBankTransfer);

        // Two resource strings joined; keyPrefix below is this same pair followed by R.string.t.
        this.keySuffix =  this.getResources().getString(R.string.myval) + this.getResources().getString(R.string.s);

        balanceText = (TextView) rootView.findViewById(R.id.tvCurBal);
        // Shows the balance stored under prefs.totalBalanceKey, or an empty label if nothing is
        // stored yet.
        balanceText.setText(prefs.preferences.getString(prefs.totalBalanceKey, ""));

        chargeText = (TextView) rootView.findViewById(R.id.tvTransferCharge);
        edtMobile = (TextInputEditText) rootView.findViewById(R.id.edt_mobile);
        edtCity = (TextInputEditText) rootView.findViewById(R.id.edt_cityName);
        edtState = (TextInputEditText) rootView.findViewById(R.id.edt_state);
        edtAmount = (TextInputEditText) rootView.findViewById(R.id.edt_amount);
        submitButton = (AppCompatButton) rootView.findViewById(R.id.btn_signup);

        this.keyPrefix = this.getResources().getString(R.string.myval) + this.getResources().getString(R.string.s) + this.getResources().getString(R.string.t);

        radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup1);
        radioPrimary = (RadioButton) rootView.findViewById(R.id.radio1);
        radioSecondary = (RadioButton) rootView.findViewById(R.id.radio2);

        this.keyAlt = this.getResources().getString(R.string.z);

        edtDthId = (TextInputEditText) rootView.findViewById(R.id.edt_dthid);
        edtAccountHolder = (TextInputEditText) rootView.findViewById(R.id.edt_AC_Holder_Name);
        edtAccountNumber = (TextInputEditText) rootView.findViewById(R.id.edt_acNumber);
        edtBankName = (TextInputEditText) rootView.findViewById(R.id.edt_BankName);
        edtIfsc = (TextInputEditText) rootView.findViewById(R.id.edt_ifsc);
        edtBranch = (TextInputEditText) rootView.findViewById(R.id.edt_branch);

        payModeSpinner = (Spinner) rootView.findViewById(R.id.spinPayMode);
        rechargeOperatorSpinner = (Spinner) rootView.findViewById(R.id.spinRecOpe);
        dthOperatorSpinner = (Spinner) rootView.findViewById(R.id.spinDishOpe);

        payModeSpinner.setOnItemSelectedListener(this);
        dthOperatorSpinner.setOnItemSelectedListener(this);
        rechargeOperatorSpinner.setOnItemSelectedListener(this);

        submitButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        balanceButton.setOnClickListener(this);

        // Looked up in the host activity's layout rather than in rootView, so the activity must
        // contain R.id.tlTxt.
        AppCompatTextView textMsg = (AppCompatTextView) getActivity().findViewById(R.id.tlTxt);
        textMsg.setText("Transfer");

        // A new UUID on every view creation, so the padded tokens differ each time the fragment is
        // rebuilt.
        requestId = UUID.randomUUID();
        referenceCode = prefs.buildKey(prefs.getUserId(), this.getResources().getString(R.string.register));

        rechargeOperatorSpinner.setAdapter(new OperatorAdapter(getActivity(), operatorNames));
        dthOperatorSpinner.setAdapter(new SpinnerAdapter(getActivity(), dthOperatorNames));

        // Hash inputs: keyPrefix with two AppConstants codes and R.string.last. Because keyAlt
        // equals R.string.z, the payload input is that string three times followed by keySuffix
        // twice.
        checksumRequest = prefs.hash(this.keyPrefix + AppConstants.altCode + AppConstants.defaultCode + this.getResources().getString(R.string.last));
        checksumPayload = prefs.hash(this.getResources().getString(R.string.z) + this.keyAlt + this.getResources().getString(R.string.z) + this.keySuffix + this.keySuffix);

        // Each hashed token is wrapped between two randomSample draws from the 32-character hex
        // string: counts 2 and 1 here, 3 and 3 for the payload, and 2 and 1 for referenceCode.
        checksumRequest = PreferenceStore.randomSample(requestId.toString().replace("-", ""), 2) + checksumRequest + PreferenceStore.randomSample(requestId.toString().replace("-", ""), 1);
        checksumPayload = PreferenceStore.randomSample(requestId.toString().replace("-", ""), 3) + checksumPayload + PreferenceStore.randomSample(requestId.toString().replace("-", ""), 3);
        referenceCode = PreferenceStore.randomSample(requestId.toString().replace("-", ""), 2) + referenceCode + PreferenceStore.randomSample(requestId.toString().replace("-", ""), 1);

        // Both views start hidden. Only the connected, allowed-network branch below makes them
        // visible again.
        submitButton.setVisibility(View.GONE);
        rootView.setVisibility(View.GONE);
        networkType = sessionHelper.getNetworkType();
        if (sessionHelper.isConnected()) {
            if (prefs.isNetworkTypeAllowed(networkType)) {
                rootView.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                if (uiHelper != null) {
                    uiHelper.showLoading();
                }
                // The loading indicator shown just before is dismissed in
                // PaymentOptionsTask.onPostExecute.
                new PaymentOptionsTask().execute();
            } else {
                uiHelper.showNetworkMessage(prefs.getNetworkType());
            }
        } else {
            messageDialog.showMessage(getResources().getString(R.string.noInternet));
        }

        return rootView;
    }


    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // maxAmount defaults to 0. validated holds the sentinel "true"; any other value is an
        // error message, and the first failing check in the chain is the one kept.
        int maxAmount = 0;
        String validated = "true";
        switch (v.getId()) {
            case R.id.btn_CurBal: {
                // Replaces the shared container with EarningFragment and adds the change to the
                // back stack, so Back returns to this form.
                fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                EarningFragment frag = new EarningFragment();
                fragmentTransaction.replace(R.id.frame_container, frag, "HomeFragment").addToBackStack("HomeFragment");
                fragmentTransaction.commit();
            }
            break;
            // Same navigation pattern as the balance button, opening PaymentHistoryFragment
            // instead.
            case R.id.btn_history: {
                fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                PaymentHistoryFragment frag = new PaymentHistoryFragment();
                fragmentTransaction.replace(R.id.frame_container, frag, "HomeFragment").addToBackStack("HomeFragment");
                fragmentTransaction.commit();
            }
            break;
            case R.id.btn_signup: {
                // Fields are snapshotted on the UI thread so TransferSubmitTask can read plain
                // strings later.
                mobileNumber = edtMobile.getText().toString().trim();
                cityName = edtCity.getText().toString().trim();
                stateName = edtState.getText().toString().trim();
                amount = edtAmount.getText().toString().trim();
                if (!prefs.getPaytmMaxLimit().equalsIgnoreCase("")) {
                    // With an empty limit preference, maxAmount stays 0, so any amount above 0
                    // fails the amount check below.
                    maxAmount = Integer.parseInt(prefs.getPaytmMaxLimit());
                }
                // Both a non-placeholder spinner position and a recognised payMode are required.
                // Either one missing gives "Select Payment Option".
                if (payModeSpinner.getSelectedItemPosition() != 0 && !payMode.equalsIgnoreCase("")) {
                    if (payMode.equalsIgnoreCase("0")) {
                        // prefs.getPaymentMode() equal to 0 blocks every mode before any field is
                        // checked.
                        if (prefs.getPaymentMode() == 0) {
                            validated = "Recharge mode is not available now...";
                        } else if (rechargeOperatorSpinner.getSelectedItemPosition() != 0 && !rechargeOperator.equalsIgnoreCase("")) {
                            // The mobile number must be exactly ten characters after trimming. Any
                            // content of that length passes, because only the length is checked.
                            if (mobileNumber.equalsIgnoreCase("") || mobileNumber.length() != 10) {
                                validated = "Enter valid mobile number...";
                            } else if (cityName.equalsIgnoreCase("")) {
                                validated = "Enter valid City name...";
                            } else if (stateName.equalsIgnoreCase("")) {
                                validated = "Enter valid State name...";
                            } else if (!amount.matches("\\d{1,9}")) {
                                validated = "Enter valid Ammount...";
                            } else if (Integer.parseInt(amount) > maxAmount) {
                                validated = "Minimum amount is " + maxAmount + " RS for Recharge";
                            }
                        } else {
                            validated = "Select Valid Operator Type...";
                        }
                    } else if (payMode.equalsIgnoreCase("4")) {
                        if (prefs.getPaymentMode() == 0) {
                            validated = "Recharge mode is not available now...";
                        } else if (dthOperatorSpinner.getSelectedItemPosition() != 0 && !dthOperator.equalsIgnoreCase("")) {
                            // DTH adds a non-empty DTH ID check ahead of the fields shared with
                            // recharge.
                            if (edtDthId.getText().toString().trim().equalsIgnoreCase("")) {
                                validated = "Enter valid DTH ID...";
                            } else if (mobileNumber.equalsIgnoreCase("") || mobileNumber.length() != 10) {
                                validated = "Enter valid mobile number...";
                            } else if (cityName.equalsIgnoreCase("")) {
                                validated = "Enter valid City name...";
                            } else if (stateName.equalsIgnoreCase("")) {
                                validated = "Enter valid State name...";
                            } else if (!amount.matches("\\d{1,9}")) {
                                validated = "Enter valid Ammount...";
                            } else if (Integer.parseInt(amount) > maxAmount) {
                                validated = "Minimum amount is " + maxAmount + " RS for Recharge";
                            }
                        } else {
                            validated = "Select Valid DTH Operator Type...";
                        }
                    } else if (payMode.equalsIgnoreCase("1")) {
                        // Mode "1" needs no operator. Its mobile field was filled from prefs and
                        // locked in onItemSelected, so the length check applies to the stored
                        // number.
                        if (prefs.getPaymentMode() == 0) {
                            validated = "Recharge mode is not available now...";
                        } else if (mobileNumber.equalsIgnoreCase("") || mobileNumber.length() != 10) {
                            validated = "Enter valid mobile number...";
                        } else if (cityName.equalsIgnoreCase("")) {
                            validated = "Enter valid City name...";
                        } else if (stateName.equalsIgnoreCase("")) {
                            validated = "Enter valid State name...";
                        } else if (!amount.matches("\\d{1,9}")) {
                            validated = "Enter valid Ammount...";
                        } else if (Integer.parseInt(amount) > maxAmount) {
                            validated = "Minimum amount is " + maxAmount + " RS for Recharge";
                        }
                    } else if (payMode.equalsIgnoreCase("Paypal")) {
                        // The non-numeric mode is checked on the same common fields as mode "1".
                        if (prefs.getPaymentMode() == 0) {
                            validated = "Recharge mode is not available now...";
                        } else if (mobileNumber.equalsIgnoreCase("") || mobileNumber.length() != 10) {
                            validated = "Enter valid mobile number...";
                        } else if (cityName.equalsIgnoreCase("")) {
                            validated = "Enter valid City name...";
                        } else if (stateName.equalsIgnoreCase("")) {
                            validated = "Enter valid State name...";
                        } else if (!amount.matches("\\d{1,9}")) {
                            validated = "Enter valid Ammount...";
                        } else if (Integer.parseInt(amount) > maxAmount) {
                            validated = "Minimum amount is " + maxAmount + " RS for Recharge";
                        }
                    } else if (payMode.equalsIgnoreCase("2")) {
                        if (prefs.getPaymentMode() == 0) {
                            validated = "Recharge mode is not available now...";
                        } else if (edtAccountHolder.getText().toString().trim().equalsIgnoreCase("")) {
                            validated = "Enter valid Account Holder name...";
                        } else if (edtAccountNumber.getText().toString().trim().equalsIgnoreCase("")) {
                            validated = "Enter valid Account Number...";
                        } else if (edtBankName.getText().toString().trim().equalsIgnoreCase("")) {
                            validated = "Enter valid Bank Name...";
                        } else if (edtIfsc.getText().toString().trim().equalsIgnoreCase("")) {
                            validated = "Enter valid Bank IFSC Code...";
                        } else if (edtBranch.getText().toString().trim().equalsIgnoreCase("")) {
                            validated = "Enter valid Branch Name...";
                        } else if (mobileNumber.equalsIgnoreCase("") || mobileNumber.length() != 10) {
                            validated = "Enter valid mobile number...";
                        } else if (cityName.equalsIgnoreCase("")) {
                            validated = "Enter valid City name...";
                        } else if (stateName.equalsIgnoreCase("")) {
                            validated = "Enter valid State name...";
                        } else if (!amount.matches("\\d{1,9}")) {
                            validated = "Enter valid Ammount...";
                        } else if (Integer.parseInt(amount) > maxAmount) {
                            validated = "Minimum amount is " + maxAmount + " RS for Recharge";
                        }
                    } else {
                        // Reached when payMode holds a tag that none of the branches above
                        // recognise.
                        validated = "Select Payment Option";
                    }
                } else {
                    validated = "Select Payment Option";
                }
                // A message is shown only on failure; on success the loading indicator is raised
                // before the request starts.
                if (!validated.equalsIgnoreCase("true")) {
                    messageDialog.showMessage(validated);
                } else {
                    if (uiHelper != null) {
                        uiHelper.showLoading();
                    }
                    try {
                        // When offline at submit time, the loading indicator is dismissed without
                        // showing any message.
                        if (sessionHelper.isConnected()) {
                            new TransferSubmitTask().execute();
                        } else {
                            if (uiHelper != null) {
                                uiHelper.loadingDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
            break;
        }
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves all three spinners and tells them apart by view id.
        switch (parent.getId()) {
            case R.id.spinPayMode: {
                // Every mode change clears and re-enables the mobile field; mode "1" then refills
                // it and locks it again.
                edtMobile.setText("");
                edtMobile.setEnabled(true);
                if (payModeSpinner.getSelectedItemPosition() != 0) {
                    // The selected row view may be null, and payMode is then left unchanged. The
                    // cast requires rows to be TextViews whose tag holds the mode.
                    TextView txt = (TextView) view;
                    if (txt != null) {
                        // Default charge text; modes "2" and "1" overwrite it with
                        // prefs.getCommPaytm().
                        chargeText.setText("Transfer Charge is 0 %");
                        payMode = txt.getTag().toString();
                        if (payMode.equalsIgnoreCase("0")) {
                            rechargeLayout.setVisibility(View.VISIBLE);
                            dishRechargeLayout.setVisibility(View.GONE);
                            bankTransferLayout.setVisibility(View.GONE);
                            rechargeOperatorSpinner.setVisibility(View.VISIBLE);
                            dthOperatorSpinner.setVisibility(View.GONE);
                        } else if (payMode.equalsIgnoreCase("Paypal")) {
                            rechargeLayout.setVisibility(View.GONE);
                            dishRechargeLayout.setVisibility(View.GONE);
                            bankTransferLayout.setVisibility(View.GONE);
                            rechargeOperatorSpinner.setVisibility(View.GONE);
                            dthOperatorSpinner.setVisibility(View.GONE);
                        } else if (payMode.equalsIgnoreCase("2")) {
                            chargeText.setText("Transfer Charge is " + prefs.getCommPaytm() + " %");
                            rechargeLayout.setVisibility(View.GONE);
                            dishRechargeLayout.setVisibility(View.GONE);
                            bankTransferLayout.setVisibility(View.VISIBLE);
                            rechargeOperatorSpinner.setVisibility(View.GONE);
                            dthOperatorSpinner.setVisibility(View.GONE);
                        } else if (payMode.equalsIgnoreCase("1")) {
                            edtMobile.setText("" + prefs.getMobile());
                            chargeText.setText("Transfer Charge is " + prefs.getCommPaytm() + " %");
                            edtMobile.setEnabled(false);
                            rechargeLayout.setVisibility(View.GONE);
                            dishRechargeLayout.setVisibility(View.GONE);
                            bankTransferLayout.setVisibility(View.GONE);
                            rechargeOperatorSpinner.setVisibility(View.GONE);
                            dthOperatorSpinner.setVisibility(View.GONE);
                        } else if (payMode.equalsIgnoreCase("4")) {
                            rechargeLayout.setVisibility(View.GONE);
                            dishRechargeLayout.setVisibility(View.VISIBLE);
                            bankTransferLayout.setVisibility(View.GONE);
                            rechargeOperatorSpinner.setVisibility(View.GONE);
                            dthOperatorSpinner.setVisibility(View.VISIBLE);
                        } else {
                            // An unrecognised tag clears payMode and hides every section, so
                            // submit reports "Select Payment Option".
                            payMode = "";
                            rechargeLayout.setVisibility(View.GONE);
                            dishRechargeLayout.setVisibility(View.GONE);
                            bankTransferLayout.setVisibility(View.GONE);
                            rechargeOperatorSpinner.setVisibility(View.GONE);
                            dthOperatorSpinner.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // The placeholder position hides all mode sections and clears payMode.
                    rechargeLayout.setVisibility(View.GONE);
                    dishRechargeLayout.setVisibility(View.GONE);
                    bankTransferLayout.setVisibility(View.GONE);
                    rechargeOperatorSpinner.setVisibility(View.GONE);
                    dthOperatorSpinner.setVisibility(View.GONE);
                    payMode = "";
                }
                // Both operator spinners are reset after any mode change. When their position
                // changes, their own selection callbacks clear rechargeOperator and dthOperator,
                // so an operator picked under the previous mode does not carry over.
                try {
                    dthOperatorSpinner.setSelection(0);
                    rechargeOperatorSpinner.setSelection(0);
                } catch (Exception e) {
                }
                break;
            }
            case R.id.spinDishOpe: {
                // Stores the row's displayed text, which is the operator name sent to the server.
                // Position 0 clears it.
                if (dthOperatorSpinner.getSelectedItemPosition() != 0) {
                    TextView txt = (TextView) view;
                    if (txt != null) {
                        dthOperator = txt.getText().toString();
                    }
                } else {
                    dthOperator = "";
                }
                break;
            }
            case R.id.spinRecOpe: {
                // Same handling as the DTH spinner, for the recharge operator list.
                if (rechargeOperatorSpinner.getSelectedItemPosition() != 0) {
                    TextView txt = (TextView) view;
                    if (txt != null) {
                        rechargeOperator = txt.getText().toString();
                    }
                } else {
                    rechargeOperator = "";
                }
                break;
            }
        }
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Posts the transfer form off the UI thread and reports the server's reply on it.
     * doInBackground reads the fragment fields and EditTexts directly, and the raw reply is passed
     * to onPostExecute through jsonResponse.
     */
    private final class TransferSubmitTask extends AsyncTask {
        String jsonResponse = "";

        protected final void onPreExecute() {
            super.onPreExecute();
        }

        protected final Object doInBackground(Object[] arg0) {
            // The two lists are parallel: entry i in names pairs with entry i in values, so every
            // add to one must be matched by an add to the other.
            ArrayList<String> postParamName = new ArrayList<>();
            ArrayList<String> postParamValue = new ArrayList<>();
            if (payMode.equalsIgnoreCase("0")) {
                postParamName.add(AppConstants.paymentTypeKey);
                postParamValue.add("0");
                postParamName.add(AppConstants.operatorKey);
                postParamValue.add(rechargeOperator);
                // The recharge type is sent only if one of the two radios is checked; with neither
                // checked the parameter is left out.
                if (radioPrimary.isChecked()) {
                    postParamName.add(AppConstants.rechargeTypeKey);
                    postParamValue.add("0");
                } else if (radioSecondary.isChecked()) {
                    postParamName.add(AppConstants.rechargeTypeKey);
                    postParamValue.add("1");
                }
            } else if (payMode.equalsIgnoreCase("4")) {
                postParamName.add(AppConstants.paymentTypeKey);
                postParamValue.add("4");
                postParamName.add(AppConstants.operatorKey);
                postParamValue.add(dthOperator);
                postParamName.add(AppConstants.dthCustomerIdKey);
                postParamValue.add(edtDthId.getText().toString().trim());
            } else if (payMode.equalsIgnoreCase("1")) {
                postParamName.add(AppConstants.paymentTypeKey);
                postParamValue.add("1");
            } else if (payMode.equalsIgnoreCase("Paypal")) {
                // The non-numeric mode posts an empty payment-type value.
                postParamName.add(AppConstants.paymentTypeKey);
                postParamValue.add("");
            } else if (payMode.equalsIgnoreCase("2")) {
                postParamName.add(AppConstants.paymentTypeKey);
                postParamValue.add("2");
                postParamName.add(AppConstants.accountHolderKey);
                postParamValue.add(edtAccountHolder.getText().toString().trim());
                postParamName.add(AppConstants.accountNumberKey);
                postParamValue.add(edtAccountNumber.getText().toString().trim());
                postParamName.add(AppConstants.bankNameKey);
                postParamValue.add(edtBankName.getText().toString().trim());
                postParamName.add(AppConstants.ifscCodeKey);
                postParamValue.add(edtIfsc.getText().toString().trim());
                postParamName.add(AppConstants.branchNameKey);
                postParamValue.add(edtBranch.getText().toString().trim());
            }

            // Parameters common to all modes, added after the mode-specific ones.
            postParamName.add(AppConstants.amountKey);
            postParamValue.add(amount + "");
            // Mode "1" posts the stored mobile number directly rather than the snapshot; the
            // locked field showed the same prefs value.
            if (payMode.equalsIgnoreCase("1")) {
                postParamName.add(TransferFragment.this.getResources().getString(R.string.mobile));
                postParamValue.add(prefs.getMobile());
            } else {
                postParamName.add(TransferFragment.this.getResources().getString(R.string.mobile));
                postParamValue.add(mobileNumber);
            }
            postParamName.add(TransferFragment.this.getResources().getString(R.string.email));
            postParamValue.add(prefs.getMailId());
            postParamName.add(AppConstants.stateNameKey);
            postParamValue.add(stateName);
            postParamName.add(AppConstants.cityNameKey);
            postParamValue.add(cityName);
            postParamName.add(AppConstants.buyerNameKey);
            postParamValue.add(prefs.getName());
            postParamName.add(TransferFragment.this.getResources().getString(R.string.user_id));
            postParamValue.add(prefs.getUserId());
            postParamName.add(TransferFragment.this.getResources().getString(R.string.umn));
            // Padded user-id code built in onCreateView.
            postParamValue.add(referenceCode);
            postParamName.add(TransferFragment.this.getResources().getString(R.string.myime));
            postParamValue.add(prefs.getImeiDevice());

            // The URL is AppConstants.blankString prefixed to paymentRequestUrl. The reply may be
            // null or empty, and onPostExecute handles both.
            jsonResponse = ApiClient.post(AppConstants.blankString + AppConstants.paymentRequestUrl, postParamName, postParamValue);
            return null;
        }

        /**
         * Runs on the UI thread. A status of "True" (any case) shows the server message and pops
         * the back stack. Any other status shows the message only. Unparsable JSON or missing keys
         * fall to the retry message.
         */
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                if (jsonResponse != null) {
                    if (!jsonResponse.equalsIgnoreCase("")) {
                        try {
                            JSONObject responseJson = new JSONObject(jsonResponse);
                            String flag = responseJson.getString("status");
                            if (flag.equalsIgnoreCase("True")) {

                                messageDialog.showMessage("" + responseJson.getString("message"));
                                // Popping the back stack leaves this form and returns to the
                                // previous screen.
                                TransferFragment.this.getFragmentManager().popBackStack();
                            } else {
                                messageDialog.showMessage("" + responseJson.getString("message"));
                            }

                        } catch (Exception e) {
                            messageDialog.showMessage(getResources().getString(R.string.tryagain));
                        }
                    } else {
                        messageDialog.showMessage(getResources().getString(R.string.tryagain));
                    }
                } else {
                    messageDialog.showMessage(getResources().getString(R.string.tryagain));
                }
                // Reached after every branch above, so the loading indicator raised before the
                // request is dismissed in each of them.
                if (uiHelper != null) {
                    uiHelper.loadingDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches the available payment modes using the two checksum tokens and fills the mode
     * spinner. It is started only from onCreateView after the network checks pass.
     */
    final class PaymentOptionsTask extends AsyncTask {
        String jsonResponse = "";

        protected final void onPreExecute() {
            super.onPreExecute();
        }

        protected final Object doInBackground(Object[] arg0) {
            ArrayList<String> postParamName = new ArrayList<>();
            ArrayList<String> postParamValue = new ArrayList<>();
            // Sends checksumPayload under the R.string.path name and checksumRequest under the
            // R.string.umn name.
            postParamName.add(TransferFragment.this.getResources().getString(R.string.path));
            postParamValue.add(checksumPayload);
            postParamName.add(TransferFragment.this.getResources().getString(R.string.umn));
            postParamValue.add(checksumRequest);
            jsonResponse = ApiClient.post(AppConstants.blankString + AppConstants.getPaymentOptionsUrl, postParamName, postParamValue);
            return null;
        }

        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (jsonResponse != null) {
                if (!jsonResponse.equalsIgnoreCase("")) {
                    String message = "";
                    try {
                        JSONObject responseJson = new JSONObject(jsonResponse);
                        String status = responseJson.getString("status");
                        if (status.equalsIgnoreCase("True")) {
                            // A "True" status without a "data" key changes nothing except
                            // dismissing the loading indicator.
                            if (responseJson.has("data")) {
                                submitButton.setVisibility(View.VISIBLE);
                                // The local TypeToken subclass keeps the generic type
                                // Collection<PaymentOptionModel> at runtime so Gson can parse the
                                // "data" JSON array into model objects.
                                class PaymentOptionListType extends TypeToken<Collection<PaymentOptionModel>> {
                                }
                                final Type stType = new PaymentOptionListType().getType();
                                paymentOptions = new Gson().fromJson(responseJson.getString("data"), stType);
                                // The placeholder goes in at index 0 so that spinner position 0
                                // matches the "no selection" checks in onItemSelected and onClick.
                                PaymentOptionModel option = new PaymentOptionModel();
                                option.option = "Select Payment Mode";
                                option.mode = "-1";
                                paymentOptions.add(0, option);
                                payModeSpinner.setAdapter(new PaymentOptionAdapter(getActivity(), paymentOptions));
                            }
                        } else {
                            // On a non-"True" status the server's message is shown, and the
                            // spinner keeps whatever adapter it had before.
                            message = responseJson.getString("message");
                            messageDialog.showMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        messageDialog.showMessage(getResources().getString(R.string.tryagain));
                    }

                } else {
                    messageDialog.showMessage(getResources().getString(R.string.tryagain));
                }
            } else {
                messageDialog.showMessage(getResources().getString(R.string.tryagain));
            }
            // Dismissal runs after every branch, including failed parses.
            try {
                if (uiHelper != null) {
                    uiHelper.loadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

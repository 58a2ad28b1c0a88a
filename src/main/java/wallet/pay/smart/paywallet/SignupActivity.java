/*
 * Registration screen: it collects a name, mobile number, email, password with confirmation,
 * optional referral code and optional profile photo, then posts them as one upload request.
 * Tapping the photo opens a chooser dialog; the picked image comes back through onActivityResult
 * and onImageChosen, which compress it and record its path in imagePath. Tapping sign-up retries
 * the FCM token if needed, runs an ordered validation chain, copies the form into fields and
 * starts UploadTask. UploadTask reads those fields in the background, sends them through
 * ApiClient.upload and closes the screen when the server reports success.
 */
package wallet.pay.smart.paywallet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Patterns;
import android.view.View;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.google.firebase.iid.FirebaseInstanceId;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

import wallet.pay.smart.paywallet.model.MainModel;
import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.AppHelper;
import wallet.pay.smart.paywallet.util.ImageResizer;
import wallet.pay.smart.paywallet.util.PreferenceStore;
import wallet.pay.smart.paywallet.util.UiHelper;

/**
 * The activity is the click listener for both the photo and the sign-up button and the listener
 * for the image chooser, so every result funnels back into its own fields.
 */
public class SignupActivity extends AppCompatActivity implements View.OnClickListener,ImageChooserListener {
    private TextInputEditText nameInput;
    private TextInputEditText mobileInput;
    private TextInputEditText passwordInput;
    private TextInputEditText confirmPasswordInput;
    private TextInputEditText refCodeInput;
    private TextInputEditText emailInput;
    private AppCompatButton signupButton;


    private PreferenceStore sessionManager;
    private AppHelper fontHelper;
    private ApiClient connectionHelper;
    UiHelper dialogHelper;
    private Context context;
    private MainModel model = new MainModel();
    CircleImageView profileImage;
    int pickerRequestCode;
    ImageChooserManager imagePicker;
    /**
     * Holds the value returned by choose(), kept so a picker rebuilt in onActivityResult can be
     * reinitialized with it.
     */
    String pickerResult;
    ImageResizer fileHelper;
    private AppCompatCheckBox privacyCheckBox;
    /**
     * Rebuilt on every valid sign-up tap and sent under the R.string.umn key.
     */
    private String token="";

    /**
     * Stays empty if reading from PreferenceStore throws in onCreate.
     */
    private String imei = "";
    private String androidId = "";
    /**
     * Created once per activity instance; its hyphen-free form is the source for the random prefix
     * and suffix wrapped around token.
     */
    private UUID requestUuid;
    private String fcmToken="";

    /**
     * Any exception leaves fcmToken empty, while a null result from getToken is kept as null;
     * onClick treats both null and blank as a missing token.
     */
    private void fetchFcmToken(){
        try
        {
            fcmToken = FirebaseInstanceId.getInstance().getToken();
        }
        catch (Exception e)
        {
            fcmToken="";
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Installs a VM policy with no detections enabled, so any StrictMode VM checks set earlier
        // in the process stop applying from here on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        context = this;
        try{
            // Fetched early so that the sign-up tap only has to retry when the token is still null
            // or blank.
            fetchFcmToken();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        fileHelper = new ImageResizer(this);
        sessionManager = new PreferenceStore(this);
        fontHelper = new AppHelper(this);
        connectionHelper = new ApiClient(this);
        dialogHelper = new UiHelper(this);
        nameInput = (TextInputEditText) findViewById(R.id.edt_name);
        mobileInput = (TextInputEditText) findViewById(R.id.edt_mobile);
        passwordInput = (TextInputEditText) findViewById(R.id.edt_password);
        confirmPasswordInput = (TextInputEditText) findViewById(R.id.edt_conPassword);
        refCodeInput = (TextInputEditText) findViewById(R.id.edt_refCode);
        emailInput = (TextInputEditText) findViewById(R.id.edt_email);
        signupButton = (AppCompatButton) findViewById(R.id.btn_signup);
        profileImage = (CircleImageView) findViewById(R.id.profile_image);
        privacyCheckBox = (AppCompatCheckBox) findViewById(R.id.chk_privacy);

        signupButton.setOnClickListener(this);
        profileImage.setOnClickListener(this);

        // If this block throws, imei and androidId keep whatever was already assigned and
        // requestUuid may stay null.
        try {
            imei = sessionManager.getImeiDevice();
            androidId = sessionManager.getAndroidIds();
            requestUuid = UUID.randomUUID();
        } catch (Exception e) {

        }
        nameInput.setTypeface(AppHelper.fontRegular);
        mobileInput.setTypeface(AppHelper.fontRegular);
        passwordInput.setTypeface(AppHelper.fontRegular);
        confirmPasswordInput.setTypeface(AppHelper.fontRegular);
        refCodeInput.setTypeface(AppHelper.fontRegular);
        emailInput.setTypeface(AppHelper.fontRegular);
        signupButton.setTypeface(AppHelper.fontBold);
        privacyCheckBox.setTypeface(AppHelper.fontBold);

    }

    /**
     * Chooser failures are only reported as a toast; imagePath is left as it was.
     */
    @Override
    public void onError(String message) {
        dialogHelper.showToast(message);
    }

    @Override
    public void onImageChosen(final ChosenImage chosenImage) {
        try
        {
            // imagePath first holds the original picked path. The UI-thread block then replaces it
            // with the compressed path, or clears it when the file is too large or compression
            // throws.
            imagePath = chosenImage.getFilePathOriginal();
            // The compression, size check, image view update and toasts all run on the UI thread
            // inside this block.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (chosenImage != null) {
                        try {
                            try {
                                String compressedPath = ImageResizer.compressImage(imagePath);

                                File f = new File(compressedPath);
                                // The size is truncated twice by integer division: 2,097,151 bytes
                                // gives 2047 KB and 1 MB, which passes; 3,145,728 bytes gives 3072
                                // KB and 3 MB, which is rejected. Any file under 2048 KB is
                                // accepted.
                                long fileSize = f.length();
                                long fileSizeInKB = fileSize / 1024;
                                long fileSizeInMB = fileSizeInKB / 1024;

                                if (fileSizeInMB < 2) {
                                    imagePath = compressedPath;
                                    Uri myUri = Uri.fromFile(new File(imagePath));
                                    profileImage.setImageURI(myUri);
                                } else {
                                    dialogHelper.showToast("Please select Max 2 MB Size of File");
                                    imagePath = "";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                dialogHelper.showToast("Something is wrong");
                                // Only the original path is cleared here, so a failed compression
                                // never leaves an uncompressed file set for upload.
                                if (imagePath.equals(chosenImage.getFilePathOriginal())) {
                                    imagePath = "";
                                }
                            }
                        } catch (final Exception e) {
                        }
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored. imagePicker is only null here
        // if this instance never opened the picker. In that case it is rebuilt from the incoming
        // requestCode and the pickerResult saved from choose().
        if (resultCode == RESULT_OK) {
            try {
                if (imagePicker == null) {
                    imagePicker = new ImageChooserManager(this, requestCode);
                    imagePicker.setImageChooserListener(this);
                    imagePicker.reinitialize(pickerResult);
                }
                // Hands the activity result to the picker, which reports back through
                // onImageChosen or onError.
                imagePicker.submit(requestCode, data);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.profile_image:
            {
                try
                {
                    // The keyboard is closed first so it does not cover the chooser dialog.
                    AppHelper.hideKeyboard(this);
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
                    builderSingle.setTitle(getString(R.string.attachment).toString().toUpperCase());
                    builderSingle.setMessage(getString(R.string.photoSelectionMessgae));
                    builderSingle.setPositiveButton(getString(R.string.gallery), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The same number is both the chooser type given to
                            // ImageChooserManager and the request code that later reaches
                            // onActivityResult, where a rebuilt picker is created from it.
                            pickerRequestCode = 291;
                            imagePicker = new ImageChooserManager(SignupActivity.this, 291);
                            imagePicker.setImageChooserListener(SignupActivity.this);
                            try {
                                // The value from choose() is kept so that onActivityResult can restore
                                // it into a rebuilt picker.
                                pickerResult = imagePicker.choose();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    });
                    builderSingle.setNegativeButton(getString(R.string.camera), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Same flow as the other button but with the second chooser type; the
                            // latest choice replaces imagePicker and pickerResult.
                            pickerRequestCode = 294;
                            imagePicker = new ImageChooserManager(SignupActivity.this, 294);
                            imagePicker.setImageChooserListener(SignupActivity.this);
                            try {
                                pickerResult = imagePicker.choose();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    });
                    // Cancel only closes the dialog and leaves the picker state unchanged.
                    builderSingle.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                        }
                    });
                    builderSingle.show();
                }catch (Exception e)
                {

                }
                break;
            }
            case R.id.btn_signup: {
                // The retry is synchronous, and the validation chain below checks fcmToken again
                // in the same tap, so a retry that succeeds lets this tap go through.
                if (fcmToken==null)
                {
                    try
                    {
                        fetchFcmToken();
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (fcmToken.equalsIgnoreCase("")||fcmToken.toString().trim().length()==0)
                {
                    try
                    {
                        fetchFcmToken();
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // Only the first failing check sets the message, in a fixed order: name, mobile,
                // email present, email format, password, confirmation, match, privacy box, token.
                // The string "True" means every check passed; a mobile of "98765" with an empty
                // email shows the mobile message only.
                String msgtoShow;
                if (nameInput.getText().toString().trim().length() == 0 || nameInput.getText().toString().trim().equalsIgnoreCase("")) {
                    msgtoShow = getString(R.string.enterName);
                } else if (mobileInput.getText().toString().trim().length() < 10 || mobileInput.getText().toString().trim().equalsIgnoreCase("")) {
                    msgtoShow = getString(R.string.entermobnum);
                } else if (emailInput.getText().toString().trim().length() == 0 || emailInput.getText().toString().trim().equalsIgnoreCase("")) {
                    msgtoShow = getString(R.string.enterEmail);
                } else if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
                    msgtoShow = getString(R.string.enterValidEmail);
                } else if (passwordInput.getText().toString().trim().length() == 0 || passwordInput.getText().toString().trim().equalsIgnoreCase("")) {
                    msgtoShow = getString(R.string.enterPassword);
                } else if (confirmPasswordInput.getText().toString().trim().length() == 0 || confirmPasswordInput.getText().toString().trim().equalsIgnoreCase("")) {
                    msgtoShow = getString(R.string.enterConfirmPAssword);
                } else if (!passwordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())) {
                    msgtoShow = getString(R.string.passwordnotMathch);
                }
                else if (!privacyCheckBox.isChecked())
                {
                    msgtoShow=getString(R.string.accept_privacy);
                }
                else if (fcmToken==null)
                {
                    msgtoShow=getString(R.string.pleasewait);
                }
                else if (fcmToken.equalsIgnoreCase("")||fcmToken.toString().trim().length()==0)
                {
                    msgtoShow=getString(R.string.pleasewait);
                }
                else {
                    msgtoShow = "True";
                }
                // Connectivity is tested before the validation result is looked at, so when
                // offline the no-internet toast is shown even for an invalid form.
                if (connectionHelper.isConnected()) {
                    if (msgtoShow.equalsIgnoreCase("True")) {
                        // These fields are the snapshot UploadTask reads; name and mobile are
                        // trimmed, while email, password and referral code are taken as typed.
                        username = nameInput.getText().toString().trim();
                        mobile = mobileInput.getText().toString().trim();
                        email = emailInput.getText().toString();
                        // A hash of two string resources and two constants, computed through
                        // PreferenceStore.
                        token=sessionManager.hash(getString(R.string.myMobile)+getString(R.string.myNumber) +AppConstants.loginKey+AppConstants.userIdKeyName);
                        password = passwordInput.getText().toString();
                        referralCode = refCodeInput.getText().toString();
                        // The hash is wrapped in a prefix made by randomSample with argument 2 and
                        // a suffix made by randomSample with argument 1, both drawn from the
                        // 32-character UUID without hyphens.
                        token=PreferenceStore.randomSample(requestUuid.toString().replace("-",""),2)+token+PreferenceStore.randomSample(requestUuid.toString().replace("-",""),1);
                        // A new task is made for each valid tap and kept in uploadTask so that
                        // onDestroy can cancel it.
                        uploadTask = new UploadTask();
                        uploadTask.execute();
                    } else {
                        dialogHelper.showToast(msgtoShow);
                    }
                } else {
                    dialogHelper.showToast(getResources().getString(R.string.noInternet));
                }
                break;
            }
            default:
                break;
        }
    }
    String username = "";
    String password = "";
    String email = "";
    String referralCode = "";
    String mobile = "";
    /**
     * Set by the photo flow; an empty string means no photo is attached.
     */
    String imagePath = "";
    UploadTask uploadTask;

    /**
     * A signup still running is cancelled with its screen, so that it never reaches the views of
     * a destroyed activity; its loading dialog closes with the screen.
     */
    @Override
    protected void onDestroy() {
        if (uploadTask != null) {
            uploadTask.cancel(true);
            dialogHelper.loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Runs one registration request; response carries the server body from the background thread
     * to onPostExecute.
     */
    private final class UploadTask extends AsyncTask<Void, Void, Void> {
        String response = "";
        private UploadTask(){

        }
        @Override
        protected void onPreExecute() {
            // The loading dialog is shown before the background work starts and dismissed in
            // onPostExecute or onDestroy.
            super.onPreExecute();
            if (dialogHelper!=null)
            {
                dialogHelper.showLoading();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<String> params_key = new ArrayList<String>();
            ArrayList<String> params_value = new ArrayList<String>();
            if (fcmToken!=null)
            {
                // The token is stored under tokenKey before it is sent; commit writes it
                // synchronously on this background thread.
                sessionManager.preferences.edit().putString(sessionManager.tokenKey, ""+fcmToken).commit();
            }
            // params_key and params_value are parallel lists: the key at each index belongs to the
            // value at the same index, so any addition must go into both lists at the same
            // position.
            params_key.add(AppConstants.tokenKeyName);
            params_value.add(fcmToken);
            params_key.add(AppConstants.nameKeyName);
            params_value.add(username);
            // The email value goes under the key taken from the R.string.username resource.
            params_key.add(getResources().getString(R.string.username));
            params_value.add(email);
            params_key.add(getResources().getString(R.string.mobile));
            params_value.add(mobile);
            params_key.add(AppConstants.passwordKeyName);
            params_value.add(password);
            params_key.add(AppConstants.fileNameKey);
            params_value.add(imagePath);
            params_key.add(getResources().getString(R.string.myime));
            params_value.add(imei);
            params_key.add(AppConstants.networkTypeKeyName);
            // A fixed value, sent with every request.
            params_value.add("2");
            params_key.add(getResources().getString(R.string.d_type));
            params_value.add(AppConstants.valueA);
            params_key.add(AppConstants.extrasKeyName);
            // Extras come from preferences under extrasKey and default to an empty string when
            // absent.
            params_value.add(sessionManager.preferences.getString(sessionManager.extrasKey, ""));
            params_key.add(AppConstants.referCodeKey);
            params_value.add(referralCode);
            params_key.add(getResources().getString(R.string.a_id));
            params_value.add(androidId);
            params_key.add(getResources().getString(R.string.umn));
            params_value.add(token);


            // Both branches make the same call, passing imagePath (empty when no photo was kept)
            // together with the literal "file_name" as the last argument.
            if (imagePath.equals("")) {
                response = ApiClient.upload(AppConstants.blankString +(AppConstants.registerUrl),
                        imagePath, params_key, params_value, "file_name");
            } else {
                response = ApiClient.upload(AppConstants.blankString +(AppConstants.registerUrl),
                        imagePath, params_key, params_value, "file_name");

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialogHelper!=null)
            {
                // Dismissed before the result is handled, so the dialog closes on every outcome,
                // including a parse failure.
                dialogHelper.loadingDialog.dismiss();
            }
            if (response != null) {
                if (!response.equalsIgnoreCase("")) {
                    try {
                        JSONObject jobjMain = new JSONObject(response);
                        if (jobjMain.getString("status").equalsIgnoreCase("True")) {
                            dialogHelper.showToast(jobjMain.getString("msg") + "");
                            // Closing the activity triggers onDestroy, which then finds uploadTask
                            // set and calls cancel on the task that has already finished.
                            finish();
                        } else {
                            dialogHelper.showToast(jobjMain.getString("msg") + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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

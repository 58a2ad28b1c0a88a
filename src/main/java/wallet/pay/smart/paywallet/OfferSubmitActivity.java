/*
 * Lets the user pick one review screenshot from the gallery, compress it and preview it, then
 * uploads it with the offer's details from the launching intent and shows the server's answer.
 * Choosing from the gallery builds the ImageChooserManager and keeps its pending path. The result
 * comes back through onActivityResult into onImageChosen, which sets imagePath. imagePath is the
 * state shared by the chooser callbacks, the submit button and OfferSubmitTask. onCreate must have
 * run first, because it fills the offer fields and requestKey that the task sends.
 */
package wallet.pay.smart.paywallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.AppHelper;
import wallet.pay.smart.paywallet.util.BaseActivity;
import wallet.pay.smart.paywallet.util.ImageResizer;
import wallet.pay.smart.paywallet.util.PreferenceStore;

public class OfferSubmitActivity extends BaseActivity implements View.OnClickListener, ImageChooserListener {
    /**
     * Created when the user picks the gallery option; it can be null when a result arrives, and
     * onActivityResult then builds a new one.
     */
    ImageChooserManager imagePicker;
    int requestCode;
    private Bundle extras;
    private String applicationId = "";
    private String appName = "";
    private String packageName = "";
    private String installAmount = "";
    private String installDays = "";
    private String offerDate = "";
    private String todayDate = "";
    private String appIcon = "";
    /**
     * Built in onCreate and sent as the value of the R.string.umn field.
     */
    private String requestKey = "";
    private TextView noteView;
    private AppCompatImageView backImageView;
    private AppCompatTextView toolTitleView;
    private Button submitButton;
    private UUID requestId;
    /**
     * Value returned by choose(), passed to reinitialize when the chooser has to be rebuilt.
     */
    String pendingPhotoPath;
    ImageResizer fileHelper;
    ImageView reviewImage;
    /**
     * An empty string means no accepted image; otherwise it holds the path of the compressed file
     * that passed the size check, and submit is refused while it is empty.
     */
    String imagePath = "";

    @Override
    public final void onError(String s) {

    }

    /**
     * The chooser reports here, and the work is posted to the UI thread because it updates
     * reviewImage and shows dialogs.
     */
    @Override
    public final void onImageChosen(final ChosenImage chosen) {
        try {
            // The original path is stored first, so the catch below can tell whether compression
            // had already replaced it.
            imagePath = chosen.getFilePathOriginal();
            OfferSubmitActivity.this.runOnUiThread(new Runnable() {
                public final void run() {
                    if (chosen != null) {
                        try {
                            String imagePath = OfferSubmitActivity.this.imagePath;
                            // compressImage returns the path of the compressed file, which is
                            // checked and kept instead of the original.
                            imagePath = ImageResizer.compressImage(imagePath);
                            // Integer division floors twice, so only files under 2 MiB pass:
                            // 2,097,151 bytes gives 2047 then 1 and is accepted, while 2,097,152
                            // bytes gives 2048 then 2 and is rejected.
                            if (new File(imagePath).length() / 1024L / 1024L < 2L) {
                                OfferSubmitActivity.this.imagePath = imagePath;
                                Uri uri = Uri.fromFile(new File(OfferSubmitActivity.this.imagePath));
                                reviewImage.setImageURI(uri);
                            } else {
                                messageDialog.showMessage("Please select Max 2 MB Size of File");
                                // Clearing the path makes the submit button refuse until a smaller
                                // image is chosen.
                                OfferSubmitActivity.this.imagePath = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            messageDialog.showMessage("Something is wrong");
                            // The field is only overwritten at the accepted branch, so it still
                            // equals the original path when compression or the size check threw;
                            // that unverified path is dropped, while an already accepted
                            // compressed path is kept.
                            if (OfferSubmitActivity.this.imagePath.equals(chosen.getFilePathOriginal())) {
                                OfferSubmitActivity.this.imagePath = "";
                            }
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves any earlier image and imagePath unchanged.
        if (resultCode == RESULT_OK) {
            try {
                // Rebuilds the chooser with the incoming request code and the pending path, so the
                // result can still be processed when no picker instance exists.
                if (imagePicker == null) {
                    imagePicker = new ImageChooserManager(this, requestCode);
                    imagePicker.setImageChooserListener(this);
                    imagePicker.reinitialize(pendingPhotoPath);
                }
                // Hands the result to the chooser, which then calls onImageChosen or onError.
                imagePicker.submit(requestCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnSubmit:
                // isValidate ends up either as the text "true" or as the message to show the user.
                String isValidate="Please Select "+ appName +"Review Screen Shot";
               if(imagePath.equalsIgnoreCase("")){
                   isValidate="Please Select "+ appName +"Review Screen Shot";
               }else {
                   isValidate="true";
               }
                if (isValidate.equalsIgnoreCase("true")) {
                    // The task is kept in submitTask so onDestroy can cancel it; the loading
                    // dialog stays up until onPostExecute or onDestroy dismisses it.
                    if (sessionHelper.isConnected()) {
                        if (uiHelper != null) uiHelper.showLoading();
                        submitTask = new OfferSubmitTask();
                        submitTask.execute();
                    } else {
                        messageDialog.showMessage(getResources().getString(R.string.noInternet));

                    }
                } else {
                    messageDialog.showMessage(isValidate);

                }
                break;

            case R.id.imgReview:
                try {
                    AppHelper.hideKeyboard(this);
                    AlertDialog.Builder reviewOptions = new AlertDialog.Builder(this);
                    reviewOptions.setTitle(getString(R.string.attachment).toString().toUpperCase());
                    reviewOptions.setMessage(getString(R.string.photoSelectionMessgae));
                    reviewOptions.setPositiveButton(getString(R.string.gallery), new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            // The code is stored in the field and given to the chooser;
                            // onActivityResult does not compare it.
                            requestCode = 291;
                            imagePicker = new ImageChooserManager(OfferSubmitActivity.this, requestCode);
                            imagePicker.setImageChooserListener(OfferSubmitActivity.this);
                            try {
                                // choose() opens the gallery; its return value is what
                                // onActivityResult needs if it has to rebuild the chooser.
                                pendingPhotoPath = imagePicker.choose();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    reviewOptions.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    reviewOptions.show();
                } catch (Exception e) {
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_submit);
        // Without extras every offer field keeps its "" default; with extras, a missing key leaves
        // that field null, so appName would show as "null" in the note text.
        extras = getIntent().getExtras();
        fileHelper = new ImageResizer(this);
        if (extras != null) {
            applicationId = extras.getString("application_id");
            appName = extras.getString("name");
            packageName = extras.getString("pkg_name");
            installAmount = extras.getString("install_amount");
            installDays = extras.getString("install_days");
            offerDate = extras.getString("offer_date");
            todayDate = extras.getString("today_date");
            appIcon = extras.getString("app_icon");
        }
        toolTitleView = (AppCompatTextView) findViewById(R.id.toolTitle);
        backImageView = (AppCompatImageView) findViewById(R.id.imageViewBack);
        toolTitleView.setText("Upload Review");
        backImageView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                finish();
            }
        });
        noteView = (TextView) findViewById(R.id.txtNote);
        noteView.setText("Upload " + appName + " Review Screen Shot");
        reviewImage = (ImageView) findViewById(R.id.imgReview);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        // A new random id for each screen instance, used only to build requestKey.
        requestId = UUID.randomUUID();
        submitButton.setTypeface(AppHelper.fontBold);
        submitButton.setOnClickListener(this);
        reviewImage.setOnClickListener(this);
        // The base key comes from the user id and the R.string.register text before it is wrapped
        // below.
        requestKey = prefs.buildKey(prefs.getUserId(), this.getResources().getString(R.string.register));
        // Wrap the key with fragments of the random request id
        requestKey = PreferenceStore.randomSample(this.requestId.toString().replace("-", ""), 2) + requestKey + PreferenceStore.randomSample(this.requestId.toString().replace("-", ""), 1);
    }

    OfferSubmitTask submitTask;

    /**
     * A submit still running is cancelled with its screen, so that it never reaches the views of a
     * destroyed activity; its loading dialog closes with the screen.
     */
    @Override
    protected void onDestroy() {
        if (submitTask != null) {
            submitTask.cancel(true);
            uiHelper.loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Runs the upload off the UI thread and reports the result on it; responseBody carries the
     * server reply from doInBackground to onPostExecute.
     */
    private final class OfferSubmitTask extends AsyncTask<Void, Integer, Void> {
        String responseBody = "";

        private OfferSubmitTask() {
        }

        protected final void onPreExecute() {
            super.onPreExecute();

        }

        public final Void doInBackground(Void... param) {
            // keys and values are parallel lists: the entry at each index of keys names the value
            // at the same index, so every add must stay paired.
            ArrayList<String> keys = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            keys.add(getResources().getString(R.string.user_id));
            values.add(prefs.getUserId());
            keys.add(getResources().getString(R.string.umn));
            values.add(requestKey);
            keys.add(getResources().getString(R.string.myime));
            values.add(prefs.getImeiDevice());
            keys.add(getResources().getString(R.string.para_pkg_name));
            values.add(packageName);
            keys.add(getResources().getString(R.string.para_install_amount));
            values.add(installAmount);
            keys.add(AppConstants.offerDateKey);
            values.add(offerDate);
            keys.add(getResources().getString(R.string.app_id));
            values.add(applicationId);
            // When no image is set the upload is skipped and responseBody stays "", which
            // onPostExecute reports as "Please Try Again".
            if(!imagePath.equals("")) {
                // The compressed file at imagePath is sent together with the paired fields; the
                // return value is the raw response text.
                responseBody = ApiClient.upload(AppConstants.blankString + AppConstants.offerSubmitUrl, imagePath, keys, values, "play_screen");
            }
            return null;
        }

        protected final void onPostExecute(final Void unused) {
            super.onPostExecute(unused);
            // The loading dialog is dismissed before the reply is checked, so every outcome below
            // leaves it closed.
            if (uiHelper != null) uiHelper.loadingDialog.dismiss();
            // A null reply, an empty reply and unparsable JSON all give the same retry message.
            if (responseBody != null) {
                if (!responseBody.equalsIgnoreCase("")) {
                    try {
                        JSONObject obj = new JSONObject(responseBody);
                        // getString throws when "status" or "message" is absent, which lands in
                        // the catch; a status of "True" in any letter case shows the message and
                        // closes the screen, anything else only shows it.
                        if (obj.getString("status").equalsIgnoreCase("True")) {
                            messageDialog.showMessage("" + obj.getString("message"));
                            OfferSubmitActivity.this.finish();
                        } else {
                            messageDialog.showMessage("" + obj.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        messageDialog.showMessage("Please Try Again");
                    }
                } else {
                    messageDialog.showMessage("Please Try Again");
                }

            } else {
                messageDialog.showMessage("Please Try Again");
            }
        }
    }
}

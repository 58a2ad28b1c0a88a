/*
 * Lets the user pick one review image from the gallery, shrink it, preview it and post it with the
 * user id, a request token and the device IMEI. Tapping the image opens a dialog whose gallery
 * button starts an ImageChooserManager. The picker result comes back through onActivityResult,
 * which hands it to the chooser, which calls onImageChosen. That callback compresses the file,
 * checks its size and stores the accepted path in imagePath. The submit button reads imagePath,
 * checks connectivity and starts ReviewUploadTask, which posts the file and closes the screen when
 * the server reports success.
 */
package wallet.pay.smart.paywallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

import wallet.pay.smart.paywallet.util.AppHelper;
import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.BaseActivity;
import wallet.pay.smart.paywallet.util.ImageResizer;
import wallet.pay.smart.paywallet.util.PreferenceStore;

/**
 * Screen for choosing one review image, shrinking it and posting it together with the user id, a
 * request token and the device IMEI. It implements ImageChooserListener so the picker can call back with the chosen
 * image or an error.
 */
public class Upload_Review_Activity extends BaseActivity implements View.OnClickListener, ImageChooserListener {
    ImageView reviewImage;
    private Button submitButton;
    private String token = "";
    private UUID requestId;
    ImageResizer imageHelper;
    /**
     * Path of the compressed image that passed the size check. An empty value means nothing is
     * selected, which blocks submit and skips the upload.
     */
    String imagePath="";
    int requestCode;
    /**
     * Value returned by choose(), kept so that a chooser rebuilt in onActivityResult can be
     * reinitialized with it.
     */
    String cameraPath;
    /**
     * The chooser that receives picker results. It is replaced on every gallery tap and rebuilt in
     * onActivityResult when null.
     */
    ImageChooserManager uploader;
    private AppCompatImageView backButton;
    private AppCompatTextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_review);

        titleView = (AppCompatTextView) findViewById(R.id.toolTitle);
        backButton = (AppCompatImageView) findViewById(R.id.imageViewBack);


        imageHelper = new ImageResizer(this);

        titleView.setText("Upload PW Review");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        reviewImage = (ImageView) findViewById(R.id.imgReview);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        // Each screen gets a fresh UUID. Its dash-free form feeds the PreferenceStore.randomSample
        // calls that wrap the token.
        requestId =UUID.randomUUID();
        submitButton.setTypeface(AppHelper.fontBold);

        submitButton.setOnClickListener(this);
        reviewImage.setOnClickListener(this);
        //get token
        token = prefs.buildKey(prefs.getUserId(), getResources().getString(R.string.register));
        // The key built from the user id and the register string is wrapped: randomSample output
        // (argument 2) from the dash-free request id goes in front and another (argument 1)
        // behind. The result is sent as the umn field.
        token=PreferenceStore.randomSample(requestId.toString().replace("-",""),2)+token+PreferenceStore.randomSample(requestId.toString().replace("-",""),1);
    }

    @Override
    protected void onActivityResult(int requestCodes, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCodes, resultCode, imageReturnedIntent);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored, so any earlier
        // selection stays.
        if (resultCode == RESULT_OK) {
            try {
                // When no chooser is held, one is built from the returned request code and
                // reinitialized with the saved cameraPath, so the result can still reach
                // onImageChosen.
                if (uploader == null) {
                    uploader = new ImageChooserManager(this, requestCodes);
                    uploader.setImageChooserListener(this);
                    uploader.reinitialize(cameraPath);
                }
                // The chooser takes the returned intent and reports through onImageChosen or
                // onError. Any exception is only printed.
                uploader.submit(requestCodes, imageReturnedIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onImageChosen(ChosenImage image) {
        try {
            imagePath = image.getFilePathOriginal();
            // The work is posted to the UI thread because it sets the preview and may show
            // dialogs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (image != null) {
                        try {

                            String compressedPath = ImageResizer.compressImage(imagePath);
                            File imgFile = new File(compressedPath);

                            // Bytes are divided by 1024 twice. For example, 1,572,864 bytes gives
                            // 1536 KB, or 1.5 MB, which is kept. 3,145,728 bytes gives 3.0 MB,
                            // which is rejected. Only the compressed file is measured.
                            float sizeKB = (float) imgFile.length() / 1024;
                            float sizeMb = (sizeKB / 1024);
                            if (sizeMb < 2) {
                                imagePath = compressedPath;
                                Uri uri = Uri.fromFile(new File(imagePath));
                                reviewImage.setImageURI(uri);
                            } else {
                                messageDialog.showMessage("Please select Max 2 MB Size of File");
                                // Clearing the path makes a later submit report the missing
                                // selection instead of uploading the rejected file.
                                imagePath="";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            messageDialog.showMessage("Something is wrong");
                            // imagePath still holds the original path unless the failure came
                            // after it switched to the compressed file. Only in the first case is
                            // the selection cleared.
                            if (imagePath.equals(image.getFilePathOriginal())) {
                                imagePath = "";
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
    public void onError(String errorReason) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnSubmit:
                // validate ends up holding either the error text to show or the marker "true".
                String validate = "";
                if (imagePath.equalsIgnoreCase("")) {

                    validate = getResources().getString(R.string.selectReview);
                } else {
                    validate = "true";
                }

                if (validate.equalsIgnoreCase("true")) {
                    // Without a connection only a message is shown and no task starts.
                    if (sessionHelper.isConnected()) {
                        if (uiHelper != null) uiHelper.showLoading();
                        // The task is kept in the field so that onDestroy can cancel it.
                        uploadTask = new ReviewUploadTask();
                        uploadTask.execute();
                    } else
                        messageDialog.showMessage(getResources().getString(R.string.noInternet));
                } else {
                    messageDialog.showMessage(validate);

                }
                break;
            case R.id.imgReview:
               try {
                   AppHelper.hideKeyboard(this);
                   android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Upload_Review_Activity.this);
                   builder.setTitle(getString(R.string.attachment).toString().toUpperCase());
                   builder.setMessage(getString(R.string.photoSelectionMessgae));
                   builder.setPositiveButton(getString(R.string.gallery), new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           // This request code is passed to ImageChooserManager and comes back as requestCodes in
                           // onActivityResult.
                           requestCode = 291;
                           // Each gallery tap makes a new chooser bound to this activity,
                           // replacing any earlier one.
                           uploader = new ImageChooserManager(Upload_Review_Activity.this, requestCode);
                           uploader.setImageChooserListener(Upload_Review_Activity.this);
                           try {
                               // choose() launches the picker. Its return value is kept for a
                               // possible rebuild in onActivityResult, and failures are only
                               // printed.
                               cameraPath = uploader.choose();
                           }  catch (IllegalArgumentException e) {
                               e.printStackTrace();
                           } catch (Exception e) {
                               e.printStackTrace();
                           }
                       }
                   });

                   // Cancel does nothing beyond closing the dialog.
                   builder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int whichButton) {

                       }
                   });

                   builder.show();
               }catch (Exception e){

               }

                break;

        }
    }

    ReviewUploadTask uploadTask;

    /**
     * An upload still running is cancelled with its screen, so that it never reaches the views of a
     * destroyed activity; its loading dialog closes with the screen.
     */
    @Override
    protected void onDestroy() {
        if (uploadTask != null) {
            uploadTask.cancel(true);
            uiHelper.loadingDialog.dismiss();
        }
        super.onDestroy();
    }

//submit upload image
    private final class ReviewUploadTask extends AsyncTask {
        /**
         * The result stays empty when no image path is set, which leads onPostExecute to "Please
         * Try Again".
         */
        String result = "";

        @Override
        protected final Object doInBackground(Object[] params) {
            // name and value are parallel lists: entry i of name labels entry i of value, so adds
            // must stay paired and in the same order.
            ArrayList<String> name = new ArrayList<>();
            ArrayList<String> value = new ArrayList<>();
            name.add(getResources().getString(R.string.user_id));
            value.add(prefs.getUserId());
            name.add(getResources().getString(R.string.umn));
            value.add(token);
            name.add(getResources().getString(R.string.myime));
            value.add(prefs.getImeiDevice());

            if (!imagePath.equals("")) {
                // The multipart upload runs on the background thread and sends the file under the
                // field rating_image.
                result = ApiClient.upload(AppConstants.blankString + AppConstants.uploadRatingsImgUrl, imagePath, name, value, "rating_image");
            }
            return null;

        }

        @Override
        protected final void onPostExecute(Object object) {
            super.onPostExecute((Void) object);
            // The loading dialog shown in onClick is dismissed before the response is examined.
            if (uiHelper != null) uiHelper.loadingDialog.dismiss();
            if (result != null) {
                if (!result.equalsIgnoreCase("")) {

                    try {
                        JSONObject jObj = new JSONObject(result);
                        // status is compared to "True" ignoring case. On success the server
                        // message is shown and the screen closes; otherwise the message is shown
                        // and the user can retry. A missing key throws and falls to the generic
                        // message.
                        if (jObj.getString("status").equalsIgnoreCase("True")) {
                            messageDialog.showMessage("" + jObj.getString("message"));
                          Upload_Review_Activity.this.finish();
                        } else {
                            messageDialog.showMessage("" + jObj.getString("message"));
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

        /**
         * Nothing is added here, because the loading dialog is already shown in onClick before
         * execute.
         */
        protected final void onPreExecute() {
            super.onPreExecute();

        }
    }
}

/*
 * Lets the user attach an image of a Paytm QR code, enter a Paytm name and upload both for the
 * logged-in account. Tapping the image opens a dialog whose gallery button starts an
 * ImageChooserManager. The chosen file comes back through onActivityResult to onImageChosen, which
 * compresses it, enforces a size limit, previews it and keeps its path in imagePath. Submit
 * validates that path and the name, then runs UploadTask, which posts the user id, the wrapped
 * token built in onCreate, the device id, the mobile number and the name along with the image. The
 * screen finishes when the server reports success, and onDestroy cancels a running upload.
 */
package wallet.pay.smart.paywallet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class Upload_PaytmCode_Activity extends BaseActivity implements View.OnClickListener,ImageChooserListener {
    /**
     * Last request code set by the gallery button; onActivityResult uses the code it is handed
     * instead of this field.
     */
    int requestCode;
    private AppCompatTextView titleView;
    private AppCompatImageView backButton;
    private TextView noteView,numberView;
    private Button submitButton;
    private EditText nameInput;
    /**
     * Random for each screen instance, so the samples wrapped around the token differ each time
     * the screen opens.
     */
    private UUID requestId;
    private String token="";
    ImageView barcodeImage;
    /**
     * imagePath is "" until a valid image is chosen and is reset to "" when a chosen image is
     * rejected. capturedImagePath holds what choose() returned and is kept for rebuilding the
     * chooser.
     */
    String imagePath="",capturedImagePath;
    /**
     * Created by the gallery button, and recreated in onActivityResult if it is null there.
     */
    ImageChooserManager picker;
    ImageResizer fileUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadpaytm_code);
        titleView = (AppCompatTextView)findViewById(R.id.toolTitle);
        backButton = (AppCompatImageView) findViewById(R.id.imageViewBack);
        fileUtils = new ImageResizer(Upload_PaytmCode_Activity.this);

        titleView.setText("Upload Paytm Code");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noteView = (TextView)findViewById(R.id.txtNote);
        barcodeImage = (ImageView)findViewById(R.id.imgBarcode);
        numberView = (TextView)findViewById(R.id.edtNumber);
        nameInput = (EditText)findViewById(R.id.edtName);
        submitButton = (Button)findViewById(R.id.btnSubmit);
        requestId = UUID.randomUUID();
        // The mobile number comes from stored preferences and is shown, not typed.
        numberView.setText(""+prefs.getMobile());
        nameInput.setTypeface(AppHelper.fontRegular);
        numberView.setTypeface(AppHelper.fontRegular);
        noteView.setTypeface(AppHelper.fontBold);
        submitButton.setTypeface(AppHelper.fontBold);
        barcodeImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // the key is wrapped between two samples taken from the request id
        token=prefs.buildKey(prefs.getUserId(),getResources().getString(R.string.register));
        // Dashes are removed from the id before sampling, so the samples come only from its 32 hex
        // digits.
        token= PreferenceStore.randomSample(requestId.toString().replace("-", ""),2)+token+ PreferenceStore.randomSample(requestId.toString().replace("-", ""), 1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, leaving any earlier image in place.
        if (resultCode == Activity.RESULT_OK) {
            try {
                // When picker is null here, it is rebuilt with the incoming request code and
                // reinitialised with the path saved from choose() before the result is handed to
                // it.
                if (picker == null) {
                    picker = new ImageChooserManager(this, requestCode);
                    picker.setImageChooserListener(this);
                    picker.reinitialize(capturedImagePath);
                }
                // submit delivers the result to onImageChosen or onError through the listener set
                // above.
                picker.submit(requestCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSubmit:
                // msg doubles as a flag: "true" means every check passed, and any other value is
                // the error to show.
                String msg = "";

                // The image is checked before the name, so only the first failing check is
                // reported.
                if (imagePath.equalsIgnoreCase("")) {
                    msg = getResources().getString(R.string.pleaseselectQrCode);
                }

                else if (nameInput.getText().toString().trim().equalsIgnoreCase("")) {
                    msg = getResources().getString(R.string.enterPaytmName);
                    nameInput.setError(getResources().getString(R.string.enterPaytmName));
                } else {
                    msg = "true";
                }

                if (msg.equalsIgnoreCase("true")) {
                    // The loading dialog is shown before the task starts and is closed in
                    // onPostExecute or onDestroy.
                    if (sessionHelper.isConnected()) {
                        if (uiHelper != null) {
                            uiHelper.showLoading();
                        }
                        // Each submit creates a new task and overwrites this field, so onDestroy
                        // cancels only the latest one.
                        uploadTask = new UploadTask();
                        uploadTask.execute();
                    } else {
                        messageDialog.showMessage(getResources().getString(R.string.noInternet));
                    }
                } else {
                    messageDialog.showMessage(msg);
                }
                break;
            case R.id.imgBarcode:
                try{
                    // The keyboard is hidden first so it does not sit over the dialog.
                    AppHelper.hideKeyboard(Upload_PaytmCode_Activity.this);
                    android.support.v7.app.AlertDialog.Builder builder_request = new android.support.v7.app.AlertDialog.Builder(
                            Upload_PaytmCode_Activity.this);

                    builder_request.setTitle(getString(R.string.attachment).toString().toUpperCase());

                    builder_request.setMessage(getString(R.string.photoSelectionMessgae));

                    builder_request.setPositiveButton((getString(R.string.gallery)), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // request code used when picking from the gallery
                            requestCode = 291;
                            picker = new ImageChooserManager(Upload_PaytmCode_Activity.this, 291);
                            picker.setImageChooserListener(Upload_PaytmCode_Activity.this);
                            try {
                                // The returned path is kept so onActivityResult can reinitialise a
                                // new picker if this instance is gone.
                                capturedImagePath = picker.choose();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    // Cancel does nothing beyond closing the dialog.
                    builder_request.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder_request.show();

                }catch (Exception e){

                }
                break;
        }
    }

    @Override
    public void onImageChosen(final ChosenImage result) {
        try {
            // The original path is stored first; it is replaced by the compressed path inside the
            // runnable.
            imagePath=result.getFilePathOriginal();
            // The preview and any message dialog are posted through runOnUiThread because they
            // touch views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (result != null) {
                        try{
                            // imagePath moves to the compressed file before the size check, so the
                            // limit applies to the compressed image.
                            imagePath= ImageResizer.compressImage(imagePath);
                            // Integer division truncates to whole megabytes, so only files under 2
                            // MiB pass. For example, 2,000,000 bytes gives 1953 KB, then 1 MB, and
                            // is accepted; 2,097,152 bytes gives 2 and is rejected.
                            long file_size= (new File(imagePath).length()/1024)/1024;
                            if(file_size<2){

                                Uri uri = Uri.fromFile(new File(imagePath));
                                barcodeImage.setImageURI(uri);
                            }else{
                                messageDialog.showMessage("Please select Max 2 MB Size of File");
                                // Clearing the path makes the next submit ask for a QR code again;
                                // the earlier preview image stays on screen.
                                imagePath="";
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            messageDialog.showMessage("Something is wrong");
                            // If compression failed before imagePath changed, the original path is
                            // dropped; if it had already changed, the compressed path is kept.
                            if(imagePath.equals(result.getFilePathOriginal())){
                                imagePath="";
                            }

                        }

                    }
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooser errors are ignored, and imagePath stays as it was.
     */
    @Override
    public void onError(String s) {

    }
    UploadTask uploadTask;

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

    /**
     * Runs the upload off the main thread and handles the server's reply back on it.
     */
    private final class UploadTask extends AsyncTask<Void,Void,Void> {
        /**
         * Stays "" if no request is made, which onPostExecute treats the same as a failed call.
         */
        String response="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();



        }

        @Override
        protected Void doInBackground(Void... params) {

            // Keys and values are parallel lists: each add to one must be matched by an add to the
            // other at the same position.
            ArrayList<String> keys=new ArrayList<>();
            ArrayList<String> values=new ArrayList<>();
            keys.add(getResources().getString(R.string.user_id));
            values.add(prefs.getUserId() );
            keys.add(getResources().getString(R.string.umn));
            values.add(token);
            keys.add(getResources().getString(R.string.myime));
            values.add(prefs.getImeiDevice() );
            keys.add(getResources().getString(R.string.mobile));
            values.add(numberView.getText().toString().trim() );
            keys.add(AppConstants.nameKeyName);
            values.add(nameInput.getText().toString().trim());
            // Guards the upload call; validation in onClick already requires a path.
            if(!imagePath.equals("")) {
                // The image is sent under the field name "paytm_barcode" together with the
                // key/value pairs.
                response = ApiClient.upload(AppConstants.blankString + AppConstants.uploadPaytmImgUrl,imagePath,keys,values,"paytm_barcode");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            // The dialog is dismissed before the reply is parsed, so every outcome below closes
            // it.
            if(uiHelper!=null){
                uiHelper.loadingDialog.dismiss();
            }

            if(response!=null){
                if(!response.equalsIgnoreCase("")){
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        // Success is a "status" of "True" in any letter case: the server's message
                        // is shown and the screen closes. Any other status shows the message and
                        // keeps the screen open for another try.
                        if(jsonObject.getString("status").equalsIgnoreCase("True")){
                            messageDialog.showMessage(""+jsonObject.getString("message"));
                            finish();

                        }else{
                            messageDialog.showMessage(""+jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        messageDialog.showMessage("Please Try Again");
                    }

                }else {
                    messageDialog.showMessage("Please Try Again");
                }
            }else {
                messageDialog.showMessage("Please Try Again");
            }





        }
    }
}

/*
 * Lets the user edit date of birth, gender, blood group, address and a profile photo, prefilling
 * each field from prefs in onCreateView and sending them in one multipart upload. A photo goes
 * from the Gallery/Camera dialog through ImageChooserManager and onActivityResult into
 * onImageChosen, which compresses it, checks its size and keeps its path in filePath; an empty
 * filePath means no photo. The listeners and setup code write gender, bloodGroup, filePath and
 * profileToken, and ProfileSubmitTask reads all four when the form is submitted. onCreateView must
 * run first, because it creates helper, the views and the token that the other handlers use. Only
 * a "True" status saves the new values to prefs and leaves the screen.
 */
package wallet.pay.smart.paywallet.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import wallet.pay.smart.paywallet.R;
import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.AppHelper;
import wallet.pay.smart.paywallet.util.BaseFragment;
import wallet.pay.smart.paywallet.util.ImageResizer;
import wallet.pay.smart.paywallet.util.PreferenceStore;

/**
 * Screen for editing date of birth, gender, blood group, address and profile photo. It receives
 * picked images through ImageChooserListener and sends everything in one multipart request.
 */
public final class EditProfileFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, ImageChooserListener {

    /**
     * Created anew each time the DOB field is clicked and then written by dateSetListener, so the
     * listener relies on that click having happened first.
     */
    Calendar calendar;
    private TextView dobText;
    private Spinner bloodSpinner;
    private EditText addressText;
    CircleImageView profileImage;
    private RadioGroup genderGroup;
    private RadioButton maleRadio, femaleRadio;
    private Button submitButton;
    private UUID uniqueId;
    /**
     * Gender codes: "1" is male, "2" is female and "0" is none, which submit rejects. An empty
     * bloodGroup stands for the spinner's position 0.
     */
    private String bloodGroup = "", gender = "1";
    /**
     * Value returned by imagePicker.choose(). onActivityResult passes it to reinitialize when it
     * has to rebuild the picker.
     */
    private String imageName;
    private ImageChooserManager imagePicker;
    private int requestCode;
    private View rootView;
    /**
     * Starts empty. onCreateView assigns it twice, first from buildKey and then wrapped with
     * samples, and ProfileSubmitTask sends the final value.
     */
    private String profileToken = "";
    /**
     * Path of the accepted, compressed photo. It is empty when no photo was picked or the pick was
     * rejected, and doInBackground passes it to ApiClient.upload either way.
     */
    String filePath = "";
    ImageResizer helper;

    /**
     * DatePicker and Calendar both count months from 0, so the month goes in unchanged: picking 5
     * March 2001 arrives as month 2 and is shown as 2001-03-05.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public final void onDateSet(final DatePicker view, final int year,
                final int month, final int day) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);

            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

            String finalText = sdf.format(calendar.getTime());
            dobText.setText(finalText);
        }
    };

    /**
     * The original path is stored at once. Compression, the size check and the preview are posted
     * to the UI thread because they touch profileImage and uiHelper.
     */
    @Override
    public final void onImageChosen(final ChosenImage result) {
        filePath = result.getFilePathOriginal();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    try {
                        try {
                            // compressImage returns a new path that replaces the original. If it
                            // throws, filePath still holds the original path, which the catch
                            // below then clears.
                            filePath = helper.compressImage(filePath);
                            long file_size = new File(filePath).length();

                            // Two integer divisions turn bytes into whole megabytes, rounding
                            // down. 2,000,000 bytes gives 1953 KB, then 1 MB, and is accepted;
                            // 2,100,000 bytes gives 2050 KB, then 2 MB, and is rejected. The limit
                            // is therefore anything below 2,097,152 bytes.
                            file_size = file_size / 1024;
                            file_size = file_size / 1024;
                            if (file_size < 2) {

                                Uri selectedUri = Uri.fromFile(new File(filePath));
                                profileImage.setImageURI(selectedUri);
                            } else {
                                uiHelper.showToast("Please select Max 2 MB Size of File");
                                // Clearing the path keeps the rejected photo out of the upload,
                                // and the preview keeps whatever image it showed before.
                                filePath = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            uiHelper.showToast("Something is wrong");
                            // The path is cleared only when compression did not replace it. A
                            // failure after compression leaves the compressed path set.
                            if (filePath.equals(result.getFilePathOriginal())) {
                                filePath = "";
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        });
    }

    @Override
    public final void onError(final String message) {
        // Picker errors only show a toast, so filePath and the preview keep their earlier values.
        uiHelper.showToast(message);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            try {
                // If no picker exists, one is rebuilt with the incoming request code. This
                // fragment becomes its listener and the saved imageName is passed in before the result
                // is handed over.
                if (imagePicker == null) {
                    imagePicker = new ImageChooserManager(this, requestCode);
                    imagePicker.setImageChooserListener(this);
                    imagePicker.reinitialize(imageName);
                }
                // The picker processes the returned data and reports back through onImageChosen or
                // onError on this fragment.
                imagePicker.submit(requestCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_editprofile, container, false);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // The title view lives in the host activity's layout, so this cast assumes the activity
        // contains R.id.tlTxt.
        AppCompatTextView toolbartitle = (AppCompatTextView) getActivity()
                .findViewById(R.id.tlTxt);
        toolbartitle.setText("Edit Profie");
        helper = new ImageResizer(getActivity());
        bloodSpinner = (Spinner) rootView.findViewById(R.id.spinnerBlood);
        profileImage = (CircleImageView) rootView.findViewById(R.id.imageViewProfile);
        maleRadio = (RadioButton) rootView.findViewById(R.id.radio1);
        femaleRadio = (RadioButton) rootView.findViewById(R.id.radio2);
        dobText = (TextView) rootView.findViewById(R.id.txtDOB);
        addressText = (EditText) rootView.findViewById(R.id.edtAddress);
        genderGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup1);
        submitButton = (Button) rootView.findViewById(R.id.btnSubmit);
        // A new random UUID is made for each view creation, and it is used only as the source for
        // the samples around profileToken.
        uniqueId = UUID.randomUUID();
        dobText.setTypeface(AppHelper.fontRegular);
        addressText.setTypeface(AppHelper.fontRegular);
        // Empty stored values leave the layout's own text in place.
        if (!prefs.getDob().equalsIgnoreCase("")) dobText.setText(prefs
                .getDob());
        if (!prefs.getAddress().equalsIgnoreCase("")) addressText.setText(
                "" + prefs.getAddress());
        // These buttons are checked before the change listener is attached below, so gender is
        // set here from the checked button.
        if (prefs.getGenderText().equalsIgnoreCase("Male")) {
            maleRadio.setChecked(true);
        } else if (prefs.getGenderText().equalsIgnoreCase("Female")) {
            femaleRadio.setChecked(true);
        }
        // If neither stored text matches, no button is checked and gender becomes "0", so submit
        // will ask for a gender.
        gender = maleRadio.isChecked() ? "1" : femaleRadio.isChecked() ? "2" : "0";

        // The stored image path is appended to emptyString, and ic_user is both placeholder and
        // error. Any exception leaves the view as the layout set it.
        if (!prefs.getImgUrl().equalsIgnoreCase("")) {
            try {
                RequestOptions opts = new RequestOptions();
                opts.placeholder(R.drawable.ic_user);
                opts.error(R.drawable.ic_user);
                RequestManager gl = Glide.with(getActivity());
                gl.applyDefaultRequestOptions(opts);
                gl.load(AppConstants.emptyString + prefs.getImgUrl()).into(profileImage);
            } catch (Exception ex) {
            }
        }
        // All three views share onClick, which tells them apart by id.
        dobText.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        bloodSpinner.setOnItemSelectedListener(this);
        profileToken = prefs.buildKey(prefs.getUserId(), getResources().getString(R
                .string.register));
        // Keeps gender in step with later taps, using the same codes as the prefill above.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
                if (checkedId == R.id.radio1) {
                    gender = "1";
                } else if (checkedId == R.id.radio2) {
                    gender = "2";
                } else {
                    gender = "0";
                }
            }
        });
        List<String> bloodArray = Arrays.asList(getResources().getStringArray(R.array
                .bloodGroups));
        // listitem_white_feel styles the closed spinner, and listitem_spinner styles the dropdown
        // rows.
        ArrayAdapter<String> bloodAdapter = new ArrayAdapter<String>(getActivity(), R
                .layout.listitem_white_feel, bloodArray);
        bloodAdapter.setDropDownViewResource(R.layout.listitem_spinner);
        bloodSpinner.setAdapter(bloodAdapter);
        // The stored blood group is selected, as gender is above, so an edit that leaves the
        // spinner alone sends it unchanged.
        bloodGroup = prefs.getBloodGroup();
        // indexOf returns -1 when the stored group is not in the array, for example when it is
        // empty, and Math.max turns that into position 0, which onItemSelected maps to an empty
        // bloodGroup.
        bloodSpinner.setSelection(Math.max(bloodArray.indexOf(bloodGroup), 0));
        // The key that buildKey stored earlier is wrapped between PreferenceStore.randomSample results
        // taken from the dashless UUID (36 characters minus 4 dashes = 32). The call asks for 2
        // before the key and 1 after. This must run after profileToken is first assigned from
        // buildKey. The result is sent under the R.string.umn key.
        profileToken = PreferenceStore.randomSample(uniqueId.toString().replace(
                "-", ""), 2) + profileToken + PreferenceStore.randomSample
                (uniqueId.toString().replace("-", ""), 1);
        return rootView;
    }

    @Override
    public final void onClick(final View v) {
        // Dispatches on the clicked view's id: the date field, the profile photo or the submit
        // button. Any other id does nothing.
        switch (v.getId()) {
            case R.id.txtDOB:
                try {
                    try {
                        // The keyboard is hidden only when some view holds focus, for example
                        // after typing in the address field.
                        if (getActivity().getCurrentFocus() != null) {
                            try {
                                AppHelper.hideKeyboard(getActivity());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The dialog opens on today's date rather than the last pick, and
                        // dateSetListener writes into this new instance.
                        calendar = Calendar.getInstance();
                        DatePickerDialog datePickerDialog = new DatePickerDialog
                                (getActivity(), R.style.DialogThemeDates, dateSetListener, calendar
                                        .get(Calendar.YEAR), calendar
                                        .get(Calendar.MONTH), calendar.get(Calendar
                                        .DAY_OF_MONTH));
                        // Dates later than now cannot be picked.
                        datePickerDialog.getDatePicker().setMaxDate(new Date()
                                .getTime());
                        // DatePickerDialog is its own click listener, so these two calls only
                        // relabel the buttons, and the positive button still delivers the date to
                        // dateSetListener.
                        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE,
                                "Okay", datePickerDialog);
                        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,
                                getString(R.string.cancel), datePickerDialog);
                        datePickerDialog.show();
                    } catch (Exception e) {
                    }
                } catch (Exception ex) {
                }
                break;
            case R.id.imageViewProfile:
                try {
                    AlertDialog.Builder builder = new AlertDialog
                            .Builder(getActivity());
                    // The title is upper-cased using the default locale.
                    builder.setTitle(getString(R.string.attachment).toString().toUpperCase());
                    builder.setMessage(getString(R.string.photoSelectionMessgae));
                    builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(final DialogInterface dialog,
                                final int which) {
                            // Gallery uses 291 and Camera 294. The same value is stored in
                            // requestCode and given to the new picker. imageName keeps what choose()
                            // returns, so a rebuilt picker in onActivityResult can receive it
                            // again.
                            requestCode = 291;
                            // Each choice creates a fresh picker that replaces any earlier one.
                            // onActivityResult uses this instance as long as it is still set.
                            imagePicker = new ImageChooserManager(EditProfileFragment
                                    .this, 291);
                            imagePicker.setImageChooserListener(EditProfileFragment.this);
                            try {
                                imageName = imagePicker.choose();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {

                        @Override
                        public final void onClick(final DialogInterface dialog,
                                final int which) {
                            // Same steps as Gallery, but with code 294.
                            requestCode = 294;
                            imagePicker = new ImageChooserManager(EditProfileFragment
                                    .this, 294);
                            imagePicker.setImageChooserListener(EditProfileFragment.this);
                            try {
                                imageName = imagePicker.choose();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Cancel only closes the dialog, so filePath and the preview keep their
                    // values.
                    builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(final DialogInterface dialog,
                                final int which) {
                        }
                    });
                    builder.show();
                } catch (Exception ex) {
                }
                break;

            case R.id.btnSubmit:
                // Loading is shown before any check, so every path that does not start the task
                // must dismiss it. When the task runs, onPostExecute dismisses it.
                if (uiHelper != null) uiHelper.showLoading();
                if (sessionHelper.isConnected()) {
                    boolean value = true;
                    String message = "true";
                    // The checks run in this order and only the first failure is reported. Blood
                    // group and photo are optional.
                    if (gender.equalsIgnoreCase("0")) {
                        value = false;
                        message = "Please Select Gender";
                    } else if (dobText.getText().toString().trim().equalsIgnoreCase("")) {
                        value = false;
                        message = "Please Select Date of Birth";
                    } else if (addressText.getText().toString().trim().equalsIgnoreCase("")) {
                        value = false;
                        message = "Please Enter Valid Address";
                    }

                    if (value) {
                        // An AsyncTask can run only once, so each submit creates a new task.
                        new ProfileSubmitTask().execute();
                    } else {
                        dismissProgress();
                        uiHelper.showToast(message);
                    }
                } else {
                    dismissProgress();
                    messageDialog.showMessage(getResources().getString(R.string.noInternet));
                }
                break;
        }
    }

    public final void dismissProgress() {
        // Does nothing when uiHelper is null, matching the null check before showLoading.
        if (uiHelper != null) uiHelper.loadingDialog.dismiss();
    }

    @Override
    public final void onItemSelected(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        // Only the blood spinner is handled. Position 0 means no group, and any other position
        // takes the text of the selected row.
        switch (parent.getId()) {
            case R.id.spinnerBlood:
                if (bloodSpinner.getSelectedItemPosition() != 0) {
                    TextView textView = (TextView) view;
                    // view can be null, and in that case the previous bloodGroup is kept.
                    if (textView != null) {
                        bloodGroup = textView.getText().toString();
                    }
                } else {
                    bloodGroup = "";
                }
                break;
        }
    }

    @Override
    public final void onNothingSelected(final AdapterView<?> parent) {
    }

    /**
     * Collects the form values and uploads them with the photo on a background thread, then
     * handles the reply on the UI thread. keyList and valueList are parallel: the key at each
     * index names the value at the same index, so entries must be added in pairs.
     */
    private final class ProfileSubmitTask extends AsyncTask<Void, Void, Void> {

        /**
         * Stays empty unless doInBackground assigns the upload result, which may be null.
         */
        String response = "";

        private ProfileSubmitTask() {
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Void doInBackground(final Void... arg0) {
            ArrayList<String> keyList = new ArrayList<>();
            ArrayList<String> valueList = new ArrayList<>();
            keyList.add(getResources().getString(R.string.user_id));
            valueList.add(prefs.getUserId());
            keyList.add(getResources().getString(R.string.myime));
            valueList.add(prefs.getImeiDevice());
            keyList.add(AppConstants.addressKeyName);
            valueList.add(addressText.getText().toString());
            keyList.add(AppConstants.genderKeyName);
            valueList.add(gender);
            keyList.add(getResources().getString(R.string.umn));
            valueList.add(profileToken);
            keyList.add(AppConstants.bloodGroupKeyName);
            valueList.add(bloodGroup);
            keyList.add(AppConstants.dobKeyName);
            // The date is sent trimmed, the same text that is saved to prefs on success. The
            // address is sent exactly as typed.
            valueList.add(dobText.getText().toString().trim());

            // filePath may be empty here when no photo was accepted.
            if (filePath.equals("")) {
                response = ApiClient.upload(AppConstants.blankString + AppConstants.editProfileUrl,
                        filePath, keyList, valueList, "file_name");
            } else {
                response = ApiClient.upload(AppConstants.blankString + AppConstants.editProfileUrl,
                        filePath, keyList, valueList, "file_name");
            }
            return null;
        }

        @Override
        protected final void onPostExecute(final Void result) {
            super.onPostExecute(result);
            // A fragment left while the upload ran has no resources or fragment manager to use.
            if (!isAdded()) return;
            dismissProgress();
            // A null response and an empty response both show the retry dialog, and so does a
            // response that is not valid JSON or lacks status or message.
            if (response != null) {
                if (!response.equalsIgnoreCase("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // status is compared ignoring case. The server's message is shown on both
                        // outcomes, and the back stack is popped only when status is "True".
                        if (jsonObject.getString("status").equalsIgnoreCase
                                ("True")) {
                            uiHelper.showToast("" + jsonObject
                                    .getString("message"));
                            // Prefs are updated only on success and with the same values that were
                            // sent, so the next visit to this screen prefills them.
                            prefs.setAddress(addressText.getText().toString());
                            prefs.setGender(gender);
                            prefs.setBloodGroup(bloodGroup);
                            prefs.setDob(dobText.getText().toString().trim());
                            // The screen is left only on success. On failure the form stays open
                            // for another try.
                            getFragmentManager().popBackStack();
                        } else {
                            uiHelper.showToast("" + jsonObject
                                    .getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        messageDialog.showMessage(getResources().getString(R.string.tryagain));
                    }
                } else {
                    messageDialog.showMessage(getResources().getString(R.string
                            .tryagain));
                }
            } else {
                messageDialog.showMessage(getResources().getString(R.string.tryagain));
            }
        }
    }
}

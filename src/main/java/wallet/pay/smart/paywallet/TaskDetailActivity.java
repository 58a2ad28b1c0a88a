/*
 * Shows one earning task from the local database and lets the user either start it, by launching
 * the target app or opening its store page, or submit it to the server. onCreate reads the task
 * and application ids from the intent extras, builds the umn key and wires the buttons. onResume
 * reloads the TaskModel, fills the counters and stores packageName, submitPrefix and
 * totalImpressions. The submit handler then rebuilds two hash tokens from those values and
 * compares them with the stored is_submit and isval before running SubmitTask. SubmitTask posts
 * the task and device details, shows the server message and closes the screen.
 */
package wallet.pay.smart.paywallet;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

import wallet.pay.smart.paywallet.database.TaskDbHelper;
import wallet.pay.smart.paywallet.model.TaskModel;
import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.BaseActivity;
import wallet.pay.smart.paywallet.util.PreferenceStore;

public class TaskDetailActivity extends BaseActivity {
    /**
     * The lookup ids stay empty strings unless the intent carries extras, and onResume queries the
     * database with them.
     */
    String taskId = "";
    String applicationId = "";
    String umnKey = "";
    /**
     * Filled from the isdone resource just before SubmitTask runs, and sent as the is-done flag.
     */
    String isDoneValue = "";
    /**
     * packageName, submitPrefix and totalImpressions are set in onResume. The two tokens are
     * computed on each submit click from them.
     */
    String packageName = "";
    String submitPrefix = "";
    String totalImpressions = "";
    String submitToken = "";
    String impressionToken = "";

    /**
     * Both submit tokens come from prefs.hash, so they can equal the stored is_submit and isval
     * only if those were produced by the same hash over the same inputs.
     */
    public final String makeToken(String value) {
        return prefs.hash(value);
    }

    private TaskModel taskModel;
    /**
     * A new random UUID is made on each creation of the activity. Its 32 hex characters, with the
     * dashes removed, are the source for the samples that pad umnKey.
     */
    private UUID requestId;
    private Bundle extras;
    private AppCompatImageView backButton;
    private AppCompatImageView appIcon;
    private AppCompatTextView typeText;
    private AppCompatTextView totalText;
    private AppCompatTextView remainText;
    private AppCompatTextView doneText;
    private AppCompatTextView viewText;
    private AppCompatTextView fullText;
    private AppCompatTextView clickText;
    private AppCompatTextView installText;
    private AppCompatTextView totalViewText;
    private AppCompatTextView remainViewText;
    private AppCompatTextView doneViewText;
    private AppCompatTextView totalFullText;
    private AppCompatTextView remainFullText;
    private AppCompatTextView doneFullText;
    private AppCompatTextView totalClickText;
    private AppCompatTextView remainClickText;
    private AppCompatTextView doneClickText;
    private AppCompatTextView totalInstallText;
    private AppCompatTextView remainInstallText;
    private AppCompatTextView doneInstallText;
    private AppCompatTextView amountText;
    private Button startButton;
    private Button submitButton;
    private AppCompatTextView titleText;
    /**
     * This is true from SubmitTask.onPreExecute until onPostExecute, and the submit handler
     * ignores clicks while it is set.
     */
    private boolean submitStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        extras = getIntent().getExtras();
        requestId = UUID.randomUUID();
        backButton = findViewById(R.id.imageViewBack);
        appIcon = findViewById(R.id.imgIcon);
        startButton = findViewById(R.id.btnStart);
        submitButton = findViewById(R.id.btnSubmit);
        typeText = findViewById(R.id.txtType);
        totalText = findViewById(R.id.txtTotal);
        remainText = findViewById(R.id.txtRemain);
        doneText = findViewById(R.id.txtDone);
        viewText = findViewById(R.id.txtView);
        fullText = findViewById(R.id.txtFull);
        clickText = findViewById(R.id.txtClick);
        installText = findViewById(R.id.txtInstall);
        // This is the unpadded key from the user id and the register string. When extras exist it
        // is replaced by a padded form, otherwise it is sent as is.
        umnKey = prefs.buildKey(prefs.getUserId(), getResources().getString(R.string.register));
        //Amount text view
        amountText = findViewById(R.id.txtAmount);
        totalViewText = findViewById(R.id.tvTotalView);
        remainViewText = findViewById(R.id.tvRemainView);
        doneViewText = findViewById(R.id.tvDoneView);

        totalFullText = findViewById(R.id.tvTotalFull);
        remainFullText = findViewById(R.id.tvRemainFull);
        doneFullText = findViewById(R.id.tvDoneFull);

        totalClickText = findViewById(R.id.tvTotalClick);
        remainClickText = findViewById(R.id.tvRemainClick);
        doneClickText = findViewById(R.id.tvDoneClick);

        totalInstallText = findViewById(R.id.tvTotalInstall);
        remainInstallText = findViewById(R.id.tvRemainInstall);
        doneInstallText = findViewById(R.id.tvDoneInstall);
        titleText=findViewById(R.id.toolTitle);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        if (extras != null) {
            taskId = extras.getString("id");
            // The key is wrapped with randomSample of the request id, called with 2 in front and 1
            // behind, so each screen instance sends a differently padded value.
            umnKey = PreferenceStore.randomSample(requestId.toString().replace("-", ""), 2) + umnKey + PreferenceStore.randomSample(requestId.toString().replace("-", ""), 1);
            applicationId = extras.getString("application_id");
        }
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskModel != null) {
                    // An is_done of "0" means the task is open. Any other value shows the
                    // already-done toast.
                    if (taskModel.is_done.equalsIgnoreCase("0")) {
                        // This returns null when the package is not installed, which sends the
                        // user to the market details page for that package instead.
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(taskModel.pkg_name);
                        if (launchIntent != null) {
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            launchIntent.setAction(Intent.ACTION_SEND);
                            launchIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
                            launchIntent.putExtra("MyKey", "You are Lucky");

                            launchIntent.setType("text/plain");
                            startActivity(launchIntent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            System.out.println("================market://details?id=" + taskModel.pkg_name);
                            intent.setData(Uri.parse("market://details?id=" + taskModel.pkg_name));
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(TaskDetailActivity.this, "Allready Done", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(TaskDetailActivity.this, "Data Not Found", Toast.LENGTH_LONG).show();
                }

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The divider uses integer division of two resource integers. For example, with
                // val 100 and vals 10 the divider is 10, so a total_impression of "250" gives 25
                // and the key packageName + "25".
                int value = getResources().getInteger(R.integer.val);
                int valueRec = getResources().getInteger(R.integer.vals);
                int divider = value / valueRec;
                // The impression token is recomputed only for a non-empty, non-"0" total.
                // Otherwise it keeps its last value, initially the empty string.
                if (taskModel.total_impression != null && !taskModel.total_impression.equalsIgnoreCase("") && !taskModel.total_impression.equalsIgnoreCase("0")) {
                    int totalImpressionDivider = Integer.parseInt(taskModel.total_impression) / divider;
                    String packageKey = packageName + totalImpressionDivider;
                    impressionToken = makeToken(packageKey);
                }
                // submitPrefix is packageName plus the table name, so the hashed key is, for
                // example, the package name, then the table name, then the impressions total.
                String submitKey = submitPrefix + totalImpressions;
                submitToken = makeToken(submitKey);
                // Both the button label and is_done must say submitted. An is_done of "1" with any
                // other label falls through to the checks below.
                if (submitButton.getText().toString().equalsIgnoreCase("Submitted") && taskModel.is_done.toString().equalsIgnoreCase("1")) {
                    Toast.makeText(TaskDetailActivity.this, "Task already submitted...", Toast.LENGTH_LONG).show();
                } else {
                    // Offline, or while a submit is in flight, the click does nothing.
                    if (sessionHelper.isConnected() && !submitStarted) {
                        isDoneValue = getResources().getString(R.string.isdone);
                        try {
                            int clicks = PreferenceStore.differenceOrZero(taskModel.total_click, taskModel.remain_click);
                            int downloads = PreferenceStore.differenceOrZero(taskModel.total_download, taskModel.remain_download);
                            int impressions = PreferenceStore.differenceOrZero(taskModel.total_impression, taskModel.remain_impressions);
                            // Any non-zero counter, or a done task, stops here with a toast. The
                            // request is sent only when all three differences are zero and both
                            // tokens match.
                            if (clicks != 0 || downloads != 0 || impressions != 0 || taskModel.is_done.equalsIgnoreCase("1")) {
                                Toast.makeText(TaskDetailActivity.this, "ok", Toast.LENGTH_LONG).show();
                            } else if ((taskModel.is_submit.length() != 0 ? taskModel.is_submit.substring(1, taskModel.is_submit.length() - 1) : "").equalsIgnoreCase(submitToken) && (taskModel.isval.length() != 0 ? taskModel.isval.substring(2, taskModel.isval.length() - 1) : "").equalsIgnoreCase(impressionToken)) {
                                // stored values carry padding characters around the expected tokens
                                new SubmitTask().execute();
                            } else {
                                // Shown when either stored value, after its padding is stripped,
                                // differs from the token just computed.
                                Toast.makeText(TaskDetailActivity.this, "Different", Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            // For example, a one-character isval makes substring(2, 0) throw. The
                            // exception is printed and nothing is submitted.
                            e.printStackTrace();
                        }

                    }
                }
            }
        });

    }

    /**
     * onResume runs on every return to the screen, so the counters and buttons reflect progress
     * made in the launched app. The submit handler depends on the fields it sets.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            try {
                // If the lookup throws, taskModel keeps its previous value, which is null on the
                // first resume.
                taskModel = TaskDbHelper.getTask(this, taskId, applicationId, prefs.getCurrentDate());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (taskModel != null && taskModel!=null ) {
                int clicks = PreferenceStore.differenceOrZero(taskModel.total_click, taskModel.remain_click);
                int downloads = PreferenceStore.differenceOrZero(taskModel.total_download, taskModel.remain_download);
                int impressions = PreferenceStore.differenceOrZero(taskModel.total_impression, taskModel.remain_impressions);
                try {
                    // A done task shows a coloured "Submitted" button. Otherwise submit replaces
                    // start only when all three progress differences are zero.
                    if (taskModel.is_done != null && taskModel.is_done.toString().equals("1")) {
                        submitButton.setText("Submitted");
                        submitButton.setVisibility(View.VISIBLE);
                        startButton.setVisibility(View.GONE);
                        submitButton.setBackgroundColor(getResources().getColor(R.color.submited));
                    } else {
                        if (clicks == 0 && downloads == 0 && impressions == 0) {
                            submitButton.setVisibility(View.VISIBLE);
                            startButton.setVisibility(View.GONE);
                        } else {
                            submitButton.setVisibility(View.GONE);
                            startButton.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Concatenating with "" shows null fields as the text "null" instead of throwing.
                titleText.setText(""+taskModel.name);
                totalImpressions = taskModel.total_impression;
                amountText.setText("INR " + taskModel.task_amount);
                totalViewText.setText(""+taskModel.total_impression);
                // The done views get the remain_* fields, and the remain views get
                // subtractNonNegative of total and remain.
                doneViewText.setText(""+taskModel.remain_impressions);
                remainViewText.setText(""+TaskDbHelper.subtractNonNegative(taskModel.total_impression, taskModel.remain_impressions));
                packageName= taskModel.pkg_name + "";
                // The full-view row has no model fields and always shows zeros.
                totalFullText.setText("0");
                remainFullText.setText("0");
                doneFullText.setText("0");
                totalClickText.setText(""+taskModel.total_click);
                doneClickText.setText(""+taskModel.remain_click);
                remainClickText.setText(""+TaskDbHelper.subtractNonNegative(taskModel.total_click, taskModel.remain_click));
                totalInstallText.setText(""+taskModel.total_download);
                doneInstallText.setText(""+taskModel.remain_download);
                remainInstallText.setText(""+TaskDbHelper.subtractNonNegative(taskModel.total_download, taskModel.remain_download));
                submitPrefix=packageName + AppConstants.tableName;
                // Without an icon URL, Glide is skipped and the image view keeps its layout
                // drawable.
                if (taskModel.app_icon == null || taskModel.app_icon.equalsIgnoreCase("")) {
                    return;
                }
                try {
                    // ic_user is used both while loading and when loading fails. Errors during
                    // setup are swallowed.
                    RequestOptions myOptions = new RequestOptions().placeholder(R.drawable.ic_user).error(R.drawable.ic_user);
                    RequestManager requestManager = Glide.with(this);
                    requestManager.applyDefaultRequestOptions(myOptions);
                    requestManager.load("" + AppConstants.emptyString + taskModel.app_icon).into(appIcon);
                } catch (Exception ignored) {
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the save-task request off the UI thread and then updates the screen on the UI thread.
     * The outer activity's taskModel, umnKey and isDoneValue must already be set before execute.
     */
    private final class SubmitTask extends AsyncTask<Void, Void, Void> {

        /**
         * This stays empty until doInBackground assigns it, and it may become null depending on
         * ApiClient.post.
         */
        private String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This is set on the UI thread before the background work starts, so a second tap
            // cannot queue a duplicate request.
            submitStarted = true;
            try {
                if (uiHelper != null) {
                    uiHelper.showLoading();
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        protected Void doInBackground(Void... value) {
            // The two lists are parallel, so entry i of urlKey names entry i of urlValue, and
            // every add must be made in pairs to keep them aligned.
            final ArrayList<String> urlKey = new ArrayList<>();
            final ArrayList<String> urlValue = new ArrayList<>();
            urlKey.add(AppConstants.taskIdKey);
            urlValue.add(taskModel.id);
            urlKey.add(getResources().getString(R.string.user_id));
            urlValue.add(prefs.getUserId());
            urlKey.add(AppConstants.taskAmountKey);
            urlValue.add(taskModel.task_amount);
            urlKey.add(getResources().getString(R.string.app_id));
            urlValue.add(taskModel.application_id);
            urlKey.add(AppConstants.todayDateKeyName);
            urlValue.add(prefs.getCurrentDate());
            urlKey.add(getResources().getString(R.string.myime));
            urlValue.add(prefs.getImeiDevice());
            urlKey.add(AppConstants.networkTypeKeyName);
            urlValue.add(sessionHelper.getNetworkType());
            urlKey.add(AppConstants.isDoneFlagKey);
            urlValue.add(isDoneValue);
            urlKey.add(getResources().getString(R.string.group_id));
            urlValue.add(prefs.getGroupId());
            urlKey.add(AppConstants.subGroupIdKeyName);
            urlValue.add(prefs.getSubGroupId());
            urlKey.add(getResources().getString(R.string.is_check));
            // is_check gets the same isdone resource string that isDoneValue holds.
            urlValue.add(getResources().getString(R.string.isdone));
            urlKey.add(getResources().getString(R.string.umn));
            urlValue.add(umnKey);
            response = ApiClient.post(AppConstants.blankString + AppConstants.saveTaskUrl, urlKey, urlValue);
            return null;
        }

        @Override
        protected void onPostExecute(Void value) {
            super.onPostExecute(value);
            // This is cleared first, so a failed or empty response lets the user submit again.
            submitStarted = false;
            try {
                // On a null or empty response, no toast is shown and the screen stays open.
                if (response != null && !response.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    Toast.makeText(TaskDetailActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    // The screen closes for any JSON response with a message field, whatever the
                    // message says. A response without that field throws and shows "Please Try
                    // Again".
                    TaskDetailActivity.this.finish();
                }
            } catch (Exception e) {
                Toast.makeText(TaskDetailActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
            }
            try {
                if (uiHelper != null) {
                    // This is in its own try, so the dialog is dismissed even after a parse
                    // failure.
                    uiHelper.loadingDialog.dismiss();
                }
            } catch (Exception ignored) {
            }

        }
    }
}

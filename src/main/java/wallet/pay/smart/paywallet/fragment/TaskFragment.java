/*
 * Shows the day's task list in a two-column grid, with totals for task count, completed count and
 * earnings. onCreateView wires the views, builds the request key, clears cached tasks when the
 * stored date is not today, and opens a detail screen when a task is tapped. Each onResume checks
 * connectivity and the allowed network type, then starts LoadTasksTask. That task posts the user's
 * fields to the task endpoint in the background, then, on the main thread, saves the returned list
 * with TaskDbHelper.saveTasks and reads it back with getTasks. The grid and totals are filled only
 * from that read-back, so the user sees what the database holds, not the raw reply.
 */
package wallet.pay.smart.paywallet.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

import wallet.pay.smart.paywallet.R;
import wallet.pay.smart.paywallet.TaskDetailActivity;
import wallet.pay.smart.paywallet.adapter.TaskAdapter;
import wallet.pay.smart.paywallet.database.TaskDbHelper;
import wallet.pay.smart.paywallet.model.TaskModel;
import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.AppHelper;
import wallet.pay.smart.paywallet.util.BaseFragment;
import wallet.pay.smart.paywallet.util.PreferenceStore;
import wallet.pay.smart.paywallet.util.RecyclerItemClickListener;

public final  class TaskFragment extends BaseFragment {

    private View rootView;
    /**
     * Random per view creation, and used only to pad token in onCreateView.
     */
    private UUID requestId;
    /**
     * Built once per view in onCreateView and sent by LoadTasksTask as the R.string.umn parameter,
     * so every new view sends a new token.
     */
    private String token = "";
    private String networkType = "";
    private AppCompatTextView totalTaskLabel;
    private AppCompatTextView totalTaskValue;
    private AppCompatTextView totalEarningValue;
    private AppCompatTextView totalEarningLabel;
    private AppCompatTextView completedTaskValue;
    private AppCompatTextView completedTaskLabel;
    private AppCompatTextView taskEarnValue;
    private AppCompatTextView taskEarnLabel;
    private RecyclerView taskRecycler;
    /**
     * Replaced wholesale after each load. The same list object is handed to TaskAdapter, so tap
     * positions index the list the grid shows.
     */
    private ArrayList<TaskModel> tasks = new ArrayList<>();

    public TaskFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_task, container, false);
        taskRecycler = (RecyclerView) (rootView.findViewById(R.id.recyTask));
        ((AppCompatTextView) (getActivity().findViewById(R.id.tlTxt))).setText("Task");
        requestId = UUID.randomUUID();

        totalTaskLabel = (AppCompatTextView) (rootView.findViewById(R.id.txtTotalTask));
        totalTaskLabel.setTypeface(AppHelper.fontRegular);

        totalTaskValue = (AppCompatTextView) (rootView.findViewById(R.id.tvTotalTask));
        totalTaskValue.setTypeface(AppHelper.fontRegular);

        totalEarningValue = (AppCompatTextView) (rootView.findViewById(R.id.tvTotalEarning));
        totalEarningValue.setTypeface(AppHelper.fontRegular);

        totalEarningLabel = (AppCompatTextView) (rootView.findViewById(R.id.txtTotalEarning));
        totalEarningLabel.setTypeface(AppHelper.fontRegular);

        completedTaskLabel = (AppCompatTextView) (rootView.findViewById(R.id.txtCompTask));
        completedTaskLabel.setTypeface(AppHelper.fontRegular);

        completedTaskValue = (AppCompatTextView) (rootView.findViewById(R.id.tvCompTask));
        completedTaskValue.setTypeface(AppHelper.fontRegular);

        taskEarnValue = (AppCompatTextView) (rootView.findViewById(R.id.tvTaskEarn));
        taskEarnValue.setTypeface(AppHelper.fontRegular);

        taskEarnLabel = (AppCompatTextView) (rootView.findViewById(R.id.txtTaskEarn));
        taskEarnLabel.setTypeface(AppHelper.fontRegular);

        // Base key from the user id and the R.string.register text. The padding is added after the
        // date check below.
        token = prefs.buildKey(prefs.getUserId(), getResources().getString(R.string.register));

        // Drop cached tasks that belong to another day
        try {
            // The check is plain string equality, so the stored date must use the same yyyy-MM-dd
            // form. SimpleDateFormat formats in the device's default locale and time zone.
            String pattern = "yyyy-MM-dd";
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            String formatdate = format.format(new Date());
            String tdate = prefs.getCurrentDate();
            System.out.println("Task ==" + tdate);
            // A null stored date makes equals return false, so the table is cleared.
            if(!formatdate.equals(tdate))
                TaskDbHelper.clearTasks(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Surround the key with pieces of the random request id
        token = PreferenceStore.randomSample(
                requestId.toString().replace("-", ""), 2) + token
                + PreferenceStore.randomSample(
                requestId.toString().replace("-", ""), 1);

        // The listener reads the tasks field at tap time, so it sees the list from the latest
        // load. A position outside that list throws, and the empty catch swallows it.
        taskRecycler
                .addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
                        new RecyclerItemClickListener.OnItemClickListener() {

                            @Override
                            public void onItemClick(int position) {
                                try {
                                    Intent intent;
                                    intent = new Intent(getActivity(),
                                            TaskDetailActivity.class);
                                    // Only the task id and application id are put in the intent.
                                    intent.putExtra("id", tasks.get(position).id);
                                    intent.putExtra("application_id",
                                            tasks.get(position).application_id);
                                    startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        }));
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();

        try {
            // The view is hidden first, so it shows only when both the connectivity check and the
            // network-type check pass.
            rootView.setVisibility(View.GONE);
            networkType = sessionHelper.getNetworkType();
            if (sessionHelper.isConnected()) {
                if (prefs.isNetworkTypeAllowed(networkType)) {
                    rootView.setVisibility(View.VISIBLE);
                    if(this.uiHelper != null)
                        uiHelper.showLoading();
                    // A new instance is created each time, because an AsyncTask can be executed
                    // only once.
                    new LoadTasksTask().execute();
                } else {
                    uiHelper.showNetworkMessage(prefs.
                            getNetworkType());
                }
            } else {
                messageDialog
                        .showMessage(getResources().
                                getString(R.string.noInternet));
            }
        } catch (Exception e) {

        }
    }

    final class LoadTasksTask extends AsyncTask<Void, Void, Void> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs those two in order.
         */
        String response = "";

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // Labels and values are parallel lists matched by index, so each label must be added
            // together with its value, in the same order.
            ArrayList<String> paramLabels = new ArrayList<String>();
            ArrayList<String> paramValues = new ArrayList<String>();
            paramLabels.add(getResources().getString(R.string.user_id));
            paramValues.add(prefs.getUserId());
            paramLabels.add(getResources().getString(R.string.umn));
            paramValues.add(token);
            paramLabels.add(getResources().getString(R.string.myime));
            paramValues.add(prefs.getImeiDevice());
            paramLabels.add(getResources().getString(R.string.groupid));
            paramValues.add(prefs.getGroupId());
            paramLabels.add(AppConstants.subGroupIdKeyName);
            paramValues.add(prefs.getSubGroupId());
            paramLabels.add(AppConstants.todayDateKeyName);
            // Sends the stored date, which onPostExecute may then replace with the server's date.
            paramValues.add(prefs.getCurrentDate());
            // The blocking HTTP call runs off the main thread, and its reply is kept in response
            // rather than returned.
            response = ApiClient
                    .post(AppConstants.blankString + AppConstants.getTaskUrl,
                            paramLabels, paramValues);

            return null;
        }

        @Override
        protected final void onPostExecute(final Void result) {
            super.onPostExecute(result);

            String taskId = "";
            String current_date = "";

            try {
                if (response == null) {
                    messageDialog.showMessage(getResources().getString(R.string.tryagain));
                } else if (response.equalsIgnoreCase("")) {
                    messageDialog.showMessage(getResources().getString(R.string.tryagain));
                } else {
                    try {
                        JSONObject jObj = new JSONObject(response);

                        // Only a status of "True", in any case, goes on; any other status shows
                        // the server's message. A missing key throws JSONException, and the outer
                        // catch shows the retry text.
                        if (jObj.getString("status").equalsIgnoreCase("True")) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<Collection<TaskModel>>(){}.getType();

                            // Gson builds an ArrayList for a Collection type, so the assignment
                            // holds. A JSON null in data gives null here, and size() then throws
                            // into the retry catch.
                            ArrayList<TaskModel> serverTasks = gson.fromJson(jObj.getString("data"), type);
                            if (serverTasks.size() > 0) {
                                // getTasks reads back only rows with this first task's id, so
                                // tasks with other ids in the same reply are saved but not listed.
                                taskId = serverTasks.get(0).id;
                            } else {
                                taskId = "";
                            }

                            current_date = "";
                            if (jObj.has("current_date")) {
                                current_date = jObj.getString("current_date");
                            }
                            // Falls back to the stored date when the reply lacks current_date or
                            // has it empty.
                            if (current_date.equalsIgnoreCase("")) {
                                current_date = prefs.getCurrentDate();
                            }
                            // The reply's date becomes the stored current date, so the list, the
                            // detail screen and the submit all use the date the rows are saved under.
                            prefs.setCurrentDate(current_date);
                            try {
                                String pattern = "yyyy-MM-dd";
                                SimpleDateFormat format = new SimpleDateFormat(pattern);
                                String formatdate = format.format(new Date());
                                String tdate = current_date;
                                // Same check as in onCreateView, but against the server's date. If
                                // that date is not the device's today, the table is emptied, and
                                // the new rows are still saved under the server's date.
                                if(!formatdate.equals(tdate)) {
                                    TaskDbHelper.clearTasks(getActivity());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // This runs on the main thread, as onPostExecute does, so each
                                // provider query, update and insert blocks the UI.
                                TaskDbHelper.saveTasks(getActivity(),
                                        serverTasks, current_date,
                                        taskId, prefs.getNetworkType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // Reads back with the stored date, which is now current_date.
                                tasks = TaskDbHelper.getTasks(getActivity(),prefs.getCurrentDate(),
                                        taskId);
                                // A new layout manager and adapter are set on every load,
                                // replacing those from the previous one.
                                taskRecycler
                                        .setLayoutManager(new StaggeredGridLayoutManager(
                                                2,
                                                StaggeredGridLayoutManager.VERTICAL));
                                TaskAdapter dAdapter = new TaskAdapter(getActivity(),
                                        tasks);
                                taskRecycler.setAdapter(dAdapter);
                                totalTaskValue.setText("" + tasks.size());
                                // Every task with a non-empty amount adds to totalearning, and an
                                // is_done of "1" counts the task as completed and adds its amount
                                // to compEarning. Example: amounts "2.5" and "1.5" with is_done
                                // "1" and "0" give 2 tasks, 1 completed, 2.50 earned and 4.00
                                // total. A non-numeric amount makes Double.valueOf throw, and the
                                // empty catch then leaves the completed count and earning labels
                                // as they were.
                                int comptaks = 0;
                                double compEarning = 0;
                                double totalearning = 0;
                                for (int i = 0; i < tasks.size(); i++) {
                                    if (tasks.get(i).task_amount != null && !tasks.get(i).task_amount.equalsIgnoreCase("")) {
                                        totalearning = totalearning + Double.valueOf(tasks.get(i).task_amount);
                                    }
                                    if (tasks.get(i).is_done != null && tasks.get(i).is_done.equalsIgnoreCase("1")) {
                                        if (tasks.get(i).task_amount != null && !tasks.get(i).task_amount.equalsIgnoreCase("")) {
                                            compEarning = compEarning + Double.valueOf(tasks.get(i).task_amount);
                                        }
                                        comptaks++;
                                    }
                                }
                                completedTaskValue.setText(String.valueOf(comptaks));
                                // String.format uses the default locale, so the decimal separator
                                // follows the device settings.
                                taskEarnValue.setText(getResources().getString(R.string.Rs) + " " + String.format("%.2f", compEarning));
                                totalEarningValue.setText(getResources().getString(R.string.Rs) + " " + String.format("%.2f", totalearning));
                            } catch (Exception e) {
                            }
                        } else {
                            messageDialog.
                                    showMessage("" +
                                            jObj.getString("message"));
                        }
                    } catch (Exception e) {
                        messageDialog.showMessage(getResources().getString(R.string.tryagain));

                    }
                }
                // Reached after success, after a server message or after a retry message, because
                // the inner catches handle parse and database errors.
                if(uiHelper != null)
                    uiHelper.loadingDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }
}

/*
 * Keeps a local table of the day's tasks and reads and writes it through the content provider at
 * ContactsProvider.CONTENT_URI, using the ContentResolver of the Activity passed in. The helper's
 * onCreate builds that table from CREATE_TABLE_SQL, and onUpgrade drops it and builds it again.
 * saveTasks merges a downloaded task list into the table. getTasks and getTask read rows back by
 * task id, application id and date, mapping each column by name onto a TaskModel field, and
 * clearTasks empties the table. subtractNonNegative is a standalone helper for the numeric strings
 * stored in the count columns.
 */
package wallet.pay.smart.paywallet.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import wallet.pay.smart.paywallet.model.TaskModel;
import wallet.pay.smart.paywallet.usesmodel.ContactsProvider;
import wallet.pay.smart.paywallet.util.AppConstants;

public final class TaskDbHelper extends SQLiteOpenHelper {

    /**
     * Every data column is TEXT, including amounts, counts, flags and seconds, so callers store
     * them as strings and parse numbers themselves, as subtractNonNegative does. The autoincrement
     * row id is never read by the methods below. The last column gets its value from SQLite's
     * CURRENT_TIMESTAMP default, because no ContentValues built here sets it.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE "
            + AppConstants.tableName
            + " ("
            + AppConstants.rowIdKey
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + AppConstants.taskIdKey
            + " TEXT, "
            + AppConstants.appIdKey
            + " TEXT, "
            + AppConstants.taskNameKey
            + " TEXT, "
            + AppConstants.packageNameKey
            + " TEXT, "
            + AppConstants.taskAmountKey
            + " TEXT, "
            + AppConstants.totalClickKey
            + " TEXT, "
            + AppConstants.totalImpressionsKey
            + " TEXT, "
            + AppConstants.totalDownloadKey
            + " TEXT, "
            + AppConstants.remainClickKey
            + " TEXT, "
            + AppConstants.remainImpressionsKey
            + " TEXT, "
            + AppConstants.remainDownloadKey
            + " TEXT, "
            + AppConstants.taskDateKey
            + " TEXT, "
            + AppConstants.isDoneKey
            + " TEXT, "
            + AppConstants.impressionFlagKey
            + " TEXT, "
            + AppConstants.appIconKey
            + " TEXT, "
            + AppConstants.bannerFlagKey
            + " TEXT, "
            + AppConstants.viewSecKey
            + " TEXT, "
            + AppConstants.clickSecKey
            + " TEXT, "
            + AppConstants.bannerAddKey
            + " TEXT, "
            + AppConstants.fullScreenAddKey
            + " TEXT, "
            + AppConstants.videoAddKey
            + " TEXT, "
            + AppConstants.isSubmitKey
            + " TEXT, "
            + AppConstants.networkTypeKeyName
            + " TEXT, "
            + AppConstants.isValKey
            + " Text,"
            + " contactCreationTimeStamp TEXT default CURRENT_TIMESTAMP)";

    public TaskDbHelper(final Context context) {
        // Raising the schema version runs onUpgrade, which drops every cached task.
        super(context, AppConstants.databaseName, null, AppConstants.databaseVersion);
    }

    /**
     * Parses both strings as base-10 ints and clamps the difference at zero: "7" and "3" give 4,
     * while "3" and "7" give 0. A null or non-numeric argument makes Integer.parseInt throw
     * NumberFormatException, which is not caught here. A subtraction that leaves the int range
     * wraps, so the sign check sees the wrapped value.
     */
    public static int subtractNonNegative(String minuend, String subtrahend) {
        int num;
        num = Integer.parseInt(minuend) - Integer.parseInt(subtrahend);
        if (num < 0) {
            num = 0;
        }
        return num;
    }

    /**
     * Returns rows whose task-id column equals taskId and whose date column equals date, in the
     * provider's default order. The list is empty when nothing matches or the cursor is null.
     */
    public static ArrayList<TaskModel> getTasks(Activity activity,String date,String taskId) {
        ArrayList<TaskModel> tasks = new ArrayList<TaskModel>();
        String selectQuery = AppConstants.taskIdKey
                + "=? and " + AppConstants.taskDateKey + "=?";
        // Placeholders keep taskId and date out of the SQL text. String.valueOf turns a null
        // argument into the text "null", so a null id matches only rows that store that text, not
        // SQL NULLs.
        Cursor cursor = activity.getContentResolver().query(
                ContactsProvider.CONTENT_URI, null, selectQuery,
                new String[] {String.valueOf(taskId), String.valueOf(date)}, null);
        // The count check and moveToFirst both guard against an empty result, so no TaskModel is
        // built unless a row exists.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // Each row gets a fresh TaskModel. Columns are looked up by name on every row,
                    // so their order in the table does not matter. The network-type column is not
                    // copied into the model.
                    TaskModel task = new TaskModel();
                    task.id = cursor.getString(cursor
                            .getColumnIndex(AppConstants.taskIdKey));
                    task.application_id = cursor.getString(cursor
                            .getColumnIndex(AppConstants.appIdKey));
                    task.name = cursor.getString(cursor
                            .getColumnIndex(AppConstants.taskNameKey));
                    task.pkg_name = cursor.getString(cursor
                            .getColumnIndex(AppConstants.packageNameKey));
                    task.total_click = cursor.getString(cursor
                            .getColumnIndex(AppConstants.totalClickKey));
                    task.total_impression = cursor
                            .getString(cursor
                                    .getColumnIndex(AppConstants.totalImpressionsKey));
                    task.total_download = cursor.getString(cursor
                            .getColumnIndex(AppConstants.totalDownloadKey));
                    task.task_amount = cursor.getString(cursor
                            .getColumnIndex(AppConstants.taskAmountKey));
                    task.impression_flag = cursor.getString(cursor
                            .getColumnIndex(AppConstants.impressionFlagKey));
                    task.banner_flag = cursor.getString(cursor
                            .getColumnIndex(AppConstants.bannerFlagKey));
                    task.full_screen_add = cursor.getString(cursor
                            .getColumnIndex(AppConstants.fullScreenAddKey));
                    task.banner_add = cursor.getString(cursor
                            .getColumnIndex(AppConstants.bannerAddKey));
                    task.video_add = cursor.getString(cursor
                            .getColumnIndex(AppConstants.videoAddKey));
                    task.view_sec = cursor.getString(cursor
                            .getColumnIndex(AppConstants.viewSecKey));
                    task.click_sec = cursor.getString(cursor
                            .getColumnIndex(AppConstants.clickSecKey));
                    task.is_done = cursor.getString(cursor
                            .getColumnIndex(AppConstants.isDoneKey));
                    task.app_icon = cursor.getString(cursor
                            .getColumnIndex(AppConstants.appIconKey));
                    task.current_date = cursor.getString(cursor
                            .getColumnIndex(AppConstants.taskDateKey));
                    task.is_submit = cursor.getString(cursor
                            .getColumnIndex(AppConstants.isSubmitKey));
                    task.remain_click = cursor.getString(cursor
                            .getColumnIndex(AppConstants.remainClickKey));
                    task.remain_download = cursor.getString(cursor
                            .getColumnIndex(AppConstants.remainDownloadKey));
                    task.remain_impressions = cursor.getString(cursor
                            .getColumnIndex(AppConstants.remainImpressionsKey));
                    task.isval = cursor.getString(cursor
                            .getColumnIndex(AppConstants.isValKey));
                    tasks.add(task);
                } while (cursor.moveToNext());
            }
        }
        // Closing here also covers a cursor that exists but holds no rows.
        if (cursor != null) {
            cursor.close();
        }
        return tasks;
    }

    /**
     * Returns the first row that matches task id, application id and date. When nothing matches,
     * or the query or a column read throws, the caller still gets a non-null TaskModel whose
     * fields stay as a new TaskModel has them, or are only partly filled. A null check therefore
     * cannot tell a miss from a hit.
     */
    public static TaskModel getTask(Activity activity, String taskid, String appid,
            String date) {
        TaskModel task = new TaskModel();
        Cursor cursor = null;
        try {
            String selectQuery = AppConstants.taskIdKey
                    + "=? and " + AppConstants.appIdKey + "=? and "
                    + AppConstants.taskDateKey + "=?";
            cursor = activity.getContentResolver().query(
                    ContactsProvider.CONTENT_URI, null, selectQuery,
                    new String[] {String.valueOf(taskid), String.valueOf(appid), String.valueOf(date)},
                    null);
            // Only the first matching row is used, so any later rows with the same three keys are
            // ignored.
            if (cursor != null && cursor.moveToFirst()) {
                task.id = cursor.getString(cursor
                        .getColumnIndex(AppConstants.taskIdKey));
                task.application_id = cursor.getString(cursor
                        .getColumnIndex(AppConstants.appIdKey));
                task.name = cursor.getString(cursor
                        .getColumnIndex(AppConstants.taskNameKey));
                task.pkg_name = cursor.getString(cursor
                        .getColumnIndex(AppConstants.packageNameKey));
                task.total_click = cursor.getString(cursor
                        .getColumnIndex(AppConstants.totalClickKey));
                task.total_impression = cursor.getString(cursor
                        .getColumnIndex(AppConstants.totalImpressionsKey));
                task.total_download = cursor.getString(cursor
                        .getColumnIndex(AppConstants.totalDownloadKey));
                task.task_amount = cursor.getString(cursor
                        .getColumnIndex(AppConstants.taskAmountKey));
                task.impression_flag = cursor.getString(cursor
                        .getColumnIndex(AppConstants.impressionFlagKey));
                task.banner_flag = cursor.getString(cursor
                        .getColumnIndex(AppConstants.bannerFlagKey));
                task.full_screen_add = cursor.getString(cursor
                        .getColumnIndex(AppConstants.fullScreenAddKey));
                task.banner_add = cursor.getString(cursor
                        .getColumnIndex(AppConstants.bannerAddKey));
                task.video_add = cursor.getString(cursor
                        .getColumnIndex(AppConstants.videoAddKey));
                task.view_sec = cursor.getString(cursor
                        .getColumnIndex(AppConstants.viewSecKey));
                task.click_sec = cursor.getString(cursor
                        .getColumnIndex(AppConstants.clickSecKey));
                task.is_done = cursor.getString(cursor
                        .getColumnIndex(AppConstants.isDoneKey));
                task.app_icon = cursor.getString(cursor
                        .getColumnIndex(AppConstants.appIconKey));
                task.current_date = cursor.getString(cursor
                        .getColumnIndex(AppConstants.taskDateKey));
                task.remain_click = cursor.getString(cursor
                        .getColumnIndex(AppConstants.remainClickKey));
                task.is_submit = cursor.getString(cursor
                        .getColumnIndex(AppConstants.isSubmitKey));
                task.remain_download = cursor.getString(cursor
                        .getColumnIndex(AppConstants.remainDownloadKey));
                task.remain_impressions = cursor.getString(cursor
                        .getColumnIndex(AppConstants.remainImpressionsKey));
                task.isval = cursor.getString(cursor
                        .getColumnIndex(AppConstants.isValKey));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, including after an exception
            // caught above.
            if (cursor != null) {
                cursor.close();
            }
        }
        return task;
    }

    /**
     * Passes no selection, so the provider is asked to delete every row at that URI. TaskFragment
     * calls this when the stored date or the server's date is not today's.
     */
    public static void clearTasks(Activity activity) {
        activity.getContentResolver().delete(ContactsProvider.CONTENT_URI, null,
                null);
    }

    /**
     * Steps run in this order. First, rows whose task-id column differs from taskId are removed.
     * Then each task is updated or inserted, keyed by its id, application_id and date.
     */
    public static void saveTasks(Activity activity, ArrayList<TaskModel> tasks,
            String date, String taskId, String nettype) {
        try {
            // Rows of taskId are kept for every date. A failure in this delete is printed, and the
            // merge below still runs.
            String whereClause = AppConstants.taskIdKey
                    + "!=?";
            activity.getContentResolver().delete(ContactsProvider.CONTENT_URI,
                    whereClause, new String[] {String.valueOf(taskId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A null list throws in size(); the outer catch takes it, so nothing is saved.
            for (int i = 0; i < tasks.size(); i++) {
                Cursor cursor = null;
                try {
                    String selectQuery = AppConstants.taskIdKey
                            + "=? and " + AppConstants.appIdKey +
                            "=? and " + AppConstants.taskDateKey + "=?";
                    // The existence check uses the same three-key match as getTask. The date comes
                    // from the argument, not from the task's own current_date field.
                    cursor = activity.getContentResolver().query(
                            ContactsProvider.CONTENT_URI, null, selectQuery,
                            new String[] {
                                    String.valueOf(tasks.get(i).id),
                                    String.valueOf(tasks.get(i).application_id),
                                    String.valueOf(date)
                            }, null);
                    // A null cursor skips this task entirely, with neither update nor insert.
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            // Update path: name, package, amount, totals, flags, icon and seconds
                            // are refreshed from the server copy. The three remaining-count
                            // columns, is_submit and isval are not in these values, so whatever
                            // they held before the reload is kept. The three ad columns are reset
                            // to empty strings, and network type is overwritten with nettype.
                            ContentValues values = new ContentValues();
                            values.put(AppConstants.taskNameKey, tasks.get(i).name);
                            values.put(AppConstants.packageNameKey, tasks.get(i).pkg_name);
                            values.put(AppConstants.taskAmountKey,
                                    tasks.get(i).task_amount);
                            values.put(AppConstants.totalClickKey,
                                    tasks.get(i).total_click);
                            values.put(AppConstants.totalImpressionsKey,
                                    tasks.get(i).total_impression);
                            values.put(AppConstants.totalDownloadKey,
                                    tasks.get(i).total_download);
                            values.put(AppConstants.isDoneKey, tasks.get(i).is_done);
                            values.put(AppConstants.impressionFlagKey,
                                    tasks.get(i).impression_flag);
                            values.put(AppConstants.appIconKey, tasks.get(i).app_icon);
                            values.put(AppConstants.bannerFlagKey,
                                    tasks.get(i).banner_flag);
                            values.put(AppConstants.viewSecKey,
                                    tasks.get(i).view_sec);
                            values.put(AppConstants.clickSecKey,
                                    tasks.get(i).click_sec);
                            values.put(AppConstants.bannerAddKey, "");
                            values.put(AppConstants.fullScreenAddKey,
                                    "");
                            values.put(AppConstants.videoAddKey, "");
                            values.put(AppConstants.networkTypeKeyName, nettype);
                            // Updates every row with this key, so duplicate rows under one key all
                            // receive the same values.
                            activity.getContentResolver().update(
                                    ContactsProvider.CONTENT_URI,
                                    values,
                                    AppConstants.taskIdKey + "=? and "
                                            + AppConstants.appIdKey + "=?"
                                            + " and " + AppConstants.taskDateKey + "=?",
                                    new String[] {
                                            tasks.get(i).id,
                                            tasks.get(i).application_id,
                                            date
                                    });
                        } else {
                            // Insert path: a new row starts with all three remaining counts at "0"
                            // and is_submit at "false". isval is not set, and its column has no
                            // default, so it stays NULL unless the provider fills it.
                            ContentValues values = new ContentValues();
                            values.put(AppConstants.taskIdKey, tasks
                                    .get(i).id);
                            values.put(AppConstants.appIdKey, tasks
                                    .get(i).application_id);
                            values.put(AppConstants.taskNameKey, tasks
                                    .get(i).name);
                            values.put(AppConstants.packageNameKey,
                                    tasks.get(i).pkg_name);
                            values.put(AppConstants.taskAmountKey,
                                    tasks.get(i).task_amount);
                            values.put(AppConstants.totalClickKey,
                                    tasks.get(i).total_click);
                            values.put(AppConstants.totalImpressionsKey,
                                    tasks.get(i).total_impression);
                            values.put(AppConstants.totalDownloadKey,
                                    tasks.get(i).total_download);
                            values.put(AppConstants.remainClickKey, "0");
                            values.put(AppConstants.remainImpressionsKey,
                                    "0");
                            values.put(AppConstants.remainDownloadKey, "0");
                            // The row is filed under the date argument, so getTasks must later be
                            // called with that same date to find it.
                            values.put(AppConstants.taskDateKey, date);
                            values.put(AppConstants.isDoneKey, tasks.get(i)
                                    .is_done);
                            values.put(AppConstants.impressionFlagKey,
                                    tasks.get(i).impression_flag);
                            values.put(AppConstants.appIconKey, tasks.get(i)
                                    .app_icon);
                            values.put(AppConstants.bannerFlagKey,
                                    tasks.get(i).banner_flag);
                            values.put(AppConstants.bannerAddKey, "");
                            values.put(AppConstants.fullScreenAddKey, "");
                            values.put(AppConstants.videoAddKey, "");
                            values.put(AppConstants.networkTypeKeyName, nettype);
                            values.put(AppConstants.viewSecKey,
                                    tasks.get(i).view_sec);
                            values.put(AppConstants.clickSecKey,
                                    tasks.get(i).click_sec);
                            values.put(AppConstants.isSubmitKey,
                                    "false");
                            activity.getContentResolver().insert(ContactsProvider.CONTENT_URI,
                                    values);
                        }
                    }
                } catch (Exception e) {
                    // Per-task catch: a failure on one task is printed and the loop moves on to
                    // the next. The finally block closes that task's cursor.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(final SQLiteDatabase database) {
        // Runs only when the database has no schema yet, and creates the single task table.
        database.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, int oldVersion,
            int newVersion) {
        // No rows are migrated. The table is rebuilt empty through onCreate with the current
        // CREATE_TABLE_SQL, whatever oldVersion and newVersion are.
        db.execSQL("DROP TABLE IF EXISTS " + AppConstants.tableName);
        onCreate(db);
    }
}

/*
 * Tests daily tasks: a task is opened from the Task list, finished in its partner app, submitted
 * and credited. It also checks that the server refuses a second save of the same task and that a
 * submit whose request failed can be sent again. The last test checks that the task screens close
 * each cursor they read from the app's content provider. partnerAppFinishes plays the partner app
 * by writing counters and tokens into the provider row for its package, which the detail screen
 * reads again when it resumes.
 */
package wallet.pay.smart.paywallet;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import wallet.pay.smart.paywallet.usesmodel.ContactsProvider;
import wallet.pay.smart.paywallet.util.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskTest extends AppTestBase {

    /**
     * Content Uri of the provider table that task apps write their progress to; rows are selected
     * by package_name.
     */
    private static final Uri PROVIDER = Uri.parse("content://wallet.smart.paywallet.master/skey");

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String md5(String s) throws Exception {
        // Lowercase hex of the MD5 digest, left-padded with zeros to 32 characters, since
        // BigInteger drops leading zeros.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
    }

    /** Plays the partner task app: it fills its row's counters and writes its two padded tokens. */
    private static void partnerAppFinishes(String pkg) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor row = resolver.query(PROVIDER, null, "package_name=?", new String[]{pkg}, null);
        assertTrue(row.moveToFirst());
        // Each remain counter is set equal to its total, so the task reads as fully done.
        String impressions = row.getString(row.getColumnIndex("total_impressions"));
        ContentValues values = new ContentValues();
        values.put("remain_click", row.getString(row.getColumnIndex("total_click")));
        values.put("remain_impressions", impressions);
        values.put("remain_download", row.getString(row.getColumnIndex("total_download")));
        // Each token is an MD5 hex wrapped in fixed extra characters; this one hashes the package,
        // the word skey and the impressions count.
        values.put("is_submit", "x" + md5(pkg + "skey" + impressions) + "y");
        // The divisor uses integer division: for 10 impressions, 10 / (10 / 2) is 2, so the
        // package followed by 2 is hashed.
        values.put("isval", "ab" + md5(pkg + Integer.parseInt(impressions) / (10 / 2)) + "c");
        // Exactly one row must match the package, otherwise the screen would read no change.
        assertEquals(1, resolver.update(PROVIDER, values, "package_name=?", new String[]{pkg}));
    }

    /** Opens the Task screen from the drawer and taps the row at position; returns the started intent. */
    private static Intent tapTask(MainActivity main, int position) {
        openDrawerEntry(main, "Task");
        RecyclerView grid = shownFragment(main).getView().findViewById(R.id.recyTask);
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 3000);
        // findViewHolderForAdapterPosition finds only laid-out rows, so the 800x3000 layout above
        // must come first.
        View row = grid.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent open = shadowOf(main).getNextStartedActivity();
        // Every task row opens TaskDetailActivity; callers build it from the returned intent.
        assertEquals(TaskDetailActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    private static String submit(Intent open) {
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, open).setup().get();
        detail.findViewById(R.id.btnSubmit).performClick();
        idle();
        // Returns the latest toast, which carries the submit's outcome.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aTaskDoneInItsAppIsSubmittedAndCredited() throws Exception {
        loggedInUser();
        MainActivity main = openHome();
        Intent open = tapTask(main, 0);
        View list = shownFragment(main).getView();
        assertEquals(4, ((RecyclerView) list.findViewById(R.id.recyTask)).getAdapter().getItemCount());
        assertEquals("4", text(list, R.id.tvTotalTask));
        assertEquals("0", text(list, R.id.tvCompTask));
        // Four tasks at 2 each make a total earning of Rs 8.00.
        assertEquals("Rs 8.00", text(list, R.id.tvTotalEarning));

        ActivityController<TaskDetailActivity> controller =
                Robolectric.buildActivity(TaskDetailActivity.class, open).setup();
        TaskDetailActivity detail = controller.get();
        assertEquals("Daily Quiz", text(detail.getWindow().getDecorView(), R.id.toolTitle));
        // Submit stays hidden until the partner app has filled in its counters.
        assertEquals(View.GONE, detail.findViewById(R.id.btnSubmit).getVisibility());
        detail.findViewById(R.id.btnStart).performClick();
        assertEquals("market://details?id=com.example.task.dailyquiz",
                shadowOf(detail).getNextStartedActivity().getDataString());

        partnerAppFinishes("com.example.task.dailyquiz");
        // Pausing and resuming makes the screen read the provider again, so the new counters show
        // and Submit appears.
        controller.pause().resume();
        View screen = detail.getWindow().getDecorView();
        assertEquals("10", text(screen, R.id.tvDoneView));
        assertEquals("0", text(screen, R.id.tvRemainView));
        assertEquals("2", text(screen, R.id.tvDoneClick));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnSubmit).getVisibility());
        detail.findViewById(R.id.btnSubmit).performClick();
        idle();
        assertEquals("Task submitted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());

        openDrawerEntry(main, "Task");
        list = shownFragment(main).getView();
        assertEquals("1", text(list, R.id.tvCompTask));
        assertEquals(string(R.string.Rs) + " 2.00", text(list, R.id.tvTaskEarn));
        openDrawerEntry(main, "Earning");
        // The credited 2 shows as the current balance on the Earning screen.
        assertEquals("2", text(shownFragment(main).getView(), R.id.tvCurrentBal));
    }

    @Test
    public void theServerRefusesATaskSavedTwice() throws Exception {
        loggedInUser();
        Intent open = tapTask(openHome(), 1);
        partnerAppFinishes("com.example.task.photoframes");
        assertEquals("Task submitted successfully", submit(open));
        // The same intent submitted a second time gets the server's refusal.
        assertEquals("Task already submitted today", submit(open));
    }

    @Test
    public void aSubmitThatGotNoAnswerCanBeTappedAgain() throws Exception {
        loggedInUser();
        Intent open = tapTask(openHome(), 1);
        partnerAppFinishes("com.example.task.photoframes");
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, open).setup().get();
        String saveTaskUrl = AppConstants.saveTaskUrl;
        // Nothing is expected to listen on port 1 of localhost, so the first submit gets no
        // answer; finally restores the URL so later requests reach the server.
        AppConstants.saveTaskUrl = "http://127.0.0.1:1/save_task";
        try {
            detail.findViewById(R.id.btnSubmit).performClick();
            idle();
        } finally {
            AppConstants.saveTaskUrl = saveTaskUrl;
        }
        // A failed request leaves the screen open and the button usable for another try.
        assertFalse(detail.isFinishing());
        detail.findViewById(R.id.btnSubmit).performClick();
        idle();
        assertEquals("Task submitted successfully", ShadowToast.getTextOfLatestToast());
    }

    /** The app's provider, keeping each cursor that it hands out. */
    public static class RecordingProvider extends ContactsProvider {
        /**
         * The cursors are kept after the screens close them, so the test can check isClosed on
         * each.
         */
        final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            Cursor cursor = super.query(uri, projection, selection, args, order);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void theTaskScreensCloseEveryCursorTheyRead() {
        // Registers the recording provider under the app provider's authority, so the screens'
        // queries pass through it.
        RecordingProvider provider = Robolectric.setupContentProvider(RecordingProvider.class, PROVIDER.getAuthority());
        loggedInUser();
        Robolectric.buildActivity(TaskDetailActivity.class, tapTask(openHome(), 0)).setup();
        // Opening the list and one detail screen makes more than four queries, and every cursor
        // they returned must be closed.
        assertTrue(provider.cursors.size() > 4);
        for (Cursor cursor : provider.cursors) assertTrue(cursor.isClosed());
    }
}

/*
 * Plays incoming push messages through MyFirebaseMessagingService and checks the notification it
 * posts and the Home screen a tap on it opens. The first test follows one message from the service
 * to the dialog on Home and on to the splash screen. The second shows that a later message under
 * the same notification id replaces the first one's extras in the tap intent.
 */
package wallet.pay.smart.paywallet;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    @Test
    public void tappedPushNotificationOpensHomeWithItsMessage() {
        loggedInUser();
        // The id extra becomes the notification id, looked up as 7 below, and the body keeps its
        // HTML tags in the notification text.
        Intent push = new Intent().putExtra("body", "Bonus day: <b>double</b> task amount").putExtra("id", "7");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        Notification posted = notifications.getNotification(7);
        assertEquals("Bonus day: <b>double</b> task amount",
                posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The tap intent is read from the PendingIntent's saved intent, so Home can be built
        // exactly as a tap would start it.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        idle();
        // Home shows the body with its tags removed and cancels the notification, so none is left
        // posted.
        assertEquals("Bonus day: double task amount", latestMessage());
        assertEquals(0, notifications.size());

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The dialog's OK button starts SplashActivity and finishes Home.
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aSecondMessageUnderTheSameIdOpensWithItsOwnText() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Neither intent has an id extra, and both end up under notification id 1; the saved
        // intent must carry the second body in its Data extra, so the extras of the earlier
        // pending intent are replaced.
        service.onStartCommand(new Intent().putExtra("body", "first"), 0, 1);
        service.onStartCommand(new Intent().putExtra("body", "second"), 0, 2);
        Notification posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("second", shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("Data"));
    }

}

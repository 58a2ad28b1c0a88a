/*
 * Turns incoming Firebase Cloud Messaging messages into ongoing status-bar notifications whose tap
 * opens MainActivity with the text under "Data" and the notification id under "id".
 * onMessageReceived takes body and id from the data payload, or the body of a notification
 * payload, and passes them to showNotification, which posts the notification under that id.
 * MainActivity shows the text in a dialog and cancels the notification by that id.
 */
package wallet.pay.smart.paywallet;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Process-wide counter used only for notification payloads; it starts at 1 and restarts at 1
     * in a new process.
     */
    static int notificationId = 1;

    private void showNotification(String messageBody, int notificationId) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("Data", messageBody);
        intent.putExtra("id",notificationId);
        // The notification id also serves as the request code. Different ids keep separate
        // PendingIntents, and a new message under the same id updates its extras, so each tap
        // opens with its own message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(false);
        // Ongoing and not auto-cancelled, so neither a swipe nor a tap clears it; MainActivity
        // cancels it using the id extra.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setSound(soundUri);
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            try {
                if (remoteMessage.getData() != null) {
                    String message = "";
                    // This local id shadows the static counter, so a data message without a usable
                    // id key is posted under 1 and replaces any earlier notification with id 1.
                    int notificationId = 1;
                    Map<String, String> params = remoteMessage.getData();
                    // Keys are scanned only when a body key exists; without it the notification is
                    // still posted, with empty text and id 1.
                    if (params.containsKey("body")) {
                        Iterator<String> it = params.keySet().iterator();
                        while (it.hasNext()) {
                            try {
                                String key = it.next();
                                String value = params.get(key);
                                if(key.equalsIgnoreCase("body")){
                                    message = value;
                                }else if(key.equalsIgnoreCase("id")){
                                    // A non-numeric id throws here, is caught inside the loop and
                                    // keeps the previous id while the remaining keys are still
                                    // read.
                                    notificationId = Integer.parseInt(value);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    showNotification(message, notificationId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (remoteMessage.getNotification() != null) {
            // A message with both payloads posts a second notification here. The post-increment
            // gives the first such message id 1, the next 2, and so on.
            showNotification(remoteMessage.getNotification().getBody(), notificationId++);
        }
    }
}

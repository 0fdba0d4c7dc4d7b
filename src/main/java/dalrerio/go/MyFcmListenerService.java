/*
 * Turns each incoming push data message into a system notification. onMessageReceived passes any
 * non-empty data map to sendNotification, which builds a notification only when a message key is
 * present. Tapping it opens SplashActivity with either a message id and type or a user id as
 * extras. Sound and vibration are added only when the stored setting is 1.
 */
package dalrerio.go;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFcmListenerService extends FirebaseMessagingService {

  private static final String TAG = MyFcmListenerService.class.getSimpleName();

  private void sendNotification(Map data) {
    if (data.containsKey("message")) {
      Intent intent = new Intent(this, SplashActivity.class);
      // NEW_TASK is required to start an activity from a service; CLEAR_TOP drops activities above
      // an existing SplashActivity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      int messageId = 0;
      if (data.containsKey("message_id")) {
        // Integer.valueOf throws NumberFormatException on a non-numeric value, so a malformed id
        // ends the call before any notification is built.
        messageId = Integer.valueOf(data.get("message_id").toString());
      }
      int userId = 0;
      if (data.containsKey("user_id")) {
        userId = Integer.valueOf(data.get("user_id").toString());
      }
      // Example: message_id "5" with type "2" adds messageId 5 and type 2. With message_id "5", no
      // type and user_id "7", only userId 7 is added.
      if (messageId > 0 && data.containsKey("type")) {
        intent.putExtra("messageId", messageId);
        intent.putExtra("type", Integer.valueOf(data.get("type").toString()));
      } else if (userId > 0) {
        intent.putExtra("userId", userId);
      }
      Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
          R.mipmap.ic_launcher);
      NotificationManager notificationManager
          = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
      // with this message's, so it always carries the latest ids.
      PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
          PendingIntent.FLAG_UPDATE_CURRENT);
      NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
      builder.setSmallIcon(R.drawable.ic_launcher);
      builder.setLargeIcon(icon);
      builder.setContentTitle(getString(R.string.app_name));
      builder.setAutoCancel(true);
      NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
      bigTextStyle.bigText(data.get("message").toString());
      builder.setStyle(bigTextStyle);
      builder.setContentText(data.get("message").toString());
      builder.setContentIntent(contentIntent);

      if (Utilities.getPreferenceInt(getApplicationContext(), "PREFS", "NOTIFICATION_SOUND") == 1) {
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
      }

      // The fixed id 1 makes each new notification replace the previous one instead of stacking.
      notificationManager.notify(1, builder.build());
    }
  }

  @Override
  public void onMessageReceived(RemoteMessage message) {
    Map data = message.getData();
    Logger.d(TAG+"onMessageReceived.data", data.toString());
    if (data.size() > 0) {
      sendNotification(data);
    }
  }
}

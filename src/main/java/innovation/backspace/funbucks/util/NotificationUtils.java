/*
 * Turns a NotificationVO into a tappable local notification on a single app channel, and
 * separately plays the default notification sound. Both methods use the Context given at
 * construction, and neither depends on the other having run.
 */
package innovation.backspace.funbucks.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.constants;
import innovation.backspace.funbucks.data.model.NotificationVO;

/** Posts a message as a local notification on the app's channel and plays the notification sound. */
public class NotificationUtils {
    private final Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    /** Posts the title and message; tapping the notification starts the given intent. */
    public void displayNotification(NotificationVO notificationVO, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating the same channel ID again on each call does
        // not add a second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(constants.NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, intents that are equal under
        // Intent.filterEquals share one PendingIntent, so a newer notification's extras replace
        // the ones an older notification would deliver.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The id comes from the clock truncated to int, so calls made at different milliseconds
        // post separate notifications instead of replacing one.
        manager.notify((int) System.currentTimeMillis(), new NotificationCompat.Builder(context, constants.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(notificationVO.title)
                .setContentText(notificationVO.message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }

    /** Plays the default notification sound. */
    public void playNotificationSound() {
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) ringtone.play();
    }
}

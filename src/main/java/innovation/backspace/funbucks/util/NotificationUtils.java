package innovation.backspace.funbucks.util;

import android.content.Context;
import android.content.Intent;

import innovation.backspace.funbucks.data.model.NotificationVO;

public class NotificationUtils {
    public NotificationUtils(Context context) {
    }

    public void displayNotification(NotificationVO notificationVO, Intent intent) {
    }

    public void playNotificationSound() {
    }
}

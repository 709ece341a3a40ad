/*
 * Turns incoming push messages into local notifications that open the main screen.
 * onMessageReceived prefers the data payload: a non-empty data map is read by key into a
 * NotificationVO, and only when it is empty is a notification payload's title and body used. A
 * message with neither payload shows nothing. Both paths target MainActivity with an Intent,
 * display through NotificationUtils and then play a sound. onNewToken fetches the current instance
 * ID token and logs it when the lookup succeeds.
 */
package innovation.backspace.funbucks.services;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import innovation.backspace.funbucks.data.model.NotificationVO;
import innovation.backspace.funbucks.ui.main.MainActivity;
import innovation.backspace.funbucks.util.NotificationUtils;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Keys looked up in the data payload map by handleData; a key absent from the map leaves the
     * matching NotificationVO field null.
     */
    public static final String IMAGE = "image";
    public static final String MESSAGE = "message";
    public static final String DATA = "data";
    public static final String ACTION = "action";
    public static final String ACTION_DESTINATION = "action_destination";
    public static final String TAG = "MyFirebaseMsgingService";
    public static final String EMPTY = "";
    public static final String TITLE = "title";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // The branches are exclusive: a message carrying both a non-empty data map and a
            // notification payload is shown only from its data map.
            handleData(remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        else if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            handleNotification(remoteMessage.getNotification());
        }
    }

    /**
     * handling the notification messages here
     */
    private void handleNotification(RemoteMessage.Notification notification) {
        NotificationVO notificationVO = new NotificationVO();

        String message = notification.getBody();
        String title = notification.getTitle();

        notificationVO.setTitle(title);
        notificationVO.setMessage(message);

        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);

        NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
        // The notification is displayed first and the sound played after; both helpers use the
        // application context, not the service.
        notificationUtils.displayNotification(notificationVO, mainIntent);
        notificationUtils.playNotificationSound();
    }

    private void handleData(Map<String, String> data) {

        // Map.get returns null for a missing key, so a data message without an image key gives a
        // NotificationVO with a null icon URL.
        String title = data.get(TITLE);
        String message = data.get(MESSAGE);
        String imageUrl = data.get(IMAGE);
        String action = data.get(ACTION);
        String actionDestination = data.get(ACTION_DESTINATION);

        NotificationVO notificationVO = new NotificationVO();

        notificationVO.setTitle(title);
        notificationVO.setMessage(message);
        notificationVO.setIconUrl(imageUrl);
        notificationVO.setAction(action);
        notificationVO.setActionDestination(actionDestination);

        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);

        NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());

            notificationUtils.displayNotification(notificationVO, mainIntent);

        notificationUtils.playNotificationSound();
    }

    /**
     * Called when a new token is issued; fetches the current instance ID token and logs it.
     */
    @Override
    public void onNewToken(String token) {
        // The token argument is not used here; the current token is looked up again asynchronously
        // and only logged, inside the listener callback.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            // On failure the exception is logged under a tag made of the message
                            // text, and the callback returns without a token.
                            Log.w("getInstanceId failed", task.getException());
                            return;
                        }
                        String currentToken = task.getResult().getToken();
                        Log.d("token_owner", currentToken);

                    }
                });
    }
}

/*
 * Reacts to a broadcast by checking connectivity and, when NetworkUtil reports offline, showing a
 * system-level overlay dialog that offers Wi-Fi settings or the home screen. It keeps no record of
 * a dialog already shown, so each offline broadcast builds and shows a new one. On Android 8 and
 * later nothing is shown unless the app holds the overlay permission.
 */
package innovation.backspace.funbucks.services;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.util.NetworkUtil;

import java.util.Objects;

public class MyReceiver extends BroadcastReceiver {
    public static final String TAG = "MyReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // A false result is treated as offline; true ends onReceive with nothing shown.
        boolean status = NetworkUtil.getConnectivityStatusString(context);

        if (status == false) {

            // From Android 8 apps can't add TYPE_TOAST windows; the overlay type needs the user's
            // "display over other apps" grant, and without it no dialog can be shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !Settings.canDrawOverlays(context)) return;
            final Dialog dialog = new Dialog(context);
            // A receiver context has no activity window of its own, so the dialog's window type is
            // set to a system type before setContentView and show.
            Objects.requireNonNull(dialog.getWindow()).setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST);

            dialog.setContentView(R.layout.alertforconnectioncheck);
            Button noBT = dialog.findViewById(R.id.no);
            Button yesBT = dialog.findViewById(R.id.yes);

            yesBT.setOnClickListener((View v) -> {
                Intent settingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                // Starting an activity from a non-activity context needs NEW_TASK; the flag is set
                // on API 23 and below and on 28 and above, and left off on 24 to 27.
                if (android.os.Build.VERSION.SDK_INT <= 23 || android.os.Build.VERSION.SDK_INT >= 28) {
                    settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(settingsIntent);
                dialog.dismiss();
            });

            // The No button sends the user to the launcher instead of closing anything; the dialog
            // is dismissed in both handlers after the activity is started.
            noBT.setOnClickListener(v -> {
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                if (android.os.Build.VERSION.SDK_INT <= 23 || android.os.Build.VERSION.SDK_INT >= 28) {
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(homeIntent);
                dialog.dismiss();
            });

            // Unlike NetworkMonitor's dialog, this one can be closed with back or a tap outside.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            Log.d(TAG, "onReceive: " + status);
            dialog.show();

        }

    }
}

/*
 * Shows at most one offline dialog at a time, using static state shared by every caller.
 * showNetworkErrorDialog is meant to be called repeatedly, as ChangePassword does every 3 seconds:
 * offline with alreadyShown false builds a non-cancelable AlertDialog and records it, and online
 * dismisses the recorded dialog. A constructed instance registers with the process lifecycle, so
 * app stop sets alreadyShown to true and app start resets it to false. Without an instance,
 * alreadyShown stays true after the first dialog.
 */
package innovation.backspace.funbucks.services;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.util.NetworkUtil;

public class NetworkMonitor implements LifecycleObserver {
    /**
     * Static, so the flags and dialog are shared by all screens and all NetworkMonitor instances.
     */
    public  static boolean isActivityOnForeground = true;
    /**
     * Set when a dialog is shown and cleared only by onAppForegrounded, not by dismissal, so after
     * an online dismissal a later offline spell shows no dialog until the app returns to the
     * foreground.
     */
    public static boolean alreadyShown = false;
    /**
     * Holds the last dialog shown; it is dismissed but never reset to null, so each online check
     * calls dismiss on it again.
     */
    public static Dialog dialog = null;
    public NetworkMonitor() {
        // ProcessLifecycleOwner reports ON_START and ON_STOP for the whole app, not per activity,
        // and callbacks only arrive once some code creates an instance.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }
    public static void showNetworkErrorDialog(Context context) {
        boolean status = NetworkUtil.getConnectivityStatusString(context);

        // Skips an activity that is finishing or destroyed: its window can't show a dialog.
        if (context instanceof Activity && (((Activity)context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }

        // Online with a recorded dialog: dismiss it and return; online with no dialog yet falls
        // through, and the offline branch below is skipped because status is true.
        if(status && dialog!=null){
            dialog.dismiss();
            return;
        }

        // Example: the first offline check with alreadyShown false shows a dialog and sets the
        // flag; checks 3 s later see the flag and do nothing.
        if (!status && !alreadyShown) {
            alreadyShown = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Connect to the Internet");
            // Not cancelable, so back can't close it; it leaves only through the two buttons or
            // the online dismiss above.
            builder.setCancelable(false);

            View view = LayoutInflater.from(context).inflate(R.layout.alertforconnectioncheck, null, false);
            builder.setView(view);
            // The click listeners dismiss their own dialog, even after the static field holds a newer one.
            Dialog shown = builder.show();
            dialog = shown;

            Button yesBT = view.findViewById(R.id.yes);
            Button noBT = view.findViewById(R.id.no);
            yesBT.setOnClickListener((View v) -> {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                if (android.os.Build.VERSION.SDK_INT <= 23 || android.os.Build.VERSION.SDK_INT >= 28) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                shown.dismiss();
            });


            noBT.setOnClickListener((View v) -> {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                if (android.os.Build.VERSION.SDK_INT <= 23 || android.os.Build.VERSION.SDK_INT >= 28) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                shown.dismiss();
            });
        }

    }
    public boolean isActivityOnForeground() {
        return isActivityOnForeground;
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        System.out.println("The application is currently at the top of the background");
        // While backgrounded, alreadyShown blocks any new dialog from being built.
        alreadyShown=true;
        isActivityOnForeground=false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        System.out.println("The application is currently at the top of the foreground");
        // Returning to the foreground lets the next offline check show a dialog again.
        alreadyShown=false;
        isActivityOnForeground=true;
    }

}

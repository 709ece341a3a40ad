package innovation.backspace.funbucks;

import android.app.Application;

import innovation.backspace.funbucks.services.NetworkMonitor;

/** Runs once per process start: registers the NetworkMonitor with the process lifecycle. */
public class FunBucksApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        new NetworkMonitor();
    }
}

package innovation.backspace.funbucks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import innovation.backspace.funbucks.api.ApiService;
import innovation.backspace.funbucks.api.RestClient;
import innovation.backspace.funbucks.backend.BackendStandIn;
import innovation.backspace.funbucks.cache.PreferenceManger;
import innovation.backspace.funbucks.ui.fragment.AccountFragment;
import innovation.backspace.funbucks.ui.fragment.HomeFragment;
import innovation.backspace.funbucks.ui.fragment.JackpotFragment;
import innovation.backspace.funbucks.ui.fragment.SpinningWheelFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Runs each test against a fresh backend stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected BackendStandIn server;
    protected Context context;

    @Before
    public void startBackend() throws Exception {
        server = BackendStandIn.start(0);
        System.setProperty("funbucks.base_url", server.url());
        context = ApplicationProvider.getApplicationContext();
        // the tab fragments are process-wide singletons: each test's main screen gets new ones
        HomeFragment.homeFragment = null;
        SpinningWheelFragment.spinningWheelFragment = null;
        JackpotFragment.jackpotFragment = null;
        AccountFragment.accountFragment = null;
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Signs a new user up through the app's API and stores the session and config, as logging in does. */
    protected void logIn(String email) throws Exception {
        ApiService api = RestClient.getApiClientLogin(context).create(ApiService.class);
        String token = api.createAccount(email, "secret1", context.getPackageName(), "Test User", "9800000000")
                .execute().body().getToken();
        PreferenceManger preferences = new PreferenceManger(context);
        preferences.setSession(token);
        preferences.setUserLoggedIn(true);
        preferences.setFirstTimeLaunch(false);
        preferences.setConfig(RestClient.getApiClientCP(token).create(ApiService.class).fetchConfig().execute().body());
    }

    /** Opens a game over screen for a new user, rotates it once it has charged and paid, and checks it did both and counted the game once. */
    protected Activity rotateGameOver(Intent intent, int reward) throws Exception {
        String email = "turn@example.com";
        logIn(email);
        ActivityController<? extends Activity> over = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        int gems = BackendStandIn.START_GEM - BackendStandIn.GEM_TO_PLAY;
        waitUntil(() -> server.rewardOf(email) == reward && server.gemOf(email) == gems);
        over.recreate();
        settle();
        assertEquals(reward, server.rewardOf(email));
        assertEquals(gems, server.gemOf(email));
        assertEquals(1, context.getSharedPreferences(context.getString(R.string.preference_file_key), 0).getInt("TIMESPLAYED", 0));
        return over.get();
    }

    /** Runs the main looper until the condition holds: server answers arrive there. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Lets the requests in flight finish and their answers run. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

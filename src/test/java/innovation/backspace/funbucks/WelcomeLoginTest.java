/*
 * Covers the welcome slides and LoginActivity against the local backend: first and later launches,
 * skipping to main with a stored session, logging in and signing up, client-side form checks that
 * send nothing, server refusals, and a token the app must reject. The other test classes also use
 * the static helpers register, logInWith, next and shows to create accounts, press login, read the
 * started activity and search the view tree for text. Every login test waits on the main looper
 * because answers arrive there.
 */
package innovation.backspace.funbucks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import innovation.backspace.funbucks.api.ApiService;
import innovation.backspace.funbucks.api.RestClient;
import innovation.backspace.funbucks.backend.BackendStandIn;
import innovation.backspace.funbucks.cache.PreferenceManger;
import innovation.backspace.funbucks.data.model.User;
import innovation.backspace.funbucks.ui.login.LoginActivity;
import innovation.backspace.funbucks.ui.login.LoginFormState;
import innovation.backspace.funbucks.ui.login.LoginViewModel;
import innovation.backspace.funbucks.ui.main.MainActivity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WelcomeLoginTest extends BackendTest {

    /** Registers an account through the app's API without storing anything. */
    static void register(Context context, String email) throws Exception {
        // The response is not checked, so a refused registration goes unnoticed here.
        RestClient.getApiClientLogin(context).create(ApiService.class)
                .createAccount(email, "secret1", context.getPackageName(), "Test User", "9800000000").execute();
    }

    static String next(Activity activity) {
        // Takes the intent off the activity's started list, so a second call sees the next intent
        // or fails on null.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Whether the activity shows a text view (a snackbar's included) with this text. */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // Matches the whole text exactly and searches depth first; unlike Start.print, it does not
        // skip hidden views.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    static LoginActivity logInWith(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.usernameEditText.setText(email);
        login.passwordEditText.setText(password);
        // Returns right after the click; callers wait for the answer themselves.
        login.loginButton.performClick();
        return login;
    }

    @Test
    public void theOtherEndpointsBuildTheirRequests() {
        // Each call only builds a request and reads its HTTP method; nothing goes over the
        // network.
        ApiService api = RestClient.getApiClientLogin(context).create(ApiService.class);
        assertEquals("POST", api.loginUser("ann@example.com", "secret1").request().method());
        assertEquals("POST", api.createUser(new User("1", "Ann Lee", "ann@example.com", "secret1")).request().method());
        assertEquals("GET", api.groupList(1, "name").request().method());
        assertEquals("POST", api.someEndpoint("code").request().method());
        assertEquals("POST", api.someEndpoint(60).request().method());
        assertEquals("POST", api.uploadImage("photo", RequestBody.create(null, "image")).request().method());
    }

    @Test
    public void firstLaunchShowsThreeSlidesThenStartOpensLoginAndALaterLaunchSkipsThem() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Three dots mean three slides. Two clicks reach the last one, index 2, where Next reads
        // Start and Skip is hidden.
        assertEquals(3, welcome.dotsLayout.getChildCount());
        welcome.btnNext.performClick();
        welcome.btnNext.performClick();
        assertEquals(2, welcome.viewPager.getCurrentItem());
        assertEquals(context.getString(R.string.start), welcome.btnNext.getText().toString());
        assertEquals(View.GONE, welcome.btnSkip.getVisibility());
        welcome.btnNext.performClick();
        assertEquals(LoginActivity.class.getName(), next(welcome));

        // This activity is built after the first run in the same test, so the state that run left
        // makes this welcome screen finish at once and forward to login.
        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(later.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(later));
    }

    @Test
    public void skipOpensMainWhenASessionIsStored() throws Exception {
        logIn("ann@example.com");
        // logIn clears the first-launch flag, so it is set again to keep the slides and their Skip
        // button.
        new PreferenceManger(context).setFirstTimeLaunch(true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.btnSkip.performClick();
        assertEquals(MainActivity.class.getName(), next(welcome));
    }

    @Test
    public void logInStoresSessionAndConfigAndOpensMain() throws Exception {
        register(context, "bob@example.com");
        LoginActivity login = logInWith("bob@example.com", "secret1");
        waitUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login));
        PreferenceManger preferences = new PreferenceManger(context);
        assertTrue(preferences.isLoggedIn());
        assertTrue(preferences.getSession().startsWith("Bearer "));
        // The costs come from the config the backend served at login.
        assertEquals(BackendStandIn.SPINNER_COST, preferences.getSpinnerCost());
        assertEquals(BackendStandIn.GAME_POINT, preferences.getGamePoint());
    }

    @Test
    public void badInputSendsNothingAndAWrongPasswordBringsTheButtonBack() throws Exception {
        register(context, "cat@example.com");
        // A malformed email and then a five-character password are refused with toasts before any
        // request is made, which the still-hidden progress bar confirms.
        LoginActivity login = logInWith("cat.example.com", "secret1");
        assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());
        login.usernameEditText.setText("cat@example.com");
        login.passwordEditText.setText("12345");
        login.loginButton.performClick();
        assertEquals("Password too short", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.progressBar.getVisibility());

        login.passwordEditText.setText("wrong12");
        login.loginButton.performClick();
        // The button hides while a request is in flight and returns once the failure arrives, with
        // no session stored.
        assertEquals(View.GONE, login.loginButton.getVisibility());
        waitUntil(() -> login.loginButton.getVisibility() == View.VISIBLE);
        assertTrue(shows(login, "Invalid username or password"));
        assertNull(new PreferenceManger(context).getSession());
    }

    @Test
    public void signUpValidatesAsTypedAndANewAccountLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switching to sign-up reveals name and phone, and errors appear as each field is typed. A
        // one-word name fails, and once the name passes, the still-empty phone shows its error.
        login.toggleSignUpButton.performClick();
        assertEquals(View.VISIBLE, login.nameLayout.getVisibility());
        assertEquals(View.VISIBLE, login.phoneLayout.getVisibility());
        login.nameEditText.setText("Dan");
        assertEquals(context.getString(R.string.invalid_name), login.nameEditText.getError().toString());
        login.nameEditText.setText("Dan Rai");
        assertEquals(context.getString(R.string.invalid_phone), login.phoneEditText.getError().toString());
        login.phoneEditText.setText("9812345678");
        login.usernameEditText.setText("dan@example.com");
        // The button stays disabled until the password completes a valid form.
        assertFalse(login.loginButton.isEnabled());
        login.passwordEditText.setText("secret1");
        assertTrue(login.loginButton.isEnabled());
        login.loginButton.performClick();
        waitUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login));
        // A new account starts with the backend's starting gem balance.
        assertEquals(BackendStandIn.START_GEM, server.gemOf("dan@example.com"));
        assertTrue(new PreferenceManger(context).isLoggedIn());
    }

    @Test
    public void signUpWithATakenEmailIsRefused() throws Exception {
        register(context, "eve@example.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.toggleSignUpButton.performClick();
        login.nameEditText.setText("Eve Lama");
        login.phoneEditText.setText("9812345678");
        login.usernameEditText.setText("eve@example.com");
        login.passwordEditText.setText("secret2");
        // The email was registered above, so the backend refuses it and the app stays logged out.
        login.loginButton.performClick();
        waitUntil(() -> login.loginButton.getVisibility() == View.VISIBLE);
        assertTrue(shows(login, "Could not create account with this email."));
        assertFalse(new PreferenceManger(context).isLoggedIn());
    }

    private static String firstError(String email, String password, String name, String phone, boolean signUp) {
        // The view model gets a null repository; only its form validation runs here.
        LoginViewModel model = new LoginViewModel(null);
        model.loginDataChanged(email, password, name, phone, signUp);
        LoginFormState state = model.loginFormState.getValue();
        // Reports only the first error in the order name, phone, email, password, so a row with
        // several bad fields shows which check wins.
        return state.isDataValid ? "ok" : state.nameError != null ? "name" : state.phoneError != null ? "phone"
                : state.usernameError != null ? "email" : "password";
    }

    @Test
    public void formRulesCheckNamePhoneEmailAndPasswordInThatOrder() {
        assertEquals("ok", firstError("ann@example.com", "secret1", "Ann Lee", "9812345678", true));
        // AnnLee and A Le both fail as names, while Ann Lee passes.
        assertEquals("name", firstError("bad", "1", "AnnLee", "1", true));
        assertEquals("name", firstError("ann@example.com", "secret1", "A Le", "9812345678", true));
        // Nine digits, a number starting with 12 and a number containing a space all fail as
        // phones.
        assertEquals("phone", firstError("bad", "1", "Ann Lee", "981234567", true));
        assertEquals("phone", firstError("ann@example.com", "secret1", "Ann Lee", "1234567890", true));
        assertEquals("phone", firstError("ann@example.com", "secret1", "Ann Lee", "98123 5678", true));
        assertEquals("email", firstError("ann@example", "1", "Ann Lee", "9812345678", true));
        // With signUp false, an empty name and phone are not checked.
        assertEquals("email", firstError("ann.example.com", "secret1", "", "", false));
        // Padding abc12 with spaces does not make it pass, while abc123 does.
        assertEquals("password", firstError("ann@example.com", "  abc12  ", "", "", false));
        assertEquals("ok", firstError("ann@example.com", "abc123", "", "", false));
    }

    @Test
    public void aOnePartTokenIsAFailedLogin() throws Exception {
        // A separate server answers every path with a one-part token, and the base URL is pointed
        // at it instead of at the backend started for the test.
        HttpServer onePart = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        onePart.createContext("/", exchange -> {
            byte[] body = "{\"isError\":false,\"token\":\"abc\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        onePart.start();
        System.setProperty("funbucks.base_url", "http://127.0.0.1:" + onePart.getAddress().getPort());
        try {
            LoginActivity login = logInWith("ann@example.com", "secret1");
            waitUntil(() -> login.loginButton.getVisibility() == View.VISIBLE);
            assertTrue(shows(login, "Invalid username or password"));
            assertNull(new PreferenceManger(context).getSession());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the port open.
            onePart.stop(0);
        }
    }
}

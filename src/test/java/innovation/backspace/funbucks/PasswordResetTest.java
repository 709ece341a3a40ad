/*
 * Drives password recovery end to end against the local backend: the forgotten-password screen
 * requests a PIN, ValidatePin accepts the PIN the server issued and starts ChangePassword with a
 * token, and the new password then logs in. Other tests cover an unknown email, a wrong PIN, a
 * change from the account tab using the stored session, and the refusals when there is neither a
 * token nor a session. Activities are chained by reading the intent each one started and building
 * the next activity from it.
 */
package innovation.backspace.funbucks;

import static innovation.backspace.funbucks.WelcomeLoginTest.next;
import static innovation.backspace.funbucks.WelcomeLoginTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import innovation.backspace.funbucks.api.ApiService;
import innovation.backspace.funbucks.api.RestClient;
import innovation.backspace.funbucks.cache.PreferenceManger;
import innovation.backspace.funbucks.ui.change.ChangePassword;
import innovation.backspace.funbucks.ui.component.NavigationBottom;
import innovation.backspace.funbucks.ui.forgetpassword.ForgetPassword;
import innovation.backspace.funbucks.ui.forgetpassword.ValidatePin;
import innovation.backspace.funbucks.ui.login.LoginActivity;
import innovation.backspace.funbucks.ui.main.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PasswordResetTest extends BackendTest {

    /**
     * Each character must be a digit: its key code is KEYCODE_0 plus its offset, so '7' becomes
     * KEYCODE_7. Only key-up events are sent, and idling one second of looper time lets the
     * delayed work triggered by the code run.
     */
    private static void typeCode(ValidatePin pin, String code) {
        for (char c : code.toCharArray()) {
            pin.codeInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + c - '0'));
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * The password needs at least five characters. For newpass1, the prefix newpa must leave the
     * button disabled, and the full text must enable it before the click.
     */
    private static ChangePassword changeTo(Intent intent, String password) throws Exception {
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class, intent).setup().get();
        View button = change.findViewById(R.id.changePassword);
        change.passwordInput.setText(password.substring(0, 5));
        assertFalse(button.isEnabled());
        change.passwordInput.setText(password);
        assertTrue(button.isEnabled());
        button.performClick();
        return change;
    }

    private ForgetPassword requestPin(String email) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.forgotPasswordView.performClick();
        ForgetPassword forget = Robolectric.buildActivity(ForgetPassword.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        TextView field = forget.findViewById(R.id.email);
        // This malformed address must keep the button disabled before the real email is typed.
        field.setText("hal@example");
        assertFalse(forget.validateButton.isEnabled());
        field.setText(email);
        forget.validateButton.performClick();
        // Advancing the clock by 1.5 seconds runs delayed steps; the button coming back into view
        // marks the request as answered.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        waitUntil(() -> forget.validateButton.getVisibility() == View.VISIBLE);
        return forget;
    }

    @Test
    public void forgottenPasswordIsResetByPinAndTheNewOneLogsIn() throws Exception {
        WelcomeLoginTest.register(context, "hal@example.com");
        ForgetPassword forget = requestPin("hal@example.com");
        Intent pinIntent = shadowOf(forget).getNextStartedActivity();
        assertEquals(ValidatePin.class.getName(), pinIntent.getComponent().getClassName());

        ValidatePin pin = Robolectric.buildActivity(ValidatePin.class, pinIntent).setup().get();
        assertFalse(pin.validatePin.isEnabled());
        // The PIN is read from what the server issued for this email, so the test does not depend
        // on how PINs are generated.
        typeCode(pin, server.pinFor("hal@example.com"));
        assertTrue(pin.validatePin.isEnabled());
        pin.validatePin.performClick();
        // peek leaves the intent in place so the next line can take it.
        waitUntil(() -> shadowOf(pin).peekNextStartedActivity() != null);
        Intent changeIntent = shadowOf(pin).getNextStartedActivity();
        assertEquals(ChangePassword.class.getName(), changeIntent.getComponent().getClassName());
        assertNotNull(changeIntent.getStringExtra("token"));

        ChangePassword change = changeTo(changeIntent, "newpass1");
        waitUntil(() -> shows(change, "Password Changed Successfully"));
        LoginActivity login = WelcomeLoginTest.logInWith("hal@example.com", "newpass1");
        waitUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login));
    }

    @Test
    public void anUnknownEmailShowsTheServersMessageAndAWrongPinClearsTheCode() throws Exception {
        ForgetPassword forget = requestPin("nobody@example.com");
        TextView message = forget.findViewById(R.id.erorr_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("The entered email does not exist in our record", message.getText().toString());
        assertEquals(null, shadowOf(forget).getNextStartedActivity());

        WelcomeLoginTest.register(context, "ivy@example.com");
        // Asks for the PIN directly through the API, so no forgotten-password screen is needed.
        RestClient.getApiClient(context).create(ApiService.class).forgetPassword("ivy@example.com").execute();
        // Choosing by the first digit guarantees a mismatch: a PIN starting with 1 gets 222222,
        // and any other PIN gets 111111.
        String wrong = server.pinFor("ivy@example.com").startsWith("1") ? "222222" : "111111";
        ValidatePin pin = Robolectric.buildActivity(ValidatePin.class,
                new Intent(context, ValidatePin.class).putExtra("email", "ivy@example.com")).setup().get();
        typeCode(pin, wrong);
        pin.validatePin.performClick();
        waitUntil(() -> "You Entered Wrong PIN. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", pin.codeInput.getCode());
        assertEquals(null, shadowOf(pin).getNextStartedActivity());
    }

    @Test
    public void accountTabChangesThePasswordOfTheStoredSession() throws Exception {
        logIn("jon@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationBottom) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_account);
        // Settling lets the account tab's fragment finish loading before its button is looked up.
        settle();
        main.findViewById(R.id.changePassword).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangePassword.class.getName(), intent.getComponent().getClassName());
        ChangePassword change = changeTo(intent, "newpass2");
        waitUntil(() -> shows(change, "Password Changed Successfully"));
        assertTrue(RestClient.getApiClientLogin(context).create(ApiService.class)
                .login("jon@example.com", "newpass2", context.getPackageName()).execute().isSuccessful());
        String session = new PreferenceManger(context).getSession();
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(session)));
        // The request is only built, never sent, to check that the new password travels outside
        // the URL.
        assertFalse(RestClient.getApiClientCP(session).create(ApiService.class).changePassword("newpass2")
                .request().url().toString().contains("newpass2"));
    }

    @Test
    public void withoutTokenOrSessionNothingIsSent() throws Exception {
        // With no token extra and no logged-in flag, the screen refuses locally. Setting the flag
        // alone still leaves no session, which gives the second refusal after settling, and the
        // count of two shows that nothing else was toasted.
        changeTo(new Intent(context, ChangePassword.class), "newpass3");
        assertEquals("Cannot change Password!", ShadowToast.getTextOfLatestToast());
        new PreferenceManger(context).setUserLoggedIn(true);
        changeTo(new Intent(context, ChangePassword.class), "newpass3");
        settle();
        assertEquals("Cannot Perform this action. Please clear cache data and try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}

/*
 * Checks login from two sides. One path uses LoginActivity's password field and the keyboard's
 * done action against the local backend. The other calls LoginRepository directly, whose user must
 * change only when its data source accepts the call.
 */
package innovation.backspace.funbucks;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import innovation.backspace.funbucks.data.LoginLocalDataSource;
import innovation.backspace.funbucks.data.LoginRemoteDataSource;
import innovation.backspace.funbucks.data.LoginRepository;
import innovation.backspace.funbucks.data.Result;
import innovation.backspace.funbucks.data.model.User;
import innovation.backspace.funbucks.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginViewModelTest extends BackendTest {

    /**
     * Each test gets a fresh server, so the account is registered anew; the wait passes only once
     * the latest toast equals the expected text exactly.
     */
    private void pressDone(String password, String toast) throws Exception {
        WelcomeLoginTest.register(context, "fay@example.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.usernameEditText.setText("fay@example.com");
        login.passwordEditText.setText(password);
        login.passwordEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void doneWithGoodCredentialsWelcomesTheEmail() throws Exception {
        // The welcome string and the email are joined with no separator.
        pressDone("secret1", context.getString(R.string.welcome) + "fay@example.com");
    }

    @Test
    public void doneWithAWrongPasswordShowsLoginFailed() throws Exception {
        pressDone("wrong12", context.getString(R.string.login_failed));
    }

    @Test
    public void repositorySetsTheUserOnlyWhenTheLocalSourceSucceeds() {
        LoginLocalDataSource local = new LoginLocalDataSource();
        LoginRepository repository = new LoginRepository(local, new LoginRemoteDataSource());
        // The cast throws if the result is not a Success, which fails the test.
        User gil = ((Result.Success<User>) repository.createAccount("Gil Rai", "gil@example.com", "secret1")).getData();
        assertSame(gil, repository.user);
        // A second account with the same email is refused and leaves the stored user untouched.
        assertTrue(repository.createAccount("Other One", "gil@example.com", "other1") instanceof Result.Error);
        assertSame(gil, repository.user);

        repository.logout();
        assertNull(local.loggedInUser);
        // After logout, a wrong password and an unknown email both fail and leave the user null.
        assertTrue(repository.login("gil@example.com", "wrong12") instanceof Result.Error);
        assertTrue(repository.login("nobody@example.com", "secret1") instanceof Result.Error);
        assertNull(repository.user);
        assertSame(gil, ((Result.Success<User>) repository.login("gil@example.com", "secret1")).getData());
        assertSame(gil, repository.user);
    }
}

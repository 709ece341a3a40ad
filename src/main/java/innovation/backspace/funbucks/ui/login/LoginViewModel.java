/*
 * Validates the login form and passes login outcomes to the activity through two LiveData fields.
 * LoginActivity calls loginDataChanged on every edit and mode change and observes loginFormState.
 * login forwards the credentials to LoginRepository with this object as the RemoteLoginInterface
 * callback, and onLoginSuccess or onLoginFail post to loginResult.
 */
package innovation.backspace.funbucks.ui.login;

import android.util.Log;
import android.util.Patterns;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.api.RemoteLoginInterface;
import innovation.backspace.funbucks.data.LoginRepository;
import innovation.backspace.funbucks.data.Result;
import innovation.backspace.funbucks.data.model.User;

public class LoginViewModel extends ViewModel implements RemoteLoginInterface {

    public MutableLiveData<LoginFormState> loginFormState = new MutableLiveData<>();
    public MutableLiveData<LoginResult> loginResult = new MutableLiveData<>();
    public LoginRepository loginRepository;

    public LoginViewModel(LoginRepository loginRepository) {
        this.loginRepository = loginRepository;
    }

    private boolean isNameValid(String name) {
        return (name != null && name.length() >= 5 && name.contains(" "));
    }

    private boolean isPasswordValid(String password) {
        return password != null && password.trim().length() > 5;
    }

    private boolean isPhoneValid(String phone) {
        final String PHONE_REGEX = "^(?=(?:96|97|98))(?=[0-9]{10}).*";
        return ((phone.trim().matches(PHONE_REGEX)) && phone.trim().length() == 10);
    }

    /**
     * Stricter than the activity's email check: the text must contain both '@' and '.' before the
     * EMAIL_ADDRESS pattern is tried, and null fails.
     */
    private boolean isUserNameValid(String username) {
        if (username == null) {
            return false;
        }
        if (username.contains("@") && username.contains(".")) {
            return Patterns.EMAIL_ADDRESS.matcher(username).matches();
        } else {
            return false;
        }
    }

    /**
     * Passes this view model as the callback, so the repository's outcome comes back through
     * onLoginSuccess or onLoginFail below.
     */
    public void login(String username, String password, String name, String phone, boolean isSignUp) {
        loginRepository.loginUser(username, password, this);
    }

    public void loginDataChanged(String username, String password, String name, String phone, boolean isSignUp) {
        System.out.println("here wecome up with the name " + name + "and the bol value " + isSignUp);
        // Checks name, phone, username and password in that order and posts a state holding only
        // the first failure. For example, sign-up with a bad name and a bad email reports only
        // invalid_name; in login mode the name and phone checks are skipped entirely.
        if (isSignUp && !isNameValid(name)) {
            loginFormState.setValue(new LoginFormState(null, null, R.string.invalid_name, null));
        } else if (isSignUp && !isPhoneValid(phone)) {
            loginFormState.setValue(new LoginFormState(null, null, null, R.string.invalid_phone));
        } else if (!isUserNameValid(username)) {
            loginFormState.setValue(new LoginFormState(R.string.invalid_username, null, null, null));
        } else if (!isPasswordValid(password)) {
            loginFormState.setValue(new LoginFormState(null, R.string.invalid_password, null, null));
        } else {
            loginFormState.setValue(new LoginFormState(true));
        }
    }

    @Override
    public void onLoginFail(Result result) {
        Log.e("The login failed", result.toString());
        loginResult.setValue(new LoginResult(R.string.login_failed));
    }

    @Override
    public void onLoginSuccess(Result result) {
        Log.e("The login success is ", result.toString());
        // Expects a Result.Success whose data is a User; any other result makes the casts throw.
        // The view is posted before the repository records the user.
        User user = (User) ((Result.Success) result).getData();
        loginResult.setValue(new LoginResult(new LoggedInUserView(user.getDisplayName())));
        loginRepository.setLoggedInUser(user);
    }

}

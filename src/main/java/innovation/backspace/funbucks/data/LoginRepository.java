/*
 * Holds the current User in memory and routes account creation and login to one of two data
 * sources. The local source returns a Result, and this class sets the user when that Result is a
 * success. The remote source reports through a callback and leaves the user unset. isLoggedIn
 * reflects only this field, so a remote login counts only after the caller passes the result to
 * setLoggedInUser.
 */
package innovation.backspace.funbucks.data;

import innovation.backspace.funbucks.api.RemoteLoginInterface;
import innovation.backspace.funbucks.data.model.User;

public class LoginRepository {

    /**
     * The shared instance, created by the first getInstance call.
     */
    public static volatile LoginRepository instance;

    public LoginLocalDataSource localDataSource;

    public LoginRemoteDataSource remoteDataSource;

    public User user = null;

    public LoginRepository(LoginLocalDataSource localDataSource, LoginRemoteDataSource remoteDataSource) {
        this.localDataSource = localDataSource;
        this.remoteDataSource = remoteDataSource;
    }

    /**
     * Only the first call's data sources are used; arguments to later calls are ignored.
     */
    public static LoginRepository getInstance(LoginLocalDataSource localDataSource, LoginRemoteDataSource remoteDataSource) {
        if (instance == null) {
            instance = new LoginRepository(localDataSource, remoteDataSource);
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    public void logout() {
        // The user is cleared before the local source's logout, so isLoggedIn is false even if
        // that call throws.
        user = null;
        localDataSource.logout();
    }

    public Result<User> createAccount(String name, String username, String password){
        Result<User> result = localDataSource.createAccount(name, username, password);
        if (result instanceof Result.Success) {
            setLoggedInUser(((Result.Success<User>) result).getData());
        }
        return result;
    }

    public Result<User> login(String username, String password) {
        // handle login for local storage
        Result<User> result = localDataSource.login(username, password);
        if (result instanceof Result.Success) {
            setLoggedInUser(((Result.Success<User>) result).getData());
        }
        return result;
    }

    /**
     * Returns at once; neither this method nor the callback changes the user field.
     */
    public void loginUser(String username, String password, RemoteLoginInterface loginInterface){
        // handle login for remote
        remoteDataSource.login(username, password, loginInterface);
    }

    public void setLoggedInUser(User user) {
        this.user = user;
    }
}

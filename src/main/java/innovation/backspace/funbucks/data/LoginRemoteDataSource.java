package innovation.backspace.funbucks.data;

import innovation.backspace.funbucks.api.RemoteLoginInterface;
import innovation.backspace.funbucks.data.model.User;

import java.io.IOException;
import java.util.UUID;

public class LoginRemoteDataSource {

    public RemoteLoginInterface loginInterface;

    /**
     * Ignores its arguments. The try path always returns Success with a new random id and fixed
     * name, email and password strings. Any failure is wrapped as an IOException.
     */
    public Result<User> createAccount(String name, String email, String password) {
        try {
            User user = new User(
                    UUID.randomUUID().toString(),
                    "Jane Doe", "user@example.com", "RandomPassword");
            return new Result.Success<>(user);
        } catch (Exception e) {
            return new Result.Error(new IOException("Error logging in", e));
        }
    }

    /**
     * Only keeps the callback. Nothing here sends a request or invokes it.
     */
    public void login(String username, String password, RemoteLoginInterface loginInterface) {
        this.loginInterface = loginInterface;
    }

    public void logout() {
    }
}

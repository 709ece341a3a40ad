/*
 * Keeps accounts in a map that lives only as long as this object, so nothing survives a new
 * instance. createAccount and login both set loggedInUser on success and logout clears it;
 * failures come back as Result.Error wrapping an IOException, not as thrown exceptions.
 */
package innovation.backspace.funbucks.data;

import innovation.backspace.funbucks.data.model.User;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Accounts created on this device, held in memory: login matches the stored email and password.
 */
public class LoginLocalDataSource {

    /**
     * Keyed by the username argument, which User stores in its email field; a second account with
     * the same key is refused.
     */
    public Map<String, User> accounts = new HashMap<>();

    public User loggedInUser;

    public Result<User> createAccount(String name, String username, String password) {
        if (accounts.containsKey(username)) {
            return new Result.Error(new IOException("Account already exists"));
        }
        // The id is a fresh random UUID, so two accounts never share an id even with equal names.
        User user = new User(UUID.randomUUID().toString(), name, username, password);
        accounts.put(username, user);
        loggedInUser = user;
        return new Result.Success<>(user);
    }

    public Result<User> login(String username, String password) {
        User user = accounts.get(username);
        // An unknown username and a wrong password give the same error.
        if (user == null || !user.password.equals(password)) {
            return new Result.Error(new IOException("Error logging in"));
        }
        loggedInUser = user;
        return new Result.Success<>(user);
    }

    public void logout() {
        loggedInUser = null;
    }
}

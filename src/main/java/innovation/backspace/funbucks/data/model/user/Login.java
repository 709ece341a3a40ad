/*
 * Login request body for Gson: the email, the password and a package name sent alongside them.
 */
package innovation.backspace.funbucks.data.model.user;

import com.google.gson.annotations.SerializedName;

public class Login {
    @SerializedName("email")
    public String email;
    @SerializedName("password")
    public String password;
    @SerializedName("packageName")
    public String packageName;

    public Login(String email, String password, String packageName) {
        this.email = email;
        this.password = password;
        this.packageName = packageName;
    }
}

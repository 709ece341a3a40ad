/*
 * Account record whose fields Gson reads and writes under the keys given in SerializedName;
 * getDisplayName returns the name field.
 */
package innovation.backspace.funbucks.data.model;

import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("email")
    public String email;
    @SerializedName("password")
    public String password;

    public User(String id, String name, String email, String password) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.password = password;
    }

    public String getDisplayName() {
        return name;
    }
}

/*
 * Holds the id and email a token identifies, bound by Gson from JSON keys of the same names, with
 * an empty and a full constructor plus a getter and setter for each field.
 */
package innovation.backspace.funbucks.data.model.user;

import com.google.gson.annotations.SerializedName;

public class TokenInfo {
    @SerializedName("id")
    public String id;
    @SerializedName("email")
    public String email;

    public TokenInfo() {
    }

    public TokenInfo(String id, String email) {
        this.id = id;
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }
}

/*
 * Holds a user's profile as the server returns it, bound by Gson from email, phone, name,
 * application, isActive and joinDate. Every field except isActive is a String, joinDate included,
 * so no date parsing happens here. The only constructor takes all six values, with isActive first
 * and the strings after it.
 */
package innovation.backspace.funbucks.data.model.user;

import com.google.gson.annotations.SerializedName;

public class UserResponse {
    @SerializedName("email")
    public String email; //Email address

    @SerializedName("phone")
    public String phone; // phone no.
    @SerializedName("name")
    public String name; //Name of user
    @SerializedName("application")
    public String application;
    @SerializedName("isActive")
    public boolean isActive; //Status of that account
    @SerializedName("joinDate")
    public String joinDate; //Join date of that account

    public UserResponse(boolean isActive, String email, String phone, String name, String application, String joinDate) {
        this.isActive = isActive;
        this.email = email;
        this.phone = phone;
        this.name = name;
        this.application = application;
        this.joinDate = joinDate;
    }

    public String getApplication() {
        return application;
    }

    public String getEmail() {
        return email;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * The boolean property is exposed as isActive and setActive, following the bean naming for
     * booleans and not the field name.
     */
    public void setActive(boolean active) {
        isActive = active;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

/*
 * Tells whether redemption can go ahead now and carries a message; Gson reads both from JSON.
 */
package innovation.backspace.funbucks.data.model;

import com.google.gson.annotations.SerializedName;

public class RedeemAvailableResponse {

    /**
     * The annotation fixes the JSON key as "isAvailable", which the field and its getter also use
     * as their name.
     */
    @SerializedName("isAvailable")
    public boolean isAvailable;

    @SerializedName("message")
    public String message;

    public RedeemAvailableResponse(boolean isAvailable, String message) {
        this.isAvailable = isAvailable;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isAvailable() {
        return isAvailable;
    }
}

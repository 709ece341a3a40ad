/*
 * A generic reply with a success flag and an optional message, in the shape Gson fills from
 * "success" and "message".
 */
package innovation.backspace.funbucks.data.model;

import com.google.gson.annotations.SerializedName;

public class Success {

    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    /**
     * Leaves message null, so getMessage then returns null.
     */
    public Success(boolean success){
        this.success = success;
    }

    public Success(boolean success, String message){
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Wraps a jackpot list reply: a success flag, a message and the Jackpot entries under "data".
 */
package innovation.backspace.funbucks.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JackpotResponse {

    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    /**
     * Null rather than empty when the reply has no "data" key, because Gson leaves unset fields at
     * their default.
     */
    @SerializedName("data")
    public List<Jackpot> data;

    public JackpotResponse(boolean success, String message, List<Jackpot> data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public List<Jackpot> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}

/*
 * Holds the account totals the server returns after a gem or reward change, bound by Gson from the
 * JSON keys success, message, reward and gem. It has an all-field constructor, a no-argument one,
 * and a getter and setter for each field; GameOverActivity copies reward and gem from it into the
 * local cache.
 */
package innovation.backspace.funbucks.data.model.user;

import com.google.gson.annotations.SerializedName;

public class AccountResponse {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("reward")
    public int reward;
    @SerializedName("gem")
    public int gem;

    public AccountResponse(boolean success, String message, int reward, int gem) {
        this.success = success;
        this.message = message;
        this.reward = reward;
        this.gem = gem;
    }

    public int getGem() {
        return gem;
    }

    public String getMessage() {
        return message;
    }

    public int getReward() {
        return reward;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Without setters, this leaves success false, message null and both counts zero.
     */
    public AccountResponse() {
    }

    public void setGem(int gem) {
        this.gem = gem;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}

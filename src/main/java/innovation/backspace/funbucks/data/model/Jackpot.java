/*
 * Holds one jackpot entry as Gson decodes it: the jackpot value plus its creation and expiry
 * times, all kept as unparsed text.
 */
package innovation.backspace.funbucks.data.model;

import com.google.gson.annotations.SerializedName;

public class Jackpot {

    @SerializedName("jackpot")
    public String jackpot;

    @SerializedName("createdAt")
    public String createdAt;

    @SerializedName("expireDate")
    public String expireDate;

    /**
     * Leaves createdAt and expireDate null, so callers of their getters must allow for null.
     */
    public Jackpot(String jackpot) {
        this.jackpot = jackpot;
    }

    public Jackpot(String jackpot, String createdAt, String expireDate) {
        this.jackpot = jackpot;
        this.createdAt = createdAt;
        this.expireDate = expireDate;
    }

    public String getJackpot() {
        return jackpot;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getExpireDate() {
        return expireDate;
    }

}

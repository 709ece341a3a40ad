/*
 * Reports which payment methods are offered: a success flag and a message plus four keys, esewa,
 * recharge, khalti and active, each read as a String. Gson fills the fields, and the class exposes
 * only getters.
 */
package innovation.backspace.funbucks.data.model;

import com.google.gson.annotations.SerializedName;

public class PaymentMethodListResponse {
    /**
     * Each annotation applies to the field after the blank line below it, so the JSON keys still
     * bind to the right fields.
     */
    @SerializedName("success")

    public boolean success;
    @SerializedName("message")

    public String message;
    /**
     * Kept as text rather than a boolean; the caller decides how to read it.
     */
    @SerializedName("esewa")

    public String esewa;
    @SerializedName("recharge")

    public String recharge;
    @SerializedName("khalti")

    public String khalti;
    @SerializedName("active")

    public String active;

    /**
     * Four adjacent String parameters would swap silently if misordered, so callers must keep this
     * order.
     */
    public PaymentMethodListResponse(boolean success, String message, String esewa, String recharge, String khalti, String active) {
        this.success = success;
        this.message = message;
        this.esewa = esewa;
        this.recharge = recharge;
        this.khalti = khalti;
        this.active = active;
    }

    public String getActive() {
        return active;
    }

    public String getEsewa() {
        return esewa;
    }

    public String getKhalti() {
        return khalti;
    }

    public String getMessage() {
        return message;
    }

    public String getRecharge() {
        return recharge;
    }


    public boolean isSuccess() {
        return success;
    }
}

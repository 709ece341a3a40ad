/*
 * Holds the pending amount from the server as a double, which is 0 when the reply omits the key.
 */
package innovation.backspace.funbucks.data.model;

import com.google.gson.annotations.SerializedName;

public class PendingAmountResponse {

    @SerializedName("pendingAmount")
    public double pendingAmount;

    public PendingAmountResponse(double pendingAmount) {
        this.pendingAmount = pendingAmount;
    }

    public double getPendingAmount() {
        return pendingAmount;
    }
}

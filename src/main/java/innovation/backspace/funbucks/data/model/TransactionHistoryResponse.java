/*
 * Describes one transaction for the history list: amount, status, issue and payment times, purpose
 * and phone. All of them are kept as text straight from JSON.
 */
package innovation.backspace.funbucks.data.model;

import com.google.gson.annotations.SerializedName;

public class TransactionHistoryResponse {
    /**
     * The money amount is a String, so the caller must parse it before doing any arithmetic.
     */
    @SerializedName("moneyEquivalent")

    public String moneyEquivalent;
    @SerializedName("status")

    public String status;
    @SerializedName("issuedAt")

    public String issuedAt;
    /**
     * A key missing from a reply leaves this null, so display code must allow for it.
     */
    @SerializedName("paidAt")

    public String paidAt;
    @SerializedName("purpose")

    public String purpose;
    @SerializedName("phone")

    public String phone;

    /**
     * Six String parameters sit in a row, and the compiler cannot catch two swapped arguments, so
     * callers must keep this order.
     */
    public TransactionHistoryResponse(String moneyEquivalent, String status, String issuedAt, String paidAt, String purpose, String phone) {
        this.moneyEquivalent = moneyEquivalent;
        this.status = status;
        this.issuedAt = issuedAt;
        this.paidAt = paidAt;
        this.purpose = purpose;
        this.phone = phone;
    }

    public String getIssuedAt() {
        return issuedAt;
    }

    public String getMoneyEquivalent() {
        return moneyEquivalent;
    }

    public String getPaidAt() {
        return paidAt;
    }

    public String getPhone() {
        return phone;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getStatus() {
        return status;
    }

}

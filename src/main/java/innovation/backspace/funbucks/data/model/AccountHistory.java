/*
 * Holds one account-history record tied to a user id: a recharge date, purpose, amount,
 * transaction id, carrier and phone number. Every field has a plain getter and setter, and nothing
 * is validated.
 */
package innovation.backspace.funbucks.data.model;

import java.util.Date;

public class AccountHistory {

    public int id;
    public String userId;
    /**
     * A mutable Date; getRechargeDate returns this same object, so a change made through the
     * getter changes the record.
     */
    public Date rechargeDate;
    public String purpose;
    /**
     * Stored as an int, so it holds whole units only.
     */
    public int amount;
    public String transactionId;
    public String carrier;
    public String phoneNumber;


    /**
     * Several adjacent parameters share a type, so swapping transactionId and carrier, for
     * example, still compiles; callers must keep this order.
     */
    public AccountHistory(int id, String userId, Date rechargeDate, String purpose, int amount, String transactionId, String carrier, String phoneNumber) {
        this.id = id;
        this.userId = userId;
        this.rechargeDate = rechargeDate;
        this.purpose = purpose;
        this.amount = amount;
        this.transactionId = transactionId;
        this.carrier = carrier;
        this.phoneNumber = phoneNumber;
    }

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public Date getRechargeDate() {
        return rechargeDate;
    }

    public String getPurpose() {
        return purpose;
    }

    public int getAmount() {
        return amount;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRechargeDate(Date rechargeDate) {
        this.rechargeDate = rechargeDate;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}

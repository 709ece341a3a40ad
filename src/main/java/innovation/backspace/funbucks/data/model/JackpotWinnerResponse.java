/*
 * Carries one jackpot winner as Gson decodes it: a numeric timestamp plus the winner's name and
 * code as text. It has no setters.
 */
package innovation.backspace.funbucks.data.model;

import com.google.gson.annotations.SerializedName;

public class JackpotWinnerResponse {

    /**
     * A long with no unit conversion here; a missing key leaves it at 0.
     */
    @SerializedName("timestamp")
    public long timestamp;

    @SerializedName("winnerName")
    public String winnerName;

    @SerializedName("winnerCode")
    public String winnerCode;

    public JackpotWinnerResponse(long timestamp, String winnerName, String winnerCode) {
        this.timestamp = timestamp;
        this.winnerName = winnerName;
        this.winnerCode = winnerCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getWinnerCode() {
        return winnerCode;
    }

    public String getWinnerName() {
        return winnerName;
    }
}

/*
 * Carries the server's game and reward settings, which Gson decodes through the SerializedName
 * keys. PreferenceManger.setConfig copies them field by field into preferences, and the rest of
 * the app reads them from there. Only conversionRate has a setter; the other values stay as they
 * were constructed or decoded.
 */
package innovation.backspace.funbucks.data.model;

import com.google.gson.annotations.SerializedName;

public class Config {

    /**
     * Each JSON key equals its field name, and the annotation keeps the key bound if a field is
     * renamed. A key absent from the JSON leaves its field at 0.
     */
    @SerializedName("gamePoint")
    public int gamePoint;

    @SerializedName("videoPoint")
    public int videoPoint;

    @SerializedName("gemFromAd")
    public int gemFromAd;

    @SerializedName("spinnerCost")
    public int spinnerCost;

    @SerializedName("minRewardToWithdraw")
    public int minRewardToWithdraw;

    @SerializedName("jackpotCost")
    public int jackpotCost;

    @SerializedName("jackpotReward")
    public int jackpotReward;

    /**
     * Also drives setConfig's seeding of the ad timestamps, which backdates them by this value
     * times 1005 ms.
     */
    @SerializedName("videoAdInterval")
    public int videoAdInterval;

    /**
     * The only double; setConfig stores it as text because preferences have no double type.
     */
    @SerializedName("conversionRate")
    public double conversionRate;

    @SerializedName("gemToPlayGame")
    public int gemToPlayGame;

    @SerializedName("gemFromGameLoss")
    public int gemFromGameLoss;

    /**
     * Parameter order differs from field order: minRewardToWithdraw comes before jackpotCost and
     * jackpotReward. Eight ints sit in a row, so a misplaced argument still compiles.
     */
    public Config(int gamePoint, int videoPoint, int gemFromAd, int spinnerCost, int minRewardToWithdraw, int jackpotCost, int jackpotReward, int videoAdInterval, double conversionRate, int gemToPlayGame, int gemFromGameLoss) {
        this.gamePoint = gamePoint;
        this.videoPoint = videoPoint;
        this.gemFromAd = gemFromAd;
        this.spinnerCost = spinnerCost;
        this.jackpotReward = jackpotReward;
        this.minRewardToWithdraw = minRewardToWithdraw;
        this.jackpotCost = jackpotCost;
        this.videoAdInterval = videoAdInterval;
        this.conversionRate = conversionRate;
        this.gemToPlayGame = gemToPlayGame;
        this.gemFromGameLoss = gemFromGameLoss;
    }


    public int getGamePoint() {
        return gamePoint;
    }

    public int getVideoPoint() {
        return videoPoint;
    }

    public int getGemFromAd() {
        return gemFromAd;
    }

    public int getSpinnerCost() {
        return spinnerCost;
    }

    public int getJackpotReward() {
        return jackpotReward;
    }

    public int getMinRewardToWithdraw() {
        return minRewardToWithdraw;
    }

    public int getJackpotCost() {
        return jackpotCost;
    }

    public int getVideoAdInterval() {
        return videoAdInterval;
    }

    public double getConversionRate() {
        return conversionRate;
    }

    public int getGemToPlayGame() {
        return gemToPlayGame;
    }

    public int getGemFromGameLoss() {
        return gemFromGameLoss;
    }

    public void setConversionRate(double conversionRate) {
        this.conversionRate = conversionRate;
    }
}

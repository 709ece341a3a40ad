/*
 * Keeps the login session, launch flags, account balances, server-supplied game settings and ad
 * timestamps in one private SharedPreferences file, and reads each value with a fixed default when
 * it is absent. The constructor creates a single Editor that every writer reuses, and each writer
 * commits synchronously before returning, so a read through pref afterwards sees the new value.
 * setConfig copies a whole Config in one commit and seeds the two ad timestamps the first time it
 * runs. clearSharedPreference zeroes the counters but leaves the first-launch flag, the version
 * code, the login flag and several config keys in place.
 */
package innovation.backspace.funbucks.cache;

import android.content.Context;
import android.content.SharedPreferences;

import innovation.backspace.funbucks.constants;
import innovation.backspace.funbucks.data.model.Config;

public class PreferenceManger {

    /**
     * Opened once in the constructor from the store named by PREF_NAME; every getter reads through
     * it.
     */
    public SharedPreferences pref;

    /**
     * One Editor is shared by every setter, so puts left pending by one call are written by
     * whichever method commits next.
     */
    public SharedPreferences.Editor editor;

    /**
     * Name of the backing preference file; if it changes, every stored value reads as its default.
     */
    public static final String PREF_NAME = "welcome-slide";

    public static final String TOKEN = "Token";

    public static final String IS_LOGGED_IN = "IsLoggedIn";

    public static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    public static final String VERSION_CODE = "VERSION_CODE";

    public static final String ACCOUNT_GEM = "ACCOUNT_GEM";

    public static final String ACCOUNT_REWARD = "ACCOUNT_REWARD";

    public static final String GAME_POINT = "GAME_POINT";

    public static final String VIDEO_POINT = "VIDEO_POINT";

    public static final String GEM_FROM_AD = "GEM_FROM_AD";

    public static final String SPINNER_COST = "SPINNER_COST";

    public static final String JACKPOT_COST = "JACKPOT_COST";

    public static final String MIN_REWARD_TO_WITHDRAW = "MIN_REWARD_TO_WITHDRAW";

    public static final String JACKPOT_REWARD = "JACKPOT_REWARD";

    public static final String VIDEO_AD_INTERVAL = "VIDEO_AD_INTERVAL";

    public static final String LAST_WATCHED_VIDEO_AD = "LAST_WATCHED_VIDEO_AD";

    public static final String LAST_WATCHED_AD_FOR_GEM= "LAST_WATCHED_AD_FOR_GEM";

    public static final String CONVERSION_RATE = "CONVERSION_RATE";

    public static final String GEM_TO_PLAY_GAME= "GEM_TO_PLAY_GAME";

    public static final String GEM_FROM_GAME_LOSS= "GEM_FROM_GAME_LOSS";

    // Constructor
    public PreferenceManger(Context context){
        // MODE_PRIVATE limits the file to this app.
        this.pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.editor = pref.edit();
    }

    public String getSession() {
        // Null when no token was ever saved, or after clearSession, because putting a null string
        // removes the key.
        return pref.getString(TOKEN, null);
    }

    public void setSession(String token) {
        editor.putString(TOKEN, token);
        editor.commit();
    }

    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGGED_IN, false);
    }

    public void setUserLoggedIn(boolean isLoggedIn){
        editor.putBoolean(IS_LOGGED_IN, isLoggedIn);
        editor.commit();
    }

    public boolean isFirstTimeLaunch(){
        // Defaults to true, so a fresh install reports a first launch until false is committed.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean isFirstTimeLaunch){
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTimeLaunch);
        editor.commit();
    }

    public int getVersionCode(){
        // Reads 8 when no version code has been stored.
        return pref.getInt(VERSION_CODE, 8);
    }

    public long getTime(){
        // Wall-clock milliseconds; both ad timestamp setters and the seeding in setConfig store
        // times in this unit.
        return System.currentTimeMillis();
    }

    public void setVersionCode(int versionCode){
        editor.putInt(VERSION_CODE, versionCode);
        editor.commit();
    }

    /**
     * Clears only the token and the login flag; balances and config values remain.
     */
    public void clearSession() {
        editor.putString(TOKEN, null);
        editor.putBoolean(IS_LOGGED_IN, false);
        editor.commit();
    }

    /**
     * setSession(null) commits the token removal first, and the remaining puts go out in a second
     * commit. Timestamps are set to 0 rather than removed, so getLastWatchedVideoAd then returns
     * 0, not -1, and the next setConfig does not reseed them. The login flag, CONVERSION_RATE,
     * GEM_TO_PLAY_GAME, GEM_FROM_GAME_LOSS, the version code and the first-launch flag are left as
     * they were.
     */
    public void clearSharedPreference(){
        setSession(null);
        editor.putInt( ACCOUNT_GEM, 0);
        editor.putInt(ACCOUNT_REWARD, 0);
        editor.putInt(GAME_POINT, 0);
        editor.putInt(VIDEO_POINT, 0);
        editor.putInt(GEM_FROM_AD, 0);
        editor.putInt(SPINNER_COST, 0);
        editor.putInt(JACKPOT_COST, 0);
        editor.putInt(MIN_REWARD_TO_WITHDRAW, 0);
        editor.putInt(JACKPOT_REWARD, 0);
        editor.putInt(VIDEO_AD_INTERVAL, 0);
        editor.putLong(LAST_WATCHED_VIDEO_AD, 0);
        editor.putLong(LAST_WATCHED_AD_FOR_GEM, 0);
        editor.commit();
    }

    public int getGem() {
        return pref.getInt(ACCOUNT_GEM, 0);
    }

    public void setGem(int gem) {
        editor.putInt(ACCOUNT_GEM, gem);
        editor.commit();
    }

    /**
     * Only setConfig writes this key, and clearSharedPreference resets it to 0.
     */
    public int getGemFromAd() {
        return pref.getInt(GEM_FROM_AD, 0);
    }

    public int getReward() {
        return pref.getInt(ACCOUNT_REWARD, 0);
    }

    public void setReward(int reward) {
        editor.putInt(ACCOUNT_REWARD, reward);
        editor.commit();
    }

    public void setConfig(Config config) {
        editor.putInt(GAME_POINT, config.getGamePoint());
        editor.putInt(VIDEO_POINT, config.getVideoPoint());
        editor.putInt(GEM_FROM_AD, config.getGemFromAd());
        editor.putInt(SPINNER_COST, config.getSpinnerCost());
        editor.putInt(JACKPOT_COST, config.getJackpotCost());
        editor.putInt(MIN_REWARD_TO_WITHDRAW, config.getMinRewardToWithdraw());
        editor.putInt(JACKPOT_REWARD, config.getJackpotReward());
        editor.putInt(VIDEO_AD_INTERVAL, config.getVideoAdInterval());
        // SharedPreferences has no double type, so the rate is kept as its String.valueOf text and
        // parsed back in getConversionRate.
        editor.putString(CONVERSION_RATE, String.valueOf(config.getConversionRate()));
        editor.putInt(GEM_TO_PLAY_GAME, config.getGemToPlayGame());
        editor.putInt(GEM_FROM_GAME_LOSS, config.getGemFromGameLoss());
        // -1 is the getter's default, so this branch runs only while no video-ad time is stored;
        // the boxed Long unboxes for the comparison.
        if(getLastWatchedVideoAd() == -1L){
            // Backdates the time by the interval times 1005 ms; for example, an interval of 30
            // stores the current time minus 30150.
            editor.putLong(LAST_WATCHED_VIDEO_AD, getTime() - config.getVideoAdInterval() * 1005);
            // The gem-ad time is seeded under the same test, so it is seeded again only when the
            // video-ad key is missing.
            editor.putLong(LAST_WATCHED_AD_FOR_GEM, getTime() - config.getVideoAdInterval() * 1005);
        }

        editor.commit();
    }

    public int getGamePoint() {
        return pref.getInt(GAME_POINT, 0);
    }

    public int getVideoPoint() {
        return pref.getInt(VIDEO_POINT, 0);
    }

    public int getSpinnerCost() {
        return pref.getInt(SPINNER_COST, 0);
    }

    public int getJackpotCost() {
        // Reads 5 when setConfig has never stored a jackpot cost.
        return pref.getInt(JACKPOT_COST, 5);
    }

    public int getJackpotReward() {
        return pref.getInt(JACKPOT_REWARD, 0);
    }

    public int getMinRewardToWithdraw() {
        return pref.getInt(MIN_REWARD_TO_WITHDRAW, 0);
    }

    public int getVideoAdInterval() {
        return pref.getInt(VIDEO_AD_INTERVAL, 0);
    }

    public void setVideoAdInterval(int videoAdInterval) {
        editor.putInt(VIDEO_AD_INTERVAL, videoAdInterval);
        editor.commit();
    }

    public Long getLastWatchedVideoAd() {
        // Returns -1 until setLastWatchedVideoAd or setConfig writes a time, and 0 after
        // clearSharedPreference.
        return pref.getLong(LAST_WATCHED_VIDEO_AD, -1L);
    }

    public void setLastWatchedVideoAd() {
        editor.putLong(LAST_WATCHED_VIDEO_AD, getTime());
        editor.commit();
    }

    public Long getLastWatchedAdForGem() {
        // Has the same -1 default as the video-ad time, but setConfig seeds it only when the
        // video-ad key is missing.
        return pref.getLong(LAST_WATCHED_AD_FOR_GEM, -1L);
    }

    public void setLastWatchedAdForGem() {
        editor.putLong(LAST_WATCHED_AD_FOR_GEM, getTime());
        editor.commit();
    }

    public Double getConversionRate() {
        // Reads "0", giving 0.0, before any config is stored; only setConfig writes this key,
        // always with String.valueOf of a double, which parseDouble reads back exactly.
        return Double.parseDouble(pref.getString(CONVERSION_RATE, "0"));
    }

    public int getGemToPlayGame() {
        // Reads 5 until setConfig stores the server's value.
        return pref.getInt(GEM_TO_PLAY_GAME, 5);
    }

    public int getGEMFromGameLoss() {
        return pref.getInt(GEM_FROM_GAME_LOSS, 0);
    }

    /**
     * Both read 1 until their setter runs.
     */
    public int getActualNotificationCount() {
        return pref.getInt(constants.ACTUAL_NOTIFICATION_DURATION, 1);
    }

    public int getExponentialNotificationCount() {
        return pref.getInt(constants.EXPONENTIAL_NOTIFICATION_DURATION, 1);
    }

    /**
     * Commits at once; clearSharedPreference never resets these two counts.
     */
    public void setActualNotificationCount(int count){
        editor.putInt(constants.ACTUAL_NOTIFICATION_DURATION, count);
        editor.commit();
    }

    public void setExponentialNotificationCount(int count){
        editor.putInt(constants.EXPONENTIAL_NOTIFICATION_DURATION, count);
        editor.commit();
    }





}

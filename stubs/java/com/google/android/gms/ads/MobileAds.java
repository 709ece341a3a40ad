// Stand-in for the ad service's client (Google Mobile Ads). The reward each ad unit gives is the
// ad service's setting for that unit: setReward changes it; a unit with no setting gives a gem.
// setNoFill(true) leaves the service without ads: every rewarded video load then fails.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.HashMap;
import java.util.Map;

public class MobileAds {
    private static final Map<String, String> REWARD_TYPES = new HashMap<>();
    private static boolean noFill;

    static {
        setReward("ad-unit-reward-video", "video_gem");
    }

    public static void setReward(String adUnitId, String rewardType) {
        REWARD_TYPES.put(adUnitId, rewardType);
    }

    public static void setNoFill(boolean none) {
        noFill = none;
    }

    public static boolean hasNoFill() {
        return noFill;
    }

    public static RewardItem rewardFor(String adUnitId) {
        String type = REWARD_TYPES.get(adUnitId);
        return new RewardItem(type == null ? "gem" : type, 1);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    public static void initialize(Context context, String appId) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}

/*
 * Shows a single interstitial ad as a screen of its own. onCreate builds the ad with the unit id
 * from resources, starts loading it and sets the layout, and the ad listener shows the ad once it
 * has loaded. Closing the ad or a failed load ends the activity, so the screen lasts only as long
 * as the ad.
 */
package innovation.backspace.funbucks.ui.component;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import innovation.backspace.funbucks.R;

public class InterstitialAds extends AppCompatActivity {
    public String TAG = InterstitialAds.class.getSimpleName();

    public InterstitialAd mInterstitialAd;

    public static void showInterstitialAd(InterstitialAds interstitialAds) {
        interstitialAds.showInterstitial();
    }

    private void showInterstitial() {
        // Does nothing if the ad has not finished loading.
        if (mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInterstitialAd = new InterstitialAd(this.getApplication());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        setContentView(R.layout.activity_interstitial_ad);

        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // finish returns the user to the screen that started this one.
                InterstitialAds.this.finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                InterstitialAds.this.finish();
            }

            @Override
            public void onAdLoaded() {
            showInterstitialAd(InterstitialAds.this);
            }
        });

    }
}

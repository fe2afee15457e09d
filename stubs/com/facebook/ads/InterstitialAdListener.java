// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener (an ad service, not rebuilt).
package com.facebook.ads;

public interface InterstitialAdListener {

    void onAdLoaded(Ad ad);

    void onInterstitialDisplayed(Ad ad);
}

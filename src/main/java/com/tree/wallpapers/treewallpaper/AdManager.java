/*
 * Keeps per-day counters for interstitial ads from one of three ad SDKs (AdMob, Facebook Audience
 * Network or Unity Ads) and shows those ads, with all state held in static fields. The network is
 * chosen by comparing `currentNetwork` with three network names read from the "array" preferences.
 * Callers must run `initialize` and `setCurrentNetwork` before anything else, because the day keys
 * and the network branches need the fields those two set. Two paths then lead to `showPendingAd`.
 * `loadAd` fills the direct slot and shows the ad through `showAd` as soon as it loads. `preload`
 * fills the shared slot, and a later `isAdReady` and `pick` show it. On either path, a nonzero
 * wait first starts `weymouth` for a result, and the ad only appears when `handleResult` receives
 * RESULT_OK.
 */
package com.tree.wallpapers.treewallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

public class AdManager {

    /**
     * `immediateItem` is set by each `loadAd` call and `sharedItem` by each `preload` call. The
     * click and finish listeners read these statics when they fire, not the item captured at load
     * time, so a later load call changes which item an earlier ad's clicks are counted under.
     */
    public static String immediateItem, lastItem, sharedItem, currentItem;
    private static Context appContext, toastContext;
    //Admob
    private static AdRequest adRequest;
    /**
     * The direct slot: filled by `loadAd` and shown by `showPendingAd` when `directShow` is true.
     */
    private static InterstitialAd admobInterstitial;
    /**
     * The preloaded slot: filled by `preload`, checked by `isAdReady` and shown after `pick`,
     * which sets `directShow` to false.
     */
    public static InterstitialAd admobInterstitialShared;
    //Unity
    public static String unityGameId = "", unityPlacementId = "", unityGameIdShared = "", unityPlacementIdShared = "";
    //Facebook
    private static com.facebook.ads.InterstitialAd fbInterstitial, fbInterstitialShared;
    //shared
    private static String facebookNetwork, unityNetwork, admobNetwork, currentNetwork;
    /**
     * Every entry point reassigns this to the "array" file of the activity passed in.
     * `showPendingAd` and the ad listeners use whichever value was stored last.
     */
    private static SharedPreferences prefs;
    /**
     * `pickRequestCode` is the request code used to start `weymouth` and is matched again in
     * `handleResult`. `loadAttempts` counts `loadAd` and `preload` calls, and `isAdReady` reports
     * false while it is still zero.
     */
    private static int pickRequestCode, loadAttempts;
    /**
     * Set to true by `showAd` and false by `pick`. `showPendingAd` uses it to choose between the
     * direct slot and the shared slot.
     */
    private static boolean directShow;
    /**
     * `currentActivity` comes from the latest load call. `pick` and `isAdReady` only go ahead when
     * their activity has the same local class name as it.
     */
    private static Activity currentActivity, pendingActivity;
    /**
     * Set by `initialize`. `dateSeparator` and `emptyString` turn java.sql.Date's yyyy-mm-dd text
     * into yyyymmdd for day keys, and `replace` throws a NullPointerException if they are still
     * null.
     */
    private static String errorSuffix, emptyString, dateSeparator, bundleDefault;


    /**
     * The result is lowercase, so it can only equal a stored network name that is stored in
     * lowercase. A null argument throws a NullPointerException.
     */
    public static void setCurrentNetwork(String adNetwork) {
        currentNetwork = adNetwork.toLowerCase();
    }


    /**
     * Reads the preferences only while `facebookNetwork` is null; once that field has been set by
     * `getString`, later calls do nothing.
     */
    public static void initialize(Activity activity) {
        if (facebookNetwork == null) {
            prefs = activity.getSharedPreferences("array", Context.MODE_PRIVATE);
            loadAttempts = 0;
            emptyString = "";
            errorSuffix = prefs.getString("constructs", emptyString);
            bundleDefault = prefs.getString("loknath", emptyString);
            facebookNetwork = prefs.getString("align", emptyString);
            admobNetwork = prefs.getString("adhipa", emptyString);
            unityNetwork = prefs.getString("fedora", emptyString);
            // `parseInt` throws a NumberFormatException out of `initialize` if neither the stored
            // value nor `bundleDefault` is an integer.
            pickRequestCode = Integer.parseInt(prefs.getString("bundle", bundleDefault));
            dateSeparator = "-";
        }
    }


    /**
     * Builds "picked" + yyyymmdd + key, the same key that `pick` and `showAd` increment. It
     * returns 0 when nothing was counted today, so each new day starts from 0.
     */
    public static long getPickedCount(Activity activity, String key) {
        String key_ = "picked" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString) + key;
        prefs = activity.getSharedPreferences("array", Context.MODE_PRIVATE);
        return prefs.getLong(key_, 0);
    }


    /**
     * Reads the "announce" day counter that the click and finish listeners increment. It returns 0
     * for a key that has not been written today.
     */
    public static long getAnnounceCount(Activity activity, String key) {
        String key_ = "announce" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString) + key;
        prefs = activity.getSharedPreferences("array", Context.MODE_PRIVATE);
        return prefs.getLong(key_, 0);
    }


    // Counts calls per placement; true once past start, on every interval-th call, while the stored value is under limit
    public static Boolean shouldShowAd(Activity activity, String placement, Long start, Long interval, Long limit) {

        prefs = activity.getSharedPreferences("array", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String key = "keywords" + placement;
        // The counter is stored before the decision is made, so every call counts, including calls
        // that return false.
        Long counter = prefs.getLong(key, 0);
        counter++;
        editor.putLong(key, counter);
        editor.apply();

        prefs = activity.getSharedPreferences("array", Context.MODE_PRIVATE);

        Long launchDraw = prefs.getLong("dawn" + placement, 0);
        // With start 2 and interval 3, counters 1 and 2 fail the `counter > start` test. Counter 3
        // gives showNow 0, which is true. Counters 4 and 5 give 1 and 2, which are false. Counter
        // 6 gives 3, which is true again.
        Long showNow = counter - start - 1;

        // Because of short-circuit evaluation the modulo only runs once counter exceeds start, and
        // an interval of 0 then throws an ArithmeticException. The limit is compared with the
        // value stored under "dawn" + placement, not with the counter.
        if (counter > start && showNow % interval == 0 && launchDraw < limit) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Loads into the direct slot, and each network's load callback calls `showAd`. That counts a
     * pick and either starts `weymouth` or shows the ad at once, depending on `timeout`.
     */
    public static void loadAd(final String placement, final Activity activity, final Long timeout, final String item) {

        prefs = activity.getSharedPreferences("array", Context.MODE_PRIVATE);

        try {

            currentActivity = activity;
            toastContext = activity;
            immediateItem = item;
            lastItem = item;
            loadAttempts++;

            // The branches are checked in the order admob, facebook, unity. If `currentNetwork`
            // matches none of them, this method does nothing.
            if (currentNetwork.equals(admobNetwork)) {

                // A new object is created on every call and replaces whatever the slot held
                // before.
                admobInterstitial = new InterstitialAd(activity);
                admobInterstitial.setAdUnitId(placement);
                adRequest = new AdRequest.Builder().build();

                admobInterstitial.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {

                        if (admobInterstitial != null) {
                            // `currentActivity` is read when the callback fires, so a load call
                            // made in between redirects where the ad opens.
                            showAd(currentActivity, timeout, item);
                        }
                    }


                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        System.out.println(errorCode + errorSuffix);

                        // The "taj" flag is the only switch for error toasts. Errors are always
                        // printed regardless of it.
                        if (prefs.getBoolean("taj", false)) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }


                    @Override
                    public void onAdOpened() {
                    }


                    @Override
                    public void onAdLeftApplication() {

                        // Leaving the app from the ad counts as a click. Two day counters are
                        // incremented in one `apply`: one for the item and one for the stored
                        // "product" value.
                        SharedPreferences.Editor editor = prefs.edit();
                        String cdate = new Date(System.currentTimeMillis()).toString();

                        String key = "announce" + cdate.replace(dateSeparator, emptyString) + immediateItem;
                        Long counter = prefs.getLong(key, 0);
                        counter++;
                        editor.putLong(key, counter);

                        key = "announce" + cdate.replace(dateSeparator, emptyString) + prefs.getString("product", emptyString);
                        counter = prefs.getLong(key, 0);
                        counter++;
                        editor.putLong(key, counter);
                        editor.apply();

                        // Reloads `prefs` from `currentActivity`, which may be a different
                        // activity than the one that loaded the ad.
                        prefs = currentActivity.getSharedPreferences("array", Context.MODE_PRIVATE);
                    }


                    @Override
                    public void onAdClosed() {
                    }
                });

                admobInterstitial.loadAd(adRequest);
            }


            else if (currentNetwork.equals(facebookNetwork)) {

                // The previous Facebook ad is destroyed before the field is overwritten, so only
                // one direct Facebook ad is live at a time.
                if (fbInterstitial != null) {
                    fbInterstitial.destroy();
                }
                fbInterstitial = new com.facebook.ads.InterstitialAd(activity, placement);
                fbInterstitial.setAdListener(new InterstitialAdListener() {

                    public void onError(Ad ad, AdError adError) {

                        System.out.println(adError.getErrorMessage());

                        if (prefs.getBoolean("taj", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }


                    public void onAdLoaded(Ad ad) {

                        if (fbInterstitial != null) {
                            showAd(currentActivity, timeout, item);
                        }
                    }


                    public void onAdClicked(Ad ad) {

                        SharedPreferences.Editor editor = prefs.edit();
                        String cdate = new Date(System.currentTimeMillis()).toString();

                        String key = "announce" + cdate.replace(dateSeparator, emptyString) + immediateItem;
                        Long counter = prefs.getLong(key, 0);
                        counter++;
                        editor.putLong(key, counter);

                        key = "announce" + cdate.replace(dateSeparator, emptyString) + prefs.getString("product", emptyString);
                        counter = prefs.getLong(key, 0);
                        counter++;
                        editor.putLong(key, counter);
                        editor.apply();

                        prefs = currentActivity.getSharedPreferences("array", Context.MODE_PRIVATE);
                    }


                    public void onLoggingImpression(Ad ad) {
                    }

                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    public void onInterstitialDismissed(Ad ad) {
                    }
                });

                fbInterstitial.loadAd();
            }


            else if (currentNetwork.equals(unityNetwork)) {

                // placement holds "gameId#placementId"
                String[] placementArray = placement.split("#");

                unityGameId = "";
                unityPlacementId = "";

                if (placementArray.length == 2) {

                    unityGameId = placementArray[0];
                    unityPlacementId = placementArray[1];

                    // If the placement is already ready, it is shown without initializing again.
                    if (!UnityAds.isReady(unityPlacementId)) {

                        // The same "taj" flag passed as the last argument also gates the toasts.
                        // When Unity reports ready, the listener shows the ad only if the reported
                        // placement matches.
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {

                            @Override
                            public void onUnityAdsReady(String placementId_) {

                                if (placementId_.equals(unityPlacementId)) {
                                    showAd(currentActivity, timeout, item);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String placementId_) {
                            }

                            @Override
                            public void onUnityAdsFinish(String placementId_, UnityAds.FinishState result) {

                                // COMPLETED and ERROR both add one to the item and product
                                // "announce" counters, and SKIPPED adds nothing.
                                if (result == UnityAds.FinishState.COMPLETED) {

                                    SharedPreferences.Editor editor = prefs.edit();
                                    String cdate = new Date(System.currentTimeMillis()).toString();

                                    String key = "announce" + cdate.replace(dateSeparator, emptyString) + immediateItem;
                                    Long counter = prefs.getLong(key, 0);
                                    counter++;
                                    editor.putLong(key, counter);

                                    key = "announce" + cdate.replace(dateSeparator, emptyString) + prefs.getString("product", emptyString);
                                    counter = prefs.getLong(key, 0);
                                    counter++;
                                    editor.putLong(key, counter);
                                    editor.apply();

                                    prefs = currentActivity.getSharedPreferences("array", Context.MODE_PRIVATE);
                                }


                                else if (result == UnityAds.FinishState.SKIPPED) {
                                }


                                else if (result == UnityAds.FinishState.ERROR) {

                                    SharedPreferences.Editor editor = prefs.edit();
                                    String cdate = new Date(System.currentTimeMillis()).toString();

                                    String key = "announce" + cdate.replace(dateSeparator, emptyString) + immediateItem;
                                    Long counter = prefs.getLong(key, 0);
                                    counter++;
                                    editor.putLong(key, counter);

                                    key = "announce" + cdate.replace(dateSeparator, emptyString) + prefs.getString("product", emptyString);
                                    counter = prefs.getLong(key, 0);
                                    counter++;
                                    editor.putLong(key, counter);
                                    editor.apply();

                                    prefs = currentActivity.getSharedPreferences("array", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

                                System.out.println(message);

                                if (prefs.getBoolean("taj", false)) {
                                    Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("taj", false));
                    }

                    else {
                        showAd(currentActivity, timeout, item);
                    }
                }

                else if(prefs.getBoolean("taj", false)) {
                    Toast.makeText(toastContext, prefs.getString("discusses", emptyString), Toast.LENGTH_LONG).show();
                }
            }

        }catch (Exception ex) {

            // Any exception during setup, such as the NullPointerException raised when
            // `currentNetwork` was never set, is printed and, with "taj", toasted. Nothing is
            // rethrown.
            System.out.println(ex.getMessage());

            if (prefs.getBoolean("taj", false)) {
                Toast.makeText(toastContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Mirrors `loadAd` but fills the shared slots and never shows anything on load. The ad waits
     * until `isAdReady` and `pick` are used.
     */
    public static void preload(final String placement, final Activity activity, final String item) {

        prefs = activity.getSharedPreferences("array", Context.MODE_PRIVATE);

        try {

            currentActivity = activity;
            toastContext = activity;
            sharedItem = item;
            lastItem = item;
            loadAttempts++;

            if (currentNetwork.equals(admobNetwork)) {

                admobInterstitialShared = new InterstitialAd(activity);
                admobInterstitialShared.setAdUnitId(placement);
                adRequest = new AdRequest.Builder().build();

                admobInterstitialShared.setAdListener(new AdListener() {

                    // Nothing happens on load, because `isAdReady` polls the SDK's loaded state
                    // instead.
                    @Override
                    public void onAdLoaded() {
                    }


                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        Log.e("prediction", errorCode + errorSuffix);

                        if (prefs.getBoolean("taj", false)) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }


                    @Override
                    public void onAdOpened() {
                    }


                    @Override
                    public void onAdLeftApplication() {

                        SharedPreferences.Editor editor = prefs.edit();
                        String cdate = new Date(System.currentTimeMillis()).toString();

                        // Clicks on a preloaded ad are counted under sharedItem rather than
                        // immediateItem.
                        String key = "announce" + cdate.replace(dateSeparator, emptyString) + sharedItem;
                        Long counter = prefs.getLong(key, 0);
                        counter++;
                        editor.putLong(key, counter);

                        key = "announce" + cdate.replace(dateSeparator, emptyString) + prefs.getString("product", emptyString);
                        counter = prefs.getLong(key, 0);
                        counter++;
                        editor.putLong(key, counter);
                        editor.apply();

                        prefs = currentActivity.getSharedPreferences("array", Context.MODE_PRIVATE);
                    }


                    @Override
                    public void onAdClosed() {
                    }
                });

                admobInterstitialShared.loadAd(adRequest);
            }


            else if (currentNetwork.equals(facebookNetwork)) {

                if (fbInterstitialShared != null) {
                    fbInterstitialShared.destroy();
                }
                fbInterstitialShared = new com.facebook.ads.InterstitialAd(activity, placement);
                fbInterstitialShared.setAdListener(new InterstitialAdListener() {

                    public void onError(Ad ad, AdError adError) {

                        // Unlike the direct path, this error is logged under the "prediction" tag
                        // with `errorSuffix` appended.
                        Log.e("prediction", adError.getErrorMessage() + errorSuffix);

                        if (prefs.getBoolean("taj", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }


                    public void onAdLoaded(Ad ad) {
                    }


                    public void onAdClicked(Ad ad) {

                        SharedPreferences.Editor editor = prefs.edit();
                        String cdate = new Date(System.currentTimeMillis()).toString();

                        String key = "announce" + cdate.replace(dateSeparator, emptyString) + sharedItem;
                        Long counter = prefs.getLong(key, 0);
                        counter++;
                        editor.putLong(key, counter);

                        key = "announce" + cdate.replace(dateSeparator, emptyString) + prefs.getString("product", emptyString);
                        counter = prefs.getLong(key, 0);
                        counter++;
                        editor.putLong(key, counter);
                        editor.apply();

                        prefs = currentActivity.getSharedPreferences("array", Context.MODE_PRIVATE);
                    }


                    public void onLoggingImpression(Ad ad) {
                    }

                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    public void onInterstitialDismissed(Ad ad) {
                    }
                });

                fbInterstitialShared.loadAd();
            }


            else if (currentNetwork.equals(unityNetwork)) {

                // placement holds "gameId#placementId"
                String[] placementArray = placement.split("#");

                unityGameIdShared = "";
                unityPlacementIdShared = "";

                if(placementArray.length == 2) {

                    unityGameIdShared = placementArray[0];
                    unityPlacementIdShared = placementArray[1];

                    // An already-ready placement needs no action here; `isAdReady` will already
                    // report it as ready.
                    if (!UnityAds.isReady(unityPlacementIdShared)) {

                        UnityAds.initialize(currentActivity, unityGameIdShared, new IUnityAdsListener() {

                            // No show is triggered on ready, which keeps preloading passive.
                            @Override
                            public void onUnityAdsReady(String placementId) {
                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {
                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

                                if (result == UnityAds.FinishState.COMPLETED) {

                                    SharedPreferences.Editor editor = prefs.edit();
                                    String cdate = new Date(System.currentTimeMillis()).toString();

                                    String key = "announce" + cdate.replace(dateSeparator, emptyString) + sharedItem;
                                    Long counter = prefs.getLong(key, 0);
                                    counter++;
                                    editor.putLong(key, counter);

                                    key = "announce" + cdate.replace(dateSeparator, emptyString) + prefs.getString("product", emptyString);
                                    counter = prefs.getLong(key, 0);
                                    counter++;
                                    editor.putLong(key, counter);
                                    editor.apply();

                                    prefs = currentActivity.getSharedPreferences("array", Context.MODE_PRIVATE);
                                }


                                else if (result == UnityAds.FinishState.SKIPPED) {
                                }


                                else if (result == UnityAds.FinishState.ERROR) {

                                    SharedPreferences.Editor editor = prefs.edit();
                                    String cdate = new Date(System.currentTimeMillis()).toString();

                                    String key = "announce" + cdate.replace(dateSeparator, emptyString) + sharedItem;
                                    Long counter = prefs.getLong(key, 0);
                                    counter++;
                                    editor.putLong(key, counter);

                                    key = "announce" + cdate.replace(dateSeparator, emptyString) + prefs.getString("product", emptyString);
                                    counter = prefs.getLong(key, 0);
                                    counter++;
                                    editor.putLong(key, counter);
                                    editor.apply();

                                    prefs = currentActivity.getSharedPreferences("array", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

                                System.out.println(message);

                                if (prefs.getBoolean("taj", false)) {
                                    Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("taj", false));
                    }
                }

            }

            else if (prefs.getBoolean("taj", false)) {
                // Reached only when no network matches. The message text is read fresh from the
                // "array" preferences of `toastContext`.
                Toast.makeText(toastContext, toastContext.getSharedPreferences("array", Context.MODE_PRIVATE).getString("discusses", emptyString), Toast.LENGTH_LONG).show();
            }

        }catch (Exception ex) {

            System.out.println(ex.getMessage());
            // Unlike `loadAd`, this catch both prints the message and logs it with `errorSuffix`.
            Log.e("prediction", ex.getMessage() + errorSuffix);

            if (prefs.getBoolean("taj", false)) {
                Toast.makeText(toastContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Reports readiness only for the shared slot filled by `preload`. An ad loaded through
     * `loadAd` is never reported here.
     */
    public static boolean isAdReady(Activity activity) {

        if (currentActivity == null) { return false; }
        if (activity == null) {return false; }

        prefs = activity.getSharedPreferences("array", Context.MODE_PRIVATE);
        appContext = activity.getApplicationContext();

        // Activities are matched by local class name, so a different instance of the same activity
        // class still passes.
        if(!currentActivity.getLocalClassName().equals(activity.getLocalClassName())) { return false; }

        try {

            // Returns false until `loadAd` or `preload` has run at least once in this process.
            if(loadAttempts == 0) { return false; }

            if (currentNetwork.equals(admobNetwork)) {

                if(admobInterstitialShared == null) { return false; }

                // Reads the SDK's own loaded flag, which stays false until the preload request
                // finishes.
                return admobInterstitialShared.isLoaded();
            }


            else if (currentNetwork.equals(facebookNetwork)) {

                if(fbInterstitialShared == null) { return false; }

                return fbInterstitialShared.isAdLoaded();
            }


            else if(currentNetwork.equals(unityNetwork)) {

                // Readiness is read from the shared placement.
                return UnityAds.isReady(unityPlacementIdShared);
            }


            else if(prefs.getBoolean("taj", false)) {
                // Without "taj" an unmatched network falls through to the final `return false` and
                // shows no toast.
                Toast.makeText(appContext, prefs.getString("discusses", emptyString), Toast.LENGTH_LONG).show();
                return false;
            }

        }catch (Exception ex) {

            Log.e("prediction", ex.getMessage() + errorSuffix);

            if (prefs.getBoolean("taj", false)) {
                Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        // Reached after a caught exception, or after an unmatched network with "taj" off.
        return false;
    }


    /**
     * Shows the preloaded ad. It returns early without counting when `pendingActivity` is not of
     * the same class as the activity that preloaded.
     */
    public static void pick(Activity activity, long waiting, final String item) {

        prefs = activity.getSharedPreferences("array", Context.MODE_PRIVATE);
        directShow = false;

        try {

            pendingActivity = activity;
            appContext = pendingActivity.getApplicationContext();

            // A null `currentActivity`, meaning no load call has happened yet, throws a
            // NullPointerException here, which the catch below logs.
            if(!currentActivity.getLocalClassName().equals(pendingActivity.getLocalClassName())) {

                if (prefs.getBoolean("taj", false)) {
                    Toast.makeText(appContext, prefs.getString("indirectly", emptyString), Toast.LENGTH_LONG).show();
                }

                return;
            }

            currentItem = item;

            SharedPreferences.Editor editor = prefs.edit();
            String cdate = new Date(System.currentTimeMillis()).toString();

            // The pick counters are incremented before any ad is shown. A pick therefore counts
            // even if the later show finds an empty slot.
            String key = "picked" + cdate.replace(dateSeparator, emptyString) + item;
            Long counter = prefs.getLong(key, 0);
            counter++;
            editor.putLong(key, counter);

            key = "picked" + cdate.replace(dateSeparator, emptyString) +  prefs.getString("product", emptyString);
            counter = prefs.getLong(key, 0);
            counter++;
            editor.putLong(key, counter);
            editor.apply();

            prefs = activity.getSharedPreferences("array", Context.MODE_PRIVATE);

            // A nonzero wait starts `weymouth` with the wait in "awake". The ad is shown only when
            // `handleResult` later receives RESULT_OK. A wait of 0 shows it at once.
            if(waiting != 0) {

                Intent intent = new Intent(appContext, weymouth.class);
                intent.putExtra("awake", waiting);
                intent.putExtra("randall", prefs.getString("randall", emptyString));
                pendingActivity.startActivityForResult(intent, pickRequestCode);
            }

            else{
                showPendingAd();
            }

        }catch (Exception ex) {

            Log.e("prediction", ex.getMessage() + errorSuffix);

            if (prefs.getBoolean("taj", false)) {
                Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Runs from the `loadAd` callbacks. It marks the direct slot, counts a pick, then waits or
     * shows in the same way as `pick`.
     */
    public static void showAd(Activity activity, long waiting, final String item) {

        prefs = activity.getSharedPreferences("array", Context.MODE_PRIVATE);
        directShow = true;

        try {

            currentItem = item;
            SharedPreferences.Editor editor = prefs.edit();
            String cdate = new Date(System.currentTimeMillis()).toString();

            String key = "picked" + cdate.replace(dateSeparator, emptyString) + item;
            Long counter = prefs.getLong(key, 0);
            counter++;
            editor.putLong(key, counter);

            key = "picked" + cdate.replace(dateSeparator, emptyString) +  prefs.getString("product", emptyString);
            counter = prefs.getLong(key, 0);
            counter++;
            editor.putLong(key, counter);
            editor.apply();

            prefs = activity.getSharedPreferences("array", Context.MODE_PRIVATE);

            if(waiting != 0) {

                // This path alone copies "kirik" into "coarse" before waiting. `showPendingAd`
                // later overwrites "coarse" with "sciences".
                prefs.edit().putString("coarse", prefs.getString("kirik", emptyString)).apply();

                // The intent is built from `toastContext` and started from `currentActivity`, both
                // taken from the latest load call rather than the `activity` argument.
                Intent intent = new Intent(toastContext, weymouth.class);
                intent.putExtra("awake", waiting);
                intent.putExtra("randall", prefs.getString("randall", emptyString));
                currentActivity.startActivityForResult(intent, pickRequestCode);
            }

            else{
                showPendingAd();
            }

        }catch (Exception ex) {

            if (prefs.getBoolean("taj", false)) {
                Toast.makeText(toastContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Releases the ad objects of the current network only. Unity holds nothing to release, and a
     * null network does nothing.
     */
    public static void destroyAds(Activity activity) {

        try {

            if(currentNetwork != null) {

                if (currentNetwork.equals(admobNetwork)) {
                    if (admobInterstitialShared != null) {
                        // AdMob objects are only dropped. After this, `isAdReady` and
                        // `showPendingAd` treat the slots as empty.
                        admobInterstitialShared = null;
                    }
                    if (admobInterstitial != null) {
                        admobInterstitial = null;
                    }
                } else if (currentNetwork.equals(facebookNetwork)) {
                    // Facebook objects are destroyed but stay in their fields, so later null
                    // checks still see them.
                    if (fbInterstitialShared != null) {
                        fbInterstitialShared.destroy();
                    }
                    if (fbInterstitial != null) {
                        fbInterstitial.destroy();
                    }
                } else if (currentNetwork.equals(unityNetwork)) {

                } else if(prefs.getBoolean("taj", false)) {
                    Toast.makeText(activity, prefs.getString("discusses", emptyString), Toast.LENGTH_LONG).show();
                }
            }

        }catch (Exception ex) {

            Log.e("prediction", ex.getMessage());

            if (prefs.getBoolean("taj", false)) {
                Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Must be forwarded from the `onActivityResult` of the activity that started `weymouth`. Any
     * code other than RESULT_OK leaves the ad unshown.
     */
    static void handleResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == pickRequestCode) {

            if(resultCode == Activity.RESULT_OK) {
                showPendingAd();
            }
        }
    }


    /**
     * Shows the slot chosen by `directShow` on the current network. It uses the static `prefs`,
     * `currentActivity` and `appContext` left by earlier calls.
     */
    static void showPendingAd() {

        try {

            // "sciences" is copied into "coarse" just before each `show` call. An AdMob or
            // Facebook slot that is null gets neither the write nor the show.
            String sciencesValue = prefs.getString("sciences", emptyString);

            if (currentNetwork.equals(admobNetwork)) {

                if (directShow) {

                    if (admobInterstitial != null) {
                        prefs.edit().putString("coarse", sciencesValue).apply();
                        admobInterstitial.show();
                    }
                }

                else {

                    if (admobInterstitialShared != null) {
                        prefs.edit().putString("coarse", sciencesValue).apply();
                        admobInterstitialShared.show();
                    }
                }
            }

            else if (currentNetwork.equals(facebookNetwork)) {

                if (directShow) {

                    if (fbInterstitial != null) {
                        prefs.edit().putString("coarse", sciencesValue).apply();
                        fbInterstitial.show();
                    }
                }

                else {

                    if (fbInterstitialShared != null) {
                        prefs.edit().putString("coarse", sciencesValue).apply();
                        fbInterstitialShared.show();
                    }
                }
            }

            else if(currentNetwork.equals(unityNetwork)) {

                if (directShow) {

                    prefs.edit().putString("coarse", sciencesValue).apply();
                    // Unity is shown with no readiness check; the placement id is whatever the
                    // last matching load call stored.
                    UnityAds.show(currentActivity, unityPlacementId);
                }

                else {
                    prefs.edit().putString("coarse", sciencesValue).apply();
                    UnityAds.show(currentActivity, unityPlacementIdShared);
                }
            }

            else if (prefs.getBoolean("taj", false)) {
                Toast.makeText(appContext, prefs.getString("discusses", emptyString), Toast.LENGTH_LONG).show();
            }

        }catch (Exception ex) {

            Log.e("prediction", ex.getMessage());

            if (prefs.getBoolean("taj", false)) {
                Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}

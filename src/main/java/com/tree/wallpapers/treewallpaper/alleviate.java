/*
 * Shows a gallery of wallpaper thumbnails, decodes the selected full-size image in the background
 * for a preview, and lets the user set it as the wallpaper, copy it to Downloads, or share it.
 * Before anything else, onCreate loads key/value settings from a raw resource into the private
 * "array" SharedPreferences, and most later behaviour reads those values back. It then compares a
 * cached config version ("breaker") with a "count" value in Firebase Realtime Database, and either
 * applies the cached config or downloads and caches the remote one first. applyConfig and the
 * adapter's getView then drive AdManager loads and displays from the parsed DataRecord. The prefs
 * and editor fields are shared and are reassigned after writes, and config is re-parsed from the
 * "sengannan" JSON wherever it is used.
 */
package com.tree.wallpapers.treewallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * The actual wallpaper chooser Activity. Displays thumbnails of the current
 * wallpaper options and allows choosing a wallpaper.
 */
public class alleviate extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Resource ids of the thumbnails; the gallery's item count and its positions come from this
     * list.
     */
    private ArrayList<Integer> creepyIds;
    /**
     * Resource ids of the full-size images, read with the same gallery position as creepyIds, so
     * the two stay aligned only while both arrays resolve the same entries.
     */
    private ArrayList<Integer> vibhishanIds;

    /**
     * Set to true by both Firebase callbacks once the remote "count" read has either answered or
     * failed.
     */
    boolean remoteLoaded;
    RecordWrapper wears;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Default for every prefs read; it is assigned in onCreate after loadPreferencesFromRaw has
     * run.
     */
    String empty;

    /**
     * Filled from same-named prefs keys in onCreate and used as key suffixes, resource type names,
     * file name pieces and MediaStore column names.
     */
    String loknathValue, viewerValue, nasaValue, fortyValue, upagupataValue, panelValue;
    String meghashyamValue, fidaValue, worksValue, decemberValue, sanyoValue, clementValue;
    String insureValue, reelsValue, markersValue, sciencesValue, kirikValue, garciaValue;
    String packetValue, constructsValue, milapValue, soldValue, ariesValue, activexValue;
    String misalValue, anirudhhaValue, turkeyValue, easyshareValue, rustomValue, ronakValue;
    String linuxValue, harrisonValue, devajyotiValue, sanctionsValue;
    String stochastic;

    /**
     * count is the number of getView calls since the last ad attempt; continualValue2 is
     * "continual" parsed as an int and is the upper bound for every random draw.
     */
    int count = 0, continualValue2;
    /**
     * continualValue3 is the baseline config version; resumeCount counts onResume calls;
     * reloadCount counts ad attempts made from the adapter.
     */
    long continualValue3, insultValue, resumeCount, reloadCount;
    /**
     * tools gates bitmap decoding in onItemSelected; it starts false, so each selection starts a
     * decode.
     */
    boolean excluded, tools;
    /**
     * Most recently parsed copy of the cached DataRecord; each reader re-parses it from prefs
     * rather than trusting an earlier copy.
     */
    DataRecord config, newConfig;

    /**
     * localRepetition is the cached config version from "breaker"; remoteRepetition is the
     * Firebase "count", or null until it arrives.
     */
    Long localRepetition, remoteRepetition;
    /**
     * Remembers which button asked for storage permission (1 = save, 2 = share), so the permission
     * callback can resume that action.
     */
    int permissionRequestType;
    DatabaseReference repetitionRef;
    /**
     * Random draw in 1..continualValue2 made once per onCreate; applyConfig compares it to
     * config.maxValue.
     */
    long randomTrigger;
    /**
     * Never assigned, so requests use 0; onRequestPermissionsResult does not check the request
     * code.
     */
    int permissionRequestCode;
    FirebaseDatabase database;
    DataRecord mLocalConfig;
    RecordWrapper localWrapper, remoteWrapper;
    String resourceName;

    private ImageView wallpaperView;

    /**
     * Adapter over creepyIds in which the position itself is used as both the item and the id.
     */
    private class ImageAdapter extends BaseAdapter {
        alleviate activity;
        private LayoutInflater mInflater;

        ImageAdapter(alleviate activity) {
            this.activity = activity;
            mInflater = activity.getLayoutInflater();
        }

        public int getCount() {
            return creepyIds.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Besides building the thumbnail view, each call advances the ad pacing counter.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            count++;

            // Gson returns null for an empty string, so before any config is cached the pacing
            // block below is skipped entirely.
            config = new Gson().fromJson(prefs.getString("sengannan", empty), DataRecord.class);

            if (config != null) {
                // The first ad fires once count exceeds startIndex + 5, and later ads fire every step
                // + 1 calls. For example, with startIndex = 10 the first ad comes on the 16th getView
                // call; with step = 20, each later ad comes on the 21st call after that. count
                // goes up once per getView call, not once per distinct item.
                if (reloadCount == 0) {
                    if ((count - 5) > config.startIndex) {
                        activity.maybeShowAd();
                        count = 0;
                        reloadCount++;
                    }
                } else {
                    if (count > config.step) {
                        activity.maybeShowAd();
                        count = 0;
                        reloadCount++;
                    }
                }
            }

            ImageView image;
            // Reuses a recycled view when the gallery passes one in, and inflates a new ImageView
            // only otherwise.
            if (convertView == null) {
                image = (ImageView) mInflater.inflate(R.layout.verb, parent, false);
            } else {
                image = (ImageView) convertView;
            }

            int id = creepyIds.get(position);
            image.setImageResource(id);
            Drawable thumbDrawable = image.getDrawable();
            if (thumbDrawable != null) {
                // Dithering smooths thumbnails shown on lower colour depth surfaces.
                thumbDrawable.setDither(true);
            } else {
                Log.e("permitted", String.format(
                        "hong", id, position));
            }
            return image;
        }
    }

    /**
     * Resolves each name in the two string arrays to a resource id of type devajyotiValue in this
     * package; names that resolve to 0 are dropped, so each list can be shorter than its array.
     */
    private void collectResourceIds(Resources resources, String packageName, int vibhishan, int creepy) {
        // pull the selectable wallpapers from the string arrays
        String[] extras = resources.getStringArray(vibhishan);
        for (String extra : extras) {
            int resId = resources.getIdentifier(extra, devajyotiValue, packageName);
            if (resId != 0) {
                vibhishanIds.add(resId);
            }
        }

        extras = resources.getStringArray(creepy);
        for (String extra : extras) {
            int resId = resources.getIdentifier(extra, devajyotiValue, packageName);
            if (resId != 0) {
                creepyIds.add(resId);
            }
        }
    }

    private void initResourceIds() {
        // 24 is only an initial capacity; the lists grow with the arrays.
        creepyIds = new ArrayList<Integer>(24);
        vibhishanIds = new ArrayList<Integer>(24);
        // Must run before the adapter is attached, since getCount reads creepyIds.
        collectResourceIds(getResources(), getApplication().getPackageName(), R.array.vibhishan,
                R.array.creepy);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both counters restart on every creation; onResume treats resumeCount 1 as the resume
        // that follows creation.
        resumeCount = 0;
        reloadCount = 0;

        prefs = getSharedPreferences("array", MODE_PRIVATE);
        editor = prefs.edit();
        // Must run first, because every prefs read below depends on keys it writes; apply updates
        // the in-memory map at once, so those reads already see the new values.
        loadPreferencesFromRaw();
        empty = "";
        loknathValue = prefs.getString("loknath", empty);
        viewerValue = prefs.getString("viewer", empty);
        nasaValue = prefs.getString("nasa", empty);
        fortyValue = prefs.getString("forty", empty);
        upagupataValue = prefs.getString("upagupta", empty);
        panelValue = prefs.getString("panel", empty);
        meghashyamValue = prefs.getString("meghashyam", empty);
        fidaValue = prefs.getString("fidaa", empty);
        worksValue = prefs.getString("works", empty);
        decemberValue = prefs.getString("december", empty);
        sanyoValue = prefs.getString("sanyo", empty);
        clementValue = prefs.getString("clement", empty);
        insureValue = prefs.getString("insure", empty);
        reelsValue = prefs.getString("reels", empty);
        markersValue = prefs.getString("markers", empty);
        sciencesValue = prefs.getString("sciences", empty);
        kirikValue = prefs.getString("kirik", empty);
        garciaValue = prefs.getString("garcia", empty);
        packetValue = prefs.getString("packet", empty);
        constructsValue = prefs.getString("constructs", empty);
        milapValue = prefs.getString("milap", empty);
        soldValue = prefs.getString("sold", empty);
        ariesValue = prefs.getString("aries", empty);
        activexValue = prefs.getString("activex", empty);
        misalValue = prefs.getString("misal", empty);
        anirudhhaValue = prefs.getString("anirudhha", empty);
        turkeyValue = prefs.getString("turkey", empty);
        easyshareValue = prefs.getString("easyshare", empty);
        rustomValue = prefs.getString("rustom", empty);
        ronakValue = prefs.getString("ronak", empty);
        linuxValue = prefs.getString("linux", empty);
        harrisonValue = prefs.getString("harrison", empty);
        devajyotiValue = prefs.getString("devajyoti", empty);
        sanctionsValue = prefs.getString("sanctions", empty);
        // "continual" is parsed both as a long and as an int; when the key is missing, the
        // loknathValue string is parsed instead, and a non-numeric string throws
        // NumberFormatException.
        continualValue3 = Long.parseLong(prefs.getString("continual", loknathValue));
        insultValue = Long.parseLong(prefs.getString("insult", loknathValue));
        continualValue2 = Integer.parseInt(prefs.getString("continual", loknathValue));
        count = 0;
        try {
            // The result is discarded; a missing package only prints a stack trace.
            getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AdManager.initialize(this);
        // nextInt(n) + 1 gives 1..n, so continualValue2 must be positive; for example, with n =
        // 100 the draw is 1..100.
        randomTrigger = new Random().nextInt(continualValue2) + 1;
        editor = prefs.edit();
        // onResume compares "coarse" with kirikValue on the second resume.
        editor.putString("coarse", panelValue);
        // "bake" counts launches; for example, a stored 4 becomes 5 on this launch.
        editor.putLong("bake", 1 + prefs.getLong("bake", 0));
        // "elephant" (wallpaper sets) and "helen" (saves) restart at 0 each launch, while "maker"
        // and "rods" keep counting across launches.
        editor.putLong("elephant", 0);
        editor.putLong("helen", 0);
        editor.putLong("generated", 0);

        // Each of the eight "dawn" keys gets its own independent draw in 1..continualValue2.
        editor.putLong("dawn" + fortyValue, new Random().nextInt(continualValue2) + 1);

        editor.putLong("dawn" + upagupataValue, new Random().nextInt(continualValue2) + 1);

        editor.putLong("dawn" + meghashyamValue, new Random().nextInt(continualValue2) + 1);

        editor.putLong("dawn" + fidaValue, new Random().nextInt(continualValue2) + 1);

        editor.putLong("dawn" + decemberValue, new Random().nextInt(continualValue2) + 1);

        editor.putLong("dawn" + sanyoValue, new Random().nextInt(continualValue2) + 1);

        editor.putLong("dawn" + insureValue, new Random().nextInt(continualValue2) + 1);

        editor.putLong("dawn" + reelsValue, new Random().nextInt(continualValue2) + 1);

        // "hike" is switched on for every launch and may be cleared in applyConfig; "taj" starts
        // false, so error toasts stay off unless applyConfig enables them.
        editor.putBoolean("hike", true);
        editor.putBoolean("taj", false);
        editor.putString("randall", prefs.getString("recorded", empty));
        editor.apply();
        // getSharedPreferences returns the same instance for a name, so this re-fetch sees the
        // edits above.
        prefs = getSharedPreferences("array", MODE_PRIVATE);

        // The gallery is built before any config work, so it appears whether or not the network or
        // Firebase responds.
        setupViews();

        Gson gson = new Gson();
        String jsonText = prefs.getString("sengannan", empty);
        localWrapper = new RecordWrapper();
        localRepetition = 0L;
        // Only a cached config supplies a version; with nothing cached, localRepetition stays 0.
        if (!jsonText.equals(empty)) {
            localWrapper.record = gson.fromJson(jsonText, DataRecord.class);
            localRepetition = prefs.getLong("breaker", 0);
            localWrapper.count = localRepetition;
        }

        // First run, or a stored version of 0: defaults are cached with version continualValue3,
        // and the local version is taken as that baseline.
        if (localRepetition == 0) {
            saveDefaultConfigLocally();
            localRepetition = continualValue3;
        }

        // Without a connection, the cached config is applied only if its version is at least the
        // baseline.
        if (isNetworkAvailable()) {
            try {
                if (isPlayServicesAvailable(this)) {

                    remoteRepetition = null;
                    database = FirebaseDatabase.getInstance();
                    // Node path is markersValue followed by the "jaafar" pref, with the version in
                    // its "count" child; the listener below builds the same path again.
                    repetitionRef = database.getReference(markersValue + prefs.getString("jaafar", empty)).child("count");

                    remoteLoaded = false;
                    // A single read whose callbacks arrive later on the main thread, after
                    // onCreate has returned.
                    database.getReference(markersValue + prefs.getString("jaafar", empty)).child("count").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            remoteLoaded = true;
                            remoteRepetition = snapshot.getValue(Long.class);

                            // No remote node yet: defaults are uploaded, and the remote version is
                            // treated as the baseline for the comparison below.
                            if (remoteRepetition == null) {
                                uploadDefaultConfig();
                                remoteRepetition = continualValue3;
                            }

                            // Equal versions use the cache as it is; for example, local 5 and
                            // remote 5 apply at once, while local 3 and remote 5 go to
                            // fetchRemoteWrapper. Long.equals compares values, not boxes.
                            if (remoteRepetition.equals(localRepetition))
                            {
                                applyConfig();
                            }
                            else if (remoteRepetition == 999 && localRepetition >= continualValue3)
                            {
                                applyConfig();
                            }
                            else
                            {
                                fetchRemoteWrapper();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError firebaseError) {
                            // A failed or denied read falls back to the cache under the same
                            // baseline rule as the offline case.
                            remoteLoaded = true;

                            // The flag is read fresh from prefs, so it reflects whatever
                            // applyConfig has written by then.
                            boolean showToast = getSharedPreferences("array", MODE_PRIVATE).getBoolean("taj", false);
                            if (showToast == true) {
                                Toast.makeText(alleviate.this, firebaseError.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }

                            if (localRepetition >= continualValue3)
                            {
                                applyConfig();
                            }
                        }
                    });
                }
                else
                {
                    // Play Services unavailable: Firebase is not touched, and the same cache
                    // fallback applies.
                    boolean showToast = getSharedPreferences("array", MODE_PRIVATE).getBoolean("taj", false);
                    if (showToast == true) {
                        Toast.makeText(alleviate.this, "chester",
                                Toast.LENGTH_LONG).show();
                    }

                    if (localRepetition >= continualValue3)
                    {
                        applyConfig();
                    }
                }
            } catch (Exception e) {
                // Any exception thrown while setting up the Firebase read ends up here, with the
                // same fallback.
                boolean showToast = getSharedPreferences("array", MODE_PRIVATE).getBoolean("taj", false);
                if (showToast == true) {
                    Toast.makeText(alleviate.this, e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }

                if (localRepetition >= continualValue3)
                {
                    applyConfig();
                }
            }
        }
        else
        {
            if (localRepetition >= continualValue3)
            {
                applyConfig();
            }
        }
    }

    public boolean hasStoragePermission() {
        // The grant for WRITE_EXTERNAL_STORAGE alone decides the answer.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestStoragePermission() {
        // Results arrive in onRequestPermissionsResult, which looks only at the first grant entry.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
    }

    /**
     * The write goes to the same node whose "count" child was just read, and setValue
     * replaces the whole node. The numeric prefs must parse, because parseLong("") throws.
     */
    private void uploadDefaultConfig() {
        newConfig = new DataRecord();
        newConfig.maxValue = Long.parseLong(prefs.getString("valid", empty));
        newConfig.total = 0;
        newConfig.startIndex = Long.parseLong(prefs.getString("vidyadhara", empty));
        newConfig.step = Long.parseLong(prefs.getString("truman", empty));
        newConfig.endIndex = Long.parseLong(prefs.getString("dakshi", empty));
        newConfig.title = prefs.getString("unhappy", empty);
        newConfig.summary = prefs.getString("sharper", empty);
        newConfig.url = prefs.getString("becky", empty);
        newConfig.label = packetValue;
        newConfig.group1Key = empty;
        newConfig.group1Value = empty;
        newConfig.group2Key = empty;
        newConfig.group2Value = empty;
        newConfig.group3Key = empty;
        newConfig.group3Value = empty;
        newConfig.group4Key = empty;
        newConfig.group4Value = empty;
        RecordWrapper wrapper = new RecordWrapper();
        // The same value saveDefaultConfigLocally stores under "breaker", so a device that caches
        // these defaults matches this remote version on the next launch.
        wrapper.count = continualValue3;
        wrapper.record = newConfig;

        database.getReference(markersValue + prefs.getString("jaafar", empty)).setValue(wrapper);
    }

    /**
     * Builds the same default record as uploadDefaultConfig, but caches it locally as JSON under
     * "sengannan" with version continualValue3 under "breaker"; the numeric prefs must parse here
     * as well.
     */
    private void saveDefaultConfigLocally() {
        newConfig = new DataRecord();
        newConfig.maxValue = Long.parseLong(prefs.getString("valid", empty));
        newConfig.total = 0;
        newConfig.startIndex = Long.parseLong(prefs.getString("vidyadhara", empty));
        newConfig.step = Long.parseLong(prefs.getString("truman", empty));
        newConfig.endIndex = Long.parseLong(prefs.getString("dakshi", empty));
        newConfig.title = prefs.getString("unhappy", empty);
        newConfig.summary = prefs.getString("sharper", empty);
        newConfig.url = prefs.getString("becky", empty);
        newConfig.label = packetValue;
        newConfig.group1Key = empty;
        newConfig.group1Value = empty;
        newConfig.group2Key = empty;
        newConfig.group2Value = empty;
        newConfig.group3Key = empty;
        newConfig.group3Value = empty;
        newConfig.group4Key = empty;
        newConfig.group4Value = empty;

        editor.putLong("breaker", continualValue3);
        // The bare DataRecord is stored, not a wrapper, because every reader parses "sengannan" as
        // DataRecord.
        editor.putString("sengannan", new Gson().toJson(newConfig));
        editor.apply();
        prefs = getSharedPreferences("array", MODE_PRIVATE);
    }

    /**
     * Reads the whole remote node, replaces the cached record and version with it, then applies
     * it; a null snapshot leaves the cache unchanged and applies nothing.
     */
    private void fetchRemoteWrapper() {
        database.getReference(markersValue + prefs.getString("jaafar", empty)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                remoteWrapper = null;
                remoteWrapper = snapshot.getValue(RecordWrapper.class);

                if (remoteWrapper != null) {
                    editor = prefs.edit();
                    // Only the inner record goes into "sengannan", matching the format
                    // saveDefaultConfigLocally writes.
                    editor.putString("sengannan", new Gson().toJson(remoteWrapper.record));
                    editor.putLong("breaker", remoteWrapper.count);
                    editor.apply();
                    prefs = getSharedPreferences("array", MODE_PRIVATE);
                    applyConfig();
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                // Shown regardless of "taj", unlike the other error toasts.
                Toast.makeText(alleviate.this, "laps",
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reads the cached config, sets the "hike" and "taj" flags from it, and then prepares two ad
     * slots: the meghashyamValue slot, loaded immediately from group2Key, and the fidaValue slot,
     * preloaded from group2Value for later display by maybeShowAd or onResume.
     */
    private void applyConfig() {

        config = new Gson().fromJson(prefs.getString("sengannan", empty), DataRecord.class);

        // onCreate sets "hike" to true on each launch, and this turns it off again when the draw
        // exceeds maxValue. For example, with continualValue2 = 100 and maxValue = 30,
        // randomTrigger is 1..100 and "hike" stays on for about 30% of launches. Every ad call
        // below requires it.
        if (randomTrigger > config.maxValue) {
            editor.putBoolean("hike", false);
            editor.apply();
            prefs = getSharedPreferences("array", MODE_PRIVATE);
        }

        // When label equals garciaValue, "taj" is set, which enables the error toasts, and none of
        // the ad calls in the else branch run.
        if (config.label.equals(garciaValue)) {
            editor.putBoolean("taj", true);
            editor.apply();
            prefs = getSharedPreferences("array", MODE_PRIVATE);
        } else {
            // A null group2Key is replaced with "" so that AdRule always receives a string.
            if (config.group2Key == null)
            {
                config.group2Key = "";
            }
            AdRule adConfig = new AdRule(config.group2Key);
            // Each slot runs only while its picked and announced counts are below the rule's
            // limits, "walk" is below 1 and "hike" is set; this first slot also needs shouldShowAd
            // to agree.
            if ((AdManager.getPickedCount(this, meghashyamValue) < adConfig.maxPicked) && (AdManager.getAnnounceCount(this, meghashyamValue) < adConfig.maxAnnounced)) {
                if (prefs.getLong("walk", 0) < 1) {
                    if (prefs.getBoolean("hike", false)) {
                        if (AdManager.shouldShowAd(this, meghashyamValue, adConfig.start, adConfig.interval, adConfig.limit)) {
                            AdManager.setCurrentNetwork(adConfig.network);
                            // The network must be set before loading so the load uses the rule's
                            // network.
                            AdManager.loadAd(adConfig.placement, this, adConfig.waiting, meghashyamValue);
                        }
                    }
                }
            }
            if (config.group2Value == null)
            {
                config.group2Value = "";
            }
            // The second slot is only preloaded here, without a shouldShowAd check; showing it
            // happens elsewhere.
            AdRule adConfig2 = new AdRule(config.group2Value);
            if ((AdManager.getPickedCount(this, fidaValue) < adConfig2.maxPicked) && (AdManager.getAnnounceCount(this, fidaValue) < adConfig2.maxAnnounced)) {
                if (prefs.getLong("walk", 0) < 1) {
                    if (prefs.getBoolean("hike", false)) {
                        AdManager.setCurrentNetwork(adConfig2.network);
                        AdManager.preload(adConfig2.placement, this, fidaValue);
                    }
                }
            }
        }
    }

    private void setupViews() {
        count = 0;

        // Inflates the layout, resolves the image ids, then wires the gallery and the three
        // buttons.
        setContentView(R.layout.installs);
        initResourceIds();

        setContentView(R.layout.installs);
        gallery = findViewById(R.id.edmonton);
        gallery.setAdapter(new ImageAdapter(this));
        // Each selection starts a background decode of the full-size image through onItemSelected.
        gallery.setOnItemSelectedListener(this);
        // With callbacks off during a fling, selection fires once the fling settles instead of for
        // every item passed.
        gallery.setCallbackDuringFling(false);
        // spies sets the wallpaper, graphics saves it, and furnished shares it; see onClick.
        findViewById(R.id.spies).setOnClickListener(this);
        findViewById(R.id.graphics).setOnClickListener(this);
        findViewById(R.id.furnished).setOnClickListener(this);
        wallpaperView = findViewById(R.id.underoath);
    }

    /**
     * Returns true when the directory already exists or was created, and false only when it is
     * missing and mkdirs fails.
     */
    public static boolean ensureDirectory(String dirName) {
        File directory = new File(dirName);
        if (!directory.exists() && !directory.mkdirs()) {
            Log.e("harish :: ", "madan");
            return false;
        }
        return true;
    }

    public boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        // Any result other than SUCCESS, including outdated or disabled services, counts as
        // unavailable.
        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * Reads the raw resource, decodes it with decodeString, and stores each line's quoted key and
     * value in prefs; the result is "" on every path and callers ignore it.
     */
    private String loadPreferencesFromRaw() {
        BufferedReader br = null;
        try {
            // the raw resource holds hex-encoded, XOR-obfuscated "key" / "value" lines
            InputStream is = getResources().openRawResource(R.raw.wadee);
            br = new BufferedReader(new InputStreamReader(is));
            // The buffer is sized from available() and filled by a single read call.
            char[] buffer = new char[is.available()];
            br.read(buffer);
            br.close();

            String input = new String(buffer);

            // The decode key is itself the hex output of encodeString on two constants, so it is a
            // hex string twice the length of the first argument.
            String fixedString = encodeString("com.tree.wallpapers.treewallpapergoogle", "repapllaweert.srepapllaw.eert.moc");

            String input2 = decodeString(input, fixedString);

            editor = prefs.edit();
            String[] tokens = input2.split("\n");
            for (int i = 0; i < tokens.length; i++) {
                // Splitting on double quotes puts the key at index 1 and the value at index 3; for
                // example, "a" : "b" splits into ["", "a", " : ", "b"], which has length 4 and
                // passes the check.
                String[] syntokens = tokens[i].split("\"");
                // Lines with fewer than two quoted strings, such as blank lines, are skipped.
                if (syntokens.length > 3) {
                    String key = syntokens[1];
                    String value = syntokens[3];
                    editor.putString(key, value);
                }
            }

            editor.apply();
            prefs = getSharedPreferences("array", MODE_PRIVATE);

        } catch (IOException e) {
            // A read failure leaves prefs without these keys, and the parses in onCreate would
            // then fail.
            Log.e("ContentValues", e.getMessage());
            return "";
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }

        return "";
    }

    /**
     * Treats the input as hex pairs and XORs each byte with the key character at the same pair
     * index; the input must have even length, or substring throws on the last pair.
     */
    private static String decodeString(String input, String fixedString) {

        StringBuilder output = new StringBuilder();
        StringBuilder fixedStringBuilder = new StringBuilder(fixedString);

        // The key doubles until it covers one character per pair; for example, a 10-character key
        // and 50 hex digits (25 pairs) grow it 10 to 20 to 40.
        while (fixedStringBuilder.length() < input.length() / 2) {
            fixedStringBuilder.append(fixedStringBuilder);
        }
        fixedString = fixedStringBuilder.toString();

        for (int i = 0; i < input.length(); i += 2) {
            String hexPair = input.substring(i, i + 2);
            int decimal = Integer.parseInt(hexPair, 16);
            // For example, pair "4a" is 74, and 74 XOR 'a' (97) is 43, the character '+'.
            output.append(Character.toString((char) (decimal ^ fixedString.charAt(i / 2))));
        }
        return output.toString();
    }

    /**
     * The inverse of decodeString: each input character is XORed with the key character at the
     * same index and written as lowercase hex; it round-trips only while every XOR result is below
     * 256.
     */
    private static String encodeString(String input, String fixedString) {

        String output = "";
        StringBuilder fixedStringBuilder = new StringBuilder(fixedString);

        // Doubling continues until the key is at least as long as the input, so every index has a
        // key character.
        while (fixedStringBuilder.length() < input.length()) {
            fixedStringBuilder.append(fixedStringBuilder);
        }

        fixedString = fixedStringBuilder.toString();

        for (int i = 0; i < input.length(); i++) {

            int intValue1 = input.charAt(i);
            int intValue2 = fixedString.charAt(i);
            String hexValue = Integer.toHexString(intValue1 ^ intValue2);

            // Pads to two digits so pairs stay aligned; for example, 'A' (65) XOR 'B' (66) is 3,
            // written as "03".
            if (hexValue.length() < 2) {
                hexValue = "0" + hexValue;
            }

            if (i == 0)
            {
                output = hexValue;
            }
            else {
                output = output + hexValue;
            }
        }

        return output;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // A null active network (airplane mode, no connection) counts as unavailable, as does a
        // network that exists but is not connected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return ((activeNetworkInfo != null) && activeNetworkInfo.isConnected());
    }

    /**
     * The gallery's selected position is the index used by set, save and share.
     */
    private Gallery gallery;
    /**
     * The full-size bitmap now shown in the preview; it is recycled when the next decode replaces
     * it.
     */
    private Bitmap mBitmapCache;

    /**
     * Streams the full-size resource at the position straight to the system wallpaper; on success
     * it sets RESULT_OK and records the set, while an IOException is only logged and nothing is
     * recorded.
     */
    private void applyWallpaper(int position) {
        try {
            InputStream wallpaper = getResources().openRawResource(vibhishanIds.get(position));
            setWallpaper(wallpaper);
            wallpaper.close();
            setResult(RESULT_OK);
            recordWallpaperSet();
        } catch (IOException e) {
            Log.e("teal", e.getMessage());
        }
    }

    /**
     * Uses the same gating as the group2Value block in applyConfig, with the additional check that
     * AdManager.isAdReady returns true.
     */
    private void maybeShowAd() {
        // Re-parsed here because the cache may have been replaced by fetchRemoteWrapper since the
        // adapter started.
        config = new Gson().fromJson(prefs.getString("sengannan", empty), DataRecord.class);
        if (config.group2Value == null)
        {
            config.group2Value = "";
        }
        AdRule adConfig = new AdRule(config.group2Value);
        if ((AdManager.getPickedCount(this, fidaValue) < adConfig.maxPicked) && (AdManager.getAnnounceCount(this, fidaValue) < adConfig.maxAnnounced)) {
            if (prefs.getLong("walk", 0) < 1) {
                if (prefs.getBoolean("hike", false)) {
                    if (AdManager.shouldShowAd(this, fidaValue, adConfig.start, adConfig.interval, adConfig.limit)) {
                        // Without a ready preloaded ad nothing is shown, yet getView still resets
                        // its counter after this call.
                        if (AdManager.isAdReady(this) == true) {
                            AdManager.pick(this, adConfig.waiting, fidaValue);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies "waking" into "beta", increments the per-launch "elephant" and the lifetime "maker"
     * counters, then starts the nirmalya activity.
     */
    public void recordWallpaperSet() {
        editor = prefs.edit();
        editor.putString("beta", prefs.getString("waking", empty));
        editor.putLong("elephant", 1 + prefs.getLong("elephant", 0));
        editor.putLong("maker", 1 + prefs.getLong("maker", 0));
        editor.apply();
        prefs = getSharedPreferences("array", MODE_PRIVATE);
        Intent intent = new Intent(this, nirmalya.class);
        startActivity(intent);
    }

    /**
     * Relies on resourceName having been set by saveWallpaperToDownloads just before, so the two
     * must run in that order.
     */
    public void recordWallpaperSaved() {
        editor = prefs.edit();
        editor.putString("beta",
                prefs.getString("daughters", empty) +
                prefs.getString("pissing", empty) +
                activexValue +
                resourceName +
                ariesValue +
                easyshareValue);
        // "helen" restarts each launch, while "rods" counts saves across launches.
        editor.putLong("helen", 1 + prefs.getLong("helen", 0));
        editor.putLong("rods", 1 + prefs.getLong("rods", 0));
        editor.apply();
        prefs = getSharedPreferences("array", MODE_PRIVATE);
        Intent intent = new Intent(this, nirmalya.class);
        startActivity(intent);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spies:
                applyWallpaper(gallery.getSelectedItemPosition());
                break;
            case R.id.graphics:
                // From API 23 on, storage permission is granted at runtime; without it the request
                // type is remembered and the action resumes in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasStoragePermission()) {
                        permissionRequestType = 1;
                        requestStoragePermission();
                    } else {
                        // The save is recorded only when the copy returns true.
                        if (saveWallpaperToDownloads(gallery.getSelectedItemPosition())) {
                            recordWallpaperSaved();
                        }
                    }
                } else {
                    if (saveWallpaperToDownloads(gallery.getSelectedItemPosition())) {
                        recordWallpaperSaved();
                    }
                }
                break;
            case R.id.furnished:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasStoragePermission()) {
                        permissionRequestType = 2;
                        requestStoragePermission();
                    } else {
                        shareWallpaper(gallery.getSelectedItemPosition());
                    }
                } else {
                    shareWallpaper(gallery.getSelectedItemPosition());
                }
                break;
        }
    }

    /**
     * Decodes the full-size image, writes it as a PNG under a cache subdirectory, then shares it
     * through a FileProvider content URI with temporary read access.
     */
    private void shareWallpaper(int selectedItemPosition) {

        InputStream inputStream = getResources().openRawResource(vibhishanIds.get(selectedItemPosition));
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

        try {
            inputStream.close();
            File file = new File(this.getCacheDir(), soldValue);
            file.mkdirs();
            // The write path is built by concatenating strings, while the URI below uses File(dir,
            // name); both name the same file only when anirudhhaValue is a single path separator.
            FileOutputStream fOut = new FileOutputStream(file + anirudhhaValue + milapValue + ariesValue + turkeyValue);
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, continualValue2, fOut);
            fOut.close();

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        File imagePath = new File(this.getCacheDir(), soldValue);
        File newFile = new File(imagePath, milapValue + ariesValue + turkeyValue);
        Uri contentUri = FileProvider.getUriForFile(this, "com.tree.wallpapers.treewallpaper", newFile);

        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // Grants the receiving app read access to this one URI without any storage permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // sanctionsValue supplies the chooser title.
            startActivity(Intent.createChooser(shareIntent, sanctionsValue));
        }
    }

    public void onNothingSelected(AdapterView parent) {
    }

    @Override
    protected void onDestroy() {
        // Ad resources are released before the activity goes away, and any decode still running is
        // cancelled so it cannot touch the destroyed views.
        AdManager.destroyAds(this);
        super.onDestroy();
        if (loadTask != null && (loadTask.getStatus() != AsyncTask.Status.FINISHED)) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // Only the newest selection should reach the preview, so any unfinished decode is
        // cancelled first.
        if (loadTask != null && (loadTask.getStatus() != AsyncTask.Status.FINISHED)) {
            loadTask.cancelDecode();
        }

        if (!tools) {
            loadTask = new BitmapLoadTask(this);
            loadTask.execute(position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetched because other activities started from here may have changed the counters.
        prefs = getSharedPreferences("array", MODE_PRIVATE);
        resumeCount++;

        // The first resume directly follows onCreate and does nothing; from the second resume on,
        // the fidaValue ad is refreshed.
        if (resumeCount > 1) {

            boolean load = false;

            if (resumeCount == 2) {
                if (!prefs.getString("coarse", empty).equals(kirikValue)) {
                    prefs.getString("coarse", empty).equals(kirikValue);
                }
                load = true;
            }

            if (resumeCount > 2) {
                load = true;
            }

            if (load == true) {

                if (config.group2Value == null)
                {
                    config.group2Value = "";
                }
                AdRule adConfig2 = new AdRule(config.group2Value);
                if ((AdManager.getPickedCount(this, fidaValue) < adConfig2.maxPicked) && (AdManager.getAnnounceCount(this, fidaValue) < adConfig2.maxAnnounced)) {
                    if (prefs.getLong("walk", 0) < 1) {
                        if (prefs.getBoolean("hike", false)) {

                            // When AdManager.isAdReady returns true, the call is skipped if
                            // AdManager.sharedItem already equals fidaValue.
                            if (AdManager.isAdReady(this) == true) {
                                // A ready ad for another slot is destroyed first, so the preload
                                // below replaces it.
                                if (!AdManager.sharedItem.equals(fidaValue)) {
                                    AdManager.destroyAds(this);
                                    AdManager.setCurrentNetwork(adConfig2.network);
                                    AdManager.preload(adConfig2.placement, this, fidaValue);
                                }
                            } else {
                                AdManager.setCurrentNetwork(adConfig2.network);
                                AdManager.preload(adConfig2.placement, this, fidaValue);
                            }
                        }
                    }
                }
            }

            if (load == false) {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; a denial silently drops the save or share.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (permissionRequestType == 1) {
                if (saveWallpaperToDownloads(gallery.getSelectedItemPosition())) {
                    recordWallpaperSaved();
                }
            }
            if (permissionRequestType == 2) {
                shareWallpaper(gallery.getSelectedItemPosition());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // AdManager receives the results of activities it started.
        AdManager.handleResult(requestCode, resultCode, data);
    }

    /**
     * Returns whether the copy succeeded, so that only a saved file is recorded.
     */
    private boolean saveWallpaperToDownloads(int selectedItemPosition) {

        InputStream inputStream = getResources().openRawResource(vibhishanIds.get(selectedItemPosition));
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        // Indexes the string array directly, which matches vibhishanIds only while no names were
        // dropped in collectResourceIds.
        String[] array = getResources().getStringArray(R.array.vibhishan);
        resourceName = array[selectedItemPosition];
        // The file is named from the same pieces, in the same order, that recordWallpaperSaved
        // writes to "beta" (minus its "daughters" prefix).
        final String str = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + anirudhhaValue + prefs.getString("pissing", empty)) + activexValue + resourceName + ariesValue + easyshareValue;
        File outFile = new File(str);

        // The file is copied byte for byte from the resource found by name, so it keeps the
        // resource's original encoding.
        InputStream inFile = getResources().openRawResource(getResources().getIdentifier(resourceName, devajyotiValue, getPackageName()));

        try {
            inputStream.close();
            copyStream(inFile, outFile);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * An existing file with the same name is replaced. The copy stops when read returns 0 or -1.
     */
    public void copyStream(InputStream input,
                           File dest) throws IOException {
        // Parent directories are created first so the output stream can open.
        dest.getParentFile().mkdirs();
        dest.createNewFile();
        OutputStream output = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buffer, 0, buffer.length)) > 0) {
                output.write(buffer, 0, bytesRead);
            }
        } finally {
            input.close();
            output.close();
        }

        // Reached only after a complete copy, since exceptions propagate before this line.
        insertImageIntoMediaStore(dest);
    }

    /**
     * Registers the copied file with the media store so gallery apps can find it; the column names
     * and the MIME prefix come from prefs values.
     */
    private void insertImageIntoMediaStore(File destinationFile) {
        ContentValues values = new ContentValues();
        values.put(activexValue + rustomValue, destinationFile.getAbsolutePath());
        values.put(linuxValue, milapValue + "/*");
        // The current time in milliseconds is stored in the column named by ronakValue.
        values.put(ronakValue, System.currentTimeMillis());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Decodes one full-size image off the main thread as ARGB_8888 without dithering, then puts it
     * into the preview on the main thread.
     */
    class BitmapLoadTask extends AsyncTask<Integer, Void, Bitmap> {
        alleviate activity;
        BitmapFactory.Options opts;

        BitmapLoadTask(alleviate activity) {
            this.activity = activity;
            opts = new BitmapFactory.Options();
            opts.inDither = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * requestCancelDecode asks BitmapFactory to abort a decode in progress and sets
         * opts.mCancel, which onPostExecute checks; cancel(true) also marks the task cancelled.
         */
        void cancelDecode() {
            opts.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // A task cancelled before it starts skips decoding altogether.
            if (isCancelled()) return null;

            try {
                return BitmapFactory.decodeResource(activity.getResources(),
                        activity.vibhishanIds.get(params[0]), opts);

            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap b) {
            if (b == null) return;

            // A result that arrives after cancellation is recycled at once so its memory is freed.
            if (isCancelled() || opts.mCancel) {
                b.recycle();
                return;
            }

            // The previous preview bitmap is recycled as the new one takes over as the cache.
            if (activity.mBitmapCache != null) {
                activity.mBitmapCache.recycle();
            }
            ImageView view = activity.wallpaperView;
            view.setImageBitmap(b);
            alleviate.setCurrentBitmap(activity, b);
            Drawable drawable = view.getDrawable();
            // Filtering and dithering smooth the full-size bitmap when the view scales it.
            drawable.setFilterBitmap(true);
            drawable.setDither(true);
            view.postInvalidate();
            // Clearing the field marks that no decode is pending, so the next selection has
            // nothing to cancel.
            alleviate.setLoadTask(activity, null);
        }
    }

    /**
     * Called from the task so it can update the activity's cache field.
     */
    static void setCurrentBitmap(alleviate activity, Bitmap bitmap) {
        activity.mBitmapCache = bitmap;
    }

    /**
     * Called from the task so it can clear the activity's pending-task reference.
     */
    static void setLoadTask(alleviate activity, BitmapLoadTask task) {
        activity.loadTask = task;
    }

    /**
     * The most recent decode task, or null once it has delivered its bitmap.
     */
    private BitmapLoadTask loadTask;
}

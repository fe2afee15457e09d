/*
 * Drives alleviate against the in-memory Firebase tree at config/treewallpaper and checks how a
 * served config is adopted and how its launch and gallery rules pace interstitial ads. The checks
 * go through AdManager's counters and the "array" preferences. Each test serves a RecordWrapper,
 * launches one or more activities and reads the counts back. The database and the preferences
 * outlive each launch within a test, so counts add up from launch to launch. A rule string holds
 * eight comma-separated fields in the order adRuleReadsItsEightFields checks: maxPicked,
 * maxAnnounced, start, waiting, interval, limit, network, placement.
 */
package com.tree.wallpapers.treewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The remote ad config and the interstitial ads that it paces. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Path of the config node that the app reads and serve writes; it is nested, so setValue
     * creates the "config" object on the way.
     */
    private static final String NODE = "config/treewallpaper";

    @Before
    public void emptyServer() {
        // FirebaseDatabase keeps one static JSON tree, so a node left by an earlier test is
        // removed here; with no node, the first launch uploads its own default, as
        // configFollowsTheServerVersion checks.
        FirebaseDatabase.getInstance().getReference(NODE).setValue(null);
    }

    /**
     * Writes a config under NODE with the version in count; startIndex 10 and step 20 are the same
     * for every test, and the two rule strings go into group2Key (launch) and group2Value
     * (gallery).
     */
    private static void serve(long version, String label, long maxValue, String launchRule, String galleryRule) {
        DataRecord record = new DataRecord();
        record.label = label;
        record.maxValue = maxValue;
        record.startIndex = 10;
        record.step = 20;
        record.group2Key = launchRule;
        record.group2Value = galleryRule;
        RecordWrapper wrapper = new RecordWrapper();
        wrapper.record = record;
        wrapper.count = version;
        FirebaseDatabase.getInstance().getReference(NODE).setValue(wrapper);
    }

    private static RecordWrapper served() {
        // The listener runs before addListenerForSingleValueEvent returns, so this one-slot array
        // already holds the node when returned, or null when the node is absent.
        RecordWrapper[] node = new RecordWrapper[1];
        FirebaseDatabase.getInstance().getReference(NODE).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                node[0] = snapshot.getValue(RecordWrapper.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return node[0];
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("array", Context.MODE_PRIVATE);
    }

    /**
     * The app's local copy of the config, kept as Gson JSON under "sengannan".
     */
    private static DataRecord local() {
        return new Gson().fromJson(prefs().getString("sengannan", ""), DataRecord.class);
    }

    private static ActivityController<alleviate> launch() {
        // setup() takes a fresh activity through create, start and resume; each call counts as one
        // app launch for the pacing rules.
        return Robolectric.buildActivity(alleviate.class).setup();
    }

    /** Asks the gallery for thumbnails, as scrolling does; each call adds one to the activity's count. */
    private static void browse(alleviate activity, int thumbnails) {
        Gallery gallery = activity.findViewById(R.id.edmonton);
        for (int i = 0; i < thumbnails; i++) {
            // Calling getView directly takes the place of scrolling; positions cycle 0, 1, 2 over
            // the gallery's three wallpapers.
            gallery.getAdapter().getView(i % 3, null, gallery);
        }
    }

    @Test
    public void configFollowsTheServerVersion() {
        // With the server empty, the first launch uploads a default with version 100 and label
        // live, and stores both locally.
        launch();
        RecordWrapper uploaded = served();
        assertEquals(100, uploaded.count);
        assertEquals("live", uploaded.record.label);
        assertEquals(10, uploaded.record.startIndex);
        assertEquals(20, uploaded.record.step);
        assertEquals(100, prefs().getLong("breaker", 0));
        assertEquals("live", local().label);

        String rule = "5,5,0,0,1,1000,admob,unit-1";
        // Same version 100 as stored, so the served rule is ignored: the local launch rule stays
        // empty and nothing is picked.
        serve(100, "live", 100, rule, "");
        alleviate same = launch().get();
        assertEquals("", local().group2Key);
        assertEquals(0, AdManager.getPickedCount(same, "launch"));

        // Version 7 differs and, although lower, replaces the stored config: "breaker" becomes 7,
        // the rule is adopted and that launch picks one ad.
        serve(7, "live", 100, rule, "");
        alleviate other = launch().get();
        assertEquals(7, prefs().getLong("breaker", 0));
        assertEquals(rule, local().group2Key);
        assertEquals(1, AdManager.getPickedCount(other, "launch"));
    }

    @Test
    public void launchAdShowsOnEachNetwork() {
        // "Facebook" shows that network names match regardless of case; each pass serves a new
        // version so the rule is adopted afresh.
        String[] networks = {"admob,unit-1", "Facebook,unit-2", "unity,game#launch-each"};
        alleviate activity = null;
        for (int i = 0; i < networks.length; i++) {
            serve(10 + i, "live", 100, "5,5,0,0,1,1000," + networks[i], "");
            activity = launch().get();
            // Counts are cumulative across launches and versions: after the n-th launch both the
            // launch and tree counts read n.
            assertEquals(i + 1, AdManager.getPickedCount(activity, "launch"));
            assertEquals(i + 1, AdManager.getPickedCount(activity, "tree"));
            assertEquals("shown", prefs().getString("coarse", ""));
        }
        // a unity placement that an earlier launch made ready shows at once
        activity = launch().get();
        // The unity rule of version 12 is still served, so this fourth launch brings the total to
        // 4.
        assertEquals(4, AdManager.getPickedCount(activity, "launch"));
        // the unity views completed
        assertEquals(2, AdManager.getAnnounceCount(activity, "launch"));
        // Only the third and fourth launches, both unity, are announced; the admob and Facebook
        // shows add nothing to this count.
        assertEquals(2, AdManager.getAnnounceCount(activity, "tree"));
    }

    @Test
    public void launchAdStopsAtTheDaysCaps() {
        // maxPicked 1: of the two launches only the first picks.
        serve(5, "live", 100, "1,5,0,0,1,1000,admob,unit-1", "");
        launch();
        alleviate activity = launch().get();
        assertEquals(1, AdManager.getPickedCount(activity, "launch"));

        // maxAnnounced 1 with unity: the first launch picks and its completed view is announced,
        // reaching the cap, so the second launch picks nothing; picked reads 2 because the pick
        // from the earlier rule carries over.
        serve(6, "live", 100, "5,1,0,0,1,1000,unity,game#launch-capped", "");
        launch();
        activity = launch().get();
        assertEquals(2, AdManager.getPickedCount(activity, "launch"));
        assertEquals(1, AdManager.getAnnounceCount(activity, "launch"));
    }

    @Test
    public void launchAdIsPacedByStartIntervalLimitAndDraw() {
        // start 1, interval 2: the 2nd and 4th launches show
        serve(5, "live", 100, "5,5,1,0,2,1000,admob,unit-1", "");
        // Expected cumulative picks after launches 1 to 4: start 1 skips the first launch, then
        // interval 2 picks every second one.
        long[] picked = {0, 1, 1, 2};
        for (long expected : picked) {
            assertEquals(expected, AdManager.getPickedCount(launch().get(), "launch"));
        }
        // limit 0 stops it
        serve(6, "live", 100, "5,5,0,0,1,0,admob,unit-1", "");
        assertEquals(2, AdManager.getPickedCount(launch().get(), "launch"));
        // a launch draw above maxValue turns "hike" off
        serve(7, "live", 0, "5,5,0,0,1,1000,admob,unit-1", "");
        // With maxValue 0 the test expects "hike" false and picks unchanged at 2, even though
        // limit is back to 1000.
        alleviate activity = launch().get();
        assertFalse(prefs().getBoolean("hike", true));
        assertEquals(2, AdManager.getPickedCount(activity, "launch"));
    }

    @Test
    public void galleryAdShowsWhileBrowsingAndReloadsOnResume() {
        // Only a gallery rule is served; its ad is loaded at launch, so isAdReady holds before any
        // browsing.
        serve(5, "live", 100, "", "5,5,0,0,1,1000,admob,gallery-1");
        ActivityController<alleviate> controller = launch();
        alleviate activity = controller.get();
        assertTrue(AdManager.isAdReady(activity));

        // Resets the activity's thumbnail count so the pacing below starts from zero.
        activity.count = 0;
        // 15 thumbnails bring no ad; the 16th picks one, counts it for both gallery and tree, and
        // uses the loaded ad up.
        browse(activity, 15);
        assertEquals(0, AdManager.getPickedCount(activity, "gallery"));
        browse(activity, 1);
        assertEquals(1, AdManager.getPickedCount(activity, "gallery"));
        assertEquals(1, AdManager.getPickedCount(activity, "tree"));
        assertFalse(AdManager.isAdReady(activity));

        // Resuming loads a new ad; continuing from 16, twenty more thumbnails (36) bring none and
        // the 37th picks the second.
        controller.pause().resume();
        assertTrue(AdManager.isAdReady(activity));
        browse(activity, 20);
        assertEquals(1, AdManager.getPickedCount(activity, "gallery"));
        browse(activity, 1);
        assertEquals(2, AdManager.getPickedCount(activity, "gallery"));
        assertFalse(AdManager.isAdReady(activity));
    }

    @Test
    public void unityGalleryAdCountsItsViewForTheGallery() {
        // A unity gallery rule: at the 16th thumbnail the view is picked and, as it completes at
        // once, announced too.
        serve(5, "live", 100, "", "5,5,0,0,1,1000,unity,game#gallery-4");
        alleviate activity = launch().get();
        activity.count = 0;
        browse(activity, 16);
        assertEquals(1, AdManager.getPickedCount(activity, "gallery"));
        assertEquals(1, AdManager.getAnnounceCount(activity, "gallery"));
    }

    @Test
    public void galleryAdWaitsForWeymouth() {
        // waiting 1500: before showing, the gallery ad opens weymouth for that many milliseconds.
        serve(5, "live", 100, "", "5,5,0,1500,1,1000,facebook,gallery-2");
        ActivityController<alleviate> controller = launch();
        alleviate activity = controller.get();
        activity.count = 0;
        browse(activity, 16);

        // The wait is started for a result with request code 7, and its intent carries "awake" and
        // the "randall" text.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(weymouth.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1500, started.intent.getLongExtra("awake", 0));
        assertEquals(7, started.requestCode);
        Activity wait = Robolectric.buildActivity(weymouth.class, started.intent).setup().get();
        assertEquals("Loading ad", ((TextView) ((ViewGroup) wait.findViewById(android.R.id.content)).getChildAt(0)).getText());
        // At 1000 ms weymouth is still open; by 1500 ms its delayed runnable has finished it with
        // RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(wait.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(wait.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wait).getResultCode());
        // The ad stays ready until alleviate receives the result; RESULT_OK then uses it up.
        assertTrue(AdManager.isAdReady(activity));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertFalse(AdManager.isAdReady(activity));

        // After resume a new ad loads; 21 more thumbnails bring the count from 16 to 37, the next
        // pick, and open weymouth again.
        controller.pause().resume();
        browse(activity, 21);
        started = shadowOf(activity).getNextStartedActivityForResult();
        Activity back = Robolectric.buildActivity(weymouth.class, started.intent).setup().get();
        // Back answers RESULT_CANCELED before the delay ends; when the runnable later runs it sees
        // isFinishing and does nothing.
        back.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // A cancelled wait keeps the ad loaded, but the pick was already counted, so gallery picks
        // read 2.
        assertTrue(AdManager.isAdReady(activity));
        assertEquals(2, AdManager.getPickedCount(activity, "gallery"));
    }

    @Test
    public void debugConfigLoadsNoAdAndShowsErrors() {
        // An unknown network "other" under label live leaves "taj" false and shows no error toast.
        serve(5, "live", 100, "", "5,5,0,0,1,1000,other,gallery-3");
        launch();
        assertFalse(prefs().getBoolean("taj", true));
        assertEquals(0, ShadowToast.shownToastCount());

        // Label debug sets "taj" and, as the test name says, loads no ad: even a valid admob
        // launch rule picks nothing.
        serve(6, "debug", 100, "5,5,0,0,1,1000,admob,unit-1", "5,5,0,0,1,1000,other,gallery-3");
        ActivityController<alleviate> controller = launch();
        assertTrue(prefs().getBoolean("taj", false));
        assertEquals(0, AdManager.getPickedCount(controller.get(), "launch"));
        // The gallery rule's unknown network is reported as a toast once the activity resumes.
        controller.pause().resume();
        assertEquals("Unknown ad network", ShadowToast.getTextOfLatestToast());
        // isAdReady and preload each tell it, in this app, not in one that an earlier screen left behind
        assertEquals(2, ShadowToast.shownToastCount());
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Toast has no getter for its context, so its private mContext is read by reflection.
            Context context = ReflectionHelpers.getField(toast, "mContext");
            assertSame(RuntimeEnvironment.getApplication(), context.getApplicationContext());
        }
    }

    @Test
    public void adRuleReadsItsEightFields() {
        // Spaces are dropped, the network is lower-cased and an interval of 0 reads as 1.
        AdRule rule = new AdRule("3, 4,5,6,0,9,AdMob,unit 1");
        assertEquals(3, rule.maxPicked);
        assertEquals(4, rule.maxAnnounced);
        assertEquals(5, rule.start);
        assertEquals(6, rule.waiting);
        assertEquals(1, rule.interval);
        assertEquals(9, rule.limit);
        assertEquals("admob", rule.network);
        assertEquals("unit1", rule.placement);

        // Seven fields, or a field that is not a number, leave the rule empty: zero counts and
        // empty strings.
        for (String broken : new String[] {"3,4,5,6,1,9,admob", "3,x,5,6,1,9,admob,unit"}) {
            rule = new AdRule(broken);
            assertEquals(0, rule.maxPicked);
            assertEquals(0, rule.limit);
            assertEquals("", rule.network);
            assertEquals("", rule.placement);
        }
    }
}

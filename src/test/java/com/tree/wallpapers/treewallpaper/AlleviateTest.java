/*
 * Drives alleviate's gallery with the second wallpaper selected and checks each button's effect.
 * The effects checked are the preview, the system wallpaper, a byte copy in Downloads and a share
 * through the FileProvider. Set and save report through nirmalya, which shows the "beta"
 * preference rather than anything in its intent. shownByNirmalya therefore reads the message
 * alleviate stored before starting it. Storage permission is granted on the shadow application,
 * and the permission callback is called by the test itself.
 */
package com.tree.wallpapers.treewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The gallery and its three buttons: browse, set, save and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlleviateTest {

    /**
     * Pixel the second wallpaper holds at (0, 0); each test that uses the selected image compares
     * against it.
     */
    private static final int SECOND_COLOUR = 0xFF4682B4;

    private static alleviate launchOnSecond() {
        alleviate activity = Robolectric.buildActivity(alleviate.class).setup().get();
        ((Gallery) activity.findViewById(R.id.edmonton)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static String shownByNirmalya(Activity activity) {
        // Pops the next started activity, so each call uses up one start; it fails if that start
        // is not nirmalya.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(nirmalya.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(nirmalya.class, next).setup().get();
        return ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void browsingShowsTheSelectedWallpaper() throws Exception {
        alleviate activity = launchOnSecond();
        // Setup stores "continual" as "100".
        assertEquals("100", activity.getSharedPreferences("array", Context.MODE_PRIVATE).getString("continual", ""));
        Gallery gallery = activity.findViewById(R.id.edmonton);
        int[] thumbnails = {R.drawable.wallpaper_1_small, R.drawable.wallpaper_2_small, R.drawable.wallpaper_3_small};
        assertEquals(3, gallery.getCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = (ImageView) gallery.getAdapter().getView(i, null, gallery);
            assertEquals(thumbnails[i], shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
        }

        // SERIAL_EXECUTOR runs tasks one at a time in order, so when this empty task is done the
        // preview decode queued before it is done too; idle then delivers its result to the main
        // thread.
        FutureTask<Void> decoded = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(decoded);
        decoded.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView preview = activity.findViewById(R.id.underoath);
        assertEquals(SECOND_COLOUR, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void setMakesTheSelectedImageTheWallpaper() {
        alleviate activity = launchOnSecond();
        // Clicking spies sets the system wallpaper to the selected image, sets RESULT_OK and
        // brings "elephant" and "maker" to 1.
        activity.findViewById(R.id.spies).performClick();

        WallpaperManager wallpapers = WallpaperManager.getInstance(activity);
        assertEquals(SECOND_COLOUR, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, activity.prefs.getLong("elephant", 0));
        assertEquals(1, activity.prefs.getLong("maker", 0));
        assertEquals("Wallpaper set", shownByNirmalya(activity));
    }

    @Test
    public void saveAsksForStorageThenCopiesToDownloads() throws Exception {
        alleviate activity = launchOnSecond();
        // Without storage permission, graphics only requests WRITE_EXTERNAL_STORAGE and writes
        // nothing yet.
        activity.findViewById(R.id.graphics).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "tree_wallpaper_2.png");
        assertFalse(saved.exists());
        // only the permission request starts, no nirmalya
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        // Robolectric does not answer the request, so the test grants the permissions and calls
        // the callback itself; the save then runs.
        grantStorage();
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        try (InputStream resource = activity.getResources().openRawResource(R.drawable.wallpaper_2)) {
            // The file matches the raw resource byte for byte, so the image is copied rather than
            // re-encoded.
            assertArrayEquals(resource.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
        // The copy is registered with MediaStore, with the file's absolute path in _data.
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        ContentValues values = insert.getContentValues();
        assertEquals(saved.getAbsolutePath(), values.getAsString("_data"));
        assertEquals("image/*", values.getAsString("mime_type"));
        assertTrue(values.containsKey("datetaken"));
        assertEquals("Saved to Downloads: tree_wallpaper_2.png", shownByNirmalya(activity));

        // saving it again replaces the file
        activity.findViewById(R.id.graphics).performClick();
        try (InputStream resource = activity.getResources().openRawResource(R.drawable.wallpaper_2)) {
            assertArrayEquals(resource.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
        // Permission is already granted, so this click saves at once; "helen" counts both saves.
        assertEquals(2, activity.prefs.getLong("helen", 0));
        // Uses up this save's nirmalya start so the null check below sees only the failing save.
        shownByNirmalya(activity);

        // a copy that fails is not reported as saved
        assertTrue(saved.delete() && saved.mkdir());
        activity.findViewById(R.id.graphics).performClick();
        assertEquals(2, activity.prefs.getLong("helen", 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareSendsTheSelectedImageThroughTheFileProvider() throws Exception {
        // Granted before launch, so the share click goes ahead without a permission request.
        grantStorage();
        alleviate activity = launchOnSecond();
        activity.findViewById(R.id.furnished).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share wallpaper", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is written under the cache's images folder and shared as a content URI of the
        // app's authority; reading it back through the resolver decodes to the second wallpaper.
        assertEquals("content://com.tree.wallpapers.treewallpaper/cache/images/image.png", shared.toString());
        try (InputStream image = activity.getContentResolver().openInputStream(shared)) {
            assertEquals(SECOND_COLOUR, BitmapFactory.decodeStream(image).getPixel(0, 0));
        }
    }
}

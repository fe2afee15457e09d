/*
 * Builds alleviate as one launch and waits until the preview has been decoded and delivered. It
 * then prints the gallery size, the selection counted from 1, whether the preview has an image and
 * the three button labels. Finally it draws the whole window into target/screen.png.
 */
package com.tree.wallpapers.treewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The app's start, as its host does it: `mvn -q test -Dtest=Launch` starts alleviate, prints what
 * the screen holds and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        alleviate activity = Robolectric.buildActivity(alleviate.class).setup().get();
        // Runs what setup posted to the main looper before the wait for the preview below.
        shadowOf(Looper.getMainLooper()).idle();
        // the preview is decoded on AsyncTask's serial executor: wait for it, then deliver its result
        FutureTask<Void> decoded = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(decoded);
        decoded.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        Gallery gallery = activity.findViewById(R.id.edmonton);
        System.out.println("wallpapers in the gallery: " + gallery.getCount());
        // getSelectedItemPosition counts from 0; adding one prints the position from 1.
        System.out.println("selected: " + (gallery.getSelectedItemPosition() + 1));
        System.out.println("preview shown: " + (((android.widget.ImageView) activity.findViewById(R.id.underoath)).getDrawable() != null));
        for (int id : new int[] {R.id.spies, R.id.graphics, R.id.furnished}) {
            System.out.println("button: " + ((Button) activity.findViewById(id)).getText());
        }

        View screen = activity.getWindow().getDecorView();
        // createBitmap throws for a width or height of zero, so this needs setup and idling to
        // have laid out the decor view.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the process's working directory.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/screen.png");
    }
}

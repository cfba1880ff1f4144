/*
 * Starts MainActivity once, prints the simple class name of the fragment in frame_layout, and
 * draws the whole decor view into a bitmap that it writes as a PNG. Native graphics mode is what
 * lets draw produce real pixels.
 */
package com.github.meldatia.fenixbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, as README gives it: launches MainActivity, prints what frame_layout holds and saves
 * the window as target/start.png. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("frame_layout holds " + activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getClass().getSimpleName());

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the image matches the window.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect. The path is relative to
            // the working directory, and the target folder must already exist.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window saved in target/start.png");
    }
}

/*
 * Launches the app under Robolectric with native graphics, idles 500 ms, draws the decor view into
 * a bitmap, saves it as a PNG and prints the current fragment's class and the image path.
 */
package com.valmerix.valmerix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: starts the game-server stand-in, launches the app as Android does
 * (ValmerixApplication, then the launcher activity), runs the main looper until the first screen
 * shows, writes target/screen.png and prints the shown screen's class.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ValmerixActivity activity = AppHarness.start();
        AppHarness.idleFor(500);
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out; a width or height of 0 makes createBitmap
        // throw.
        Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        // The screen.png system property overrides the default output path.
        File out = new File(System.getProperty("screen.png", "target/screen.png"));
        // The absolute path guarantees a parent directory even for a bare relative name.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Shown screen: " + AppHarness.currentFragment(activity).getClass().getName());
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}

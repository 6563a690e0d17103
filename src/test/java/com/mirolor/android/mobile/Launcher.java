/*
 * A single test that resolves the manifest's launcher activity for the app's own package, drives
 * it through its lifecycle under Robolectric and lets the main looper run its queued work. It then
 * draws the window's decor view into a bitmap written as a PNG. The save method can be reused on
 * any activity that has been laid out.
 */
package com.mirolor.android.mobile;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a launcher would, under Robolectric (its host here): the activity that the
 * manifest names for MAIN/LAUNCHER, and saves its screen to target/launch.png. Run it with
 * mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Limiting the intent to the app's package keeps other installed launchers from being
        // resolved.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // resolveActivity returns null when no activity in the package declares MAIN/LAUNCHER,
        // which the next assertion reports.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        assertNotNull("no launcher activity", launcher);
        // The resolved class is set on the intent so the activity receives the same explicit
        // intent a launcher would send.
        launch.setClassName(app, launcher.activityInfo.name);
        // setup takes the activity through create, start, post-create, resume and a visible
        // window, so its views are laid out before drawing.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        // Runs the work the activity posted to the main looper, such as handlers and deferred
        // layout, so the capture shows the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        save(activity, new File("target/launch.png"));
        System.out.println("Started " + launcher.activityInfo.name + "; its screen is in target/launch.png");
    }

    /** Draws the activity's window into a PNG file. */
    public static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; a view with zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

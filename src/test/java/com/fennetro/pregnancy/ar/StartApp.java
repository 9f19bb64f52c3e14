/*
 * Runs MainActivity under Robolectric with native graphics and reports what its first screen
 * shows. main hands this class to JUnitCore, which builds the Robolectric environment and then
 * calls start. start asks the package manager for the launch intent and builds the activity with
 * it. It prints the launch component, the title and each entry of the gallery list, then draws the
 * window's decor view into a bitmap and writes it out as a PNG.
 */
package com.fennetro.pregnancy.ar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (not a test; the test command does not run it): starts the activity that the
 * manifest names MAIN/LAUNCHER under Robolectric, prints its title and entries and saves a picture
 * of the screen as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The exit status is 0 only when every test in the class passed, so a calling script can tell
     * whether the screen came up.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // This is null when no activity is declared as MAIN/LAUNCHER, and the print of its
        // component below would then throw.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        // setup() takes the activity through create, start and resume, so its layout exists before
        // the list is read and the window drawn.
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        System.out.println("Screen: " + launch.getComponent().getClassName() + " \"" + activity.getTitle() + "\"");
        ListView list = activity.findViewById(R.id.galleries);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            System.out.println("  " + list.getAdapter().getItem(i));

        View screen = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this needs the decor view to have been
        // laid out by setup().
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/start-screen.png");
    }
}

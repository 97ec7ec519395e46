/*
 * Launches the app the way a home screen would and captures what it shows, under Robolectric with
 * native graphics. It asks the package manager for the package's launcher activity and builds it
 * through its full setup lifecycle. It then drains the main looper, prints each action bar tab
 * title and renders the window's decor view into a PNG. It has no assertions, so it fails only if
 * one of these steps throws.
 */
package com.Renrivo.android.slitte;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, prints the tabs it shows and saves a screenshot to
 * target/start.png. Surefire runs it only when named: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity the launcher query resolves; with none declared, get(0) throws
        // IndexOutOfBoundsException.
        String strLauncher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        // asSubclass throws ClassCastException unless the launcher activity is
        // SlitteSplashScreenActivity or a subclass of it.
        SlitteSplashScreenActivity activity = Robolectric.buildActivity(
                Class.forName(strLauncher).asSubclass(SlitteSplashScreenActivity.class)).setup().get();
        // Runs work the activity posted during setup, so tabs added after that are present when
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        ActionBar actionBar = activity.getSupportActionBar();
        for (int i = 0; i < actionBar.getTabCount(); i++)
            System.out.println("Tab " + (i + 1) + ": " + actionBar.getTabAt(i).getText());

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out decor size; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist.
        FileOutputStream out = new FileOutputStream("target/start.png");
        // PNG is lossless, so the quality argument has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/start.png");
    }
}

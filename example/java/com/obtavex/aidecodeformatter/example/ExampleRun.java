/*
 * Runs ExampleActivity under Robolectric with native graphics and a fixed 480x860dp screen. It
 * alternates the main looper and a paused AsyncTask executor until every code line holds spanned
 * text, then draws the decor view into a bitmap, saves it as a PNG and prints its path.
 */
package com.obtavex.aidecodeformatter.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part: starts ExampleActivity, lets the highlighting run, and draws the window into
 * target/example.png. Start it with mvn -q test -Dtest=ExampleRun.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h860dp")
public class ExampleRun
{
    @Test
    public void drawExample() throws Exception
    {
        // The executor is installed before the activity is built, so the highlighting tasks
        // started in onCreate queue here and run only when runAll is called.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        // Each round runs posted main-thread work, then the queued background tasks; results those
        // tasks post back run in the next round, and twenty rounds bound the wait.
        for (int round = 0; round < 20 && !allHighlighted(window); round++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            tasks.runAll();
        }
        // Fails instead of saving a picture with some lines still uncoloured.
        if (!allHighlighted(window))
        {
            throw new AssertionError("highlighting did not finish");
        }
        // The bitmap takes the decor view's laid-out size under the configured qualifiers.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
            Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File png = new File("target/example.png");
        try (FileOutputStream out = new FileOutputStream(png))
        {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(png.getAbsolutePath());
    }

    /** Code lines are the text views with ids 1 to 4999; line numbers have ids above 5000. */
    private static boolean allHighlighted(View view)
    {
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                if (!allHighlighted(group.getChildAt(i)))
                {
                    return false;
                }
            }
            return true;
        }
        // A group passes when every child passes, and an empty group passes. A leaf passes when it
        // is not a text view, has no positive id, or has an id of 5000 or more; a code line passes
        // only once its text is a Spanned.
        return !(view instanceof TextView) || view.getId() <= 0 || view.getId() >= 5000
            || ((TextView) view).getText() instanceof Spanned;
    }
}

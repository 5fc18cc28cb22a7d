/*
 * Renders one activity of this package under Robolectric so its screen can be inspected without a
 * device. start() first boots the shared stub server, so the app finds its network endpoints. It
 * then resolves the screen class by name and drives it to the resumed state, and gives ServiceHost
 * a settle period before reading anything. Last, it walks the decor view tree once for the texts
 * and once to draw it into a bitmap.
 */
package com.evdetor.dev259160.app300929;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Starts the app in Robolectric, the host: the stubs/ server in the background, then the screen
 * named by -Dactivity (the home screen by default). It lets the main looper and the services
 * settle, prints the texts on the screen and writes target/screen-NAME.png. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer.ensureStarted();
        String name = System.getProperty("activity", "Home");
        // The property is a simple class name within this package, so "Home" resolves to
        // com.evdetor.dev259160.app300929.Home. An unknown name fails in Class.forName, and a
        // non-activity class fails in asSubclass.
        Class<? extends Activity> screen =
                Class.forName(getClass().getPackage().getName() + "." + name).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // is laid out with a real size before drawing.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        ServiceHost.run(Long.getLong("settleMillis", 3000L));

        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": the texts on the screen ==");
        printTexts(decor);
        // createBitmap rejects a width or height of 0, so this relies on the layout done by
        // setup().
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream fails if the target
        // folder does not exist.
        File png = new File("target/screen-" + name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== the screen is drawn in " + png.getAbsolutePath() + " ==");
    }

    private static void printTexts(View view) {
        // isShown is false if this view or any ancestor is not visible or not attached, so a
        // hidden subtree is skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Subclasses such as Button count as TextViews too; texts print depth-first in child
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

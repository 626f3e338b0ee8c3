/*
 * Walks the screen chain from the splash screen. Each loop pass first records the current screen,
 * then builds the next one from the intent that screen started, and stops once a BaseActivity has
 * been recorded. show lets pending work run before reading the view tree, so each picture reflects
 * loaded content. Pictures are numbered in the order the screens were reached.
 */
package com.pelvemex.mba.humsafar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelvemex.mba.humsafar.activity.BaseActivity;
import com.pelvemex.mba.humsafar.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start for a run (README): launches SplashScreen under Robolectric against the server that
 * -Dhumsafar.server names (the stand-in), follows each screen it opens to the home screen, and prints each
 * screen's visible text and saves its picture as target/screens/NN-Screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        // Calendar permissions are granted before any screen is built, so checks made during
        // startup already see them.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions("android.permission.WRITE_CALENDAR", "android.permission.READ_CALENDAR");
        File folder = new File("target/screens");
        folder.mkdirs();
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The loop has no bound; it ends only when a BaseActivity is reached.
        for (int number = 1; ; number++) {
            // %02d pads the counter, so the third screen, say a SplashScreen, is saved as
            // 03-SplashScreen.png.
            show(screen, new File(folder, String.format("%02d-%s.png", number, screen.getClass().getSimpleName())));
            if (screen instanceof BaseActivity) {
                return;
            }
            Intent next = AppTestSupport.nextStartedOf(screen);
            Class<? extends Activity> nextClass =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(nextClass, next).setup().get();
        }
    }

    private static void show(Activity screen, File picture) throws Exception {
        AppTestSupport.waitUntil(() -> true);
        View root = screen.getWindow().getDecorView();
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        System.out.print(AppTestSupport.visibleText(root));
        // The bitmap matches the decor view's laid-out size; Bitmap.createBitmap throws if either
        // size is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + picture + ")");
    }
}

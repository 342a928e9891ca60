// The start: Robolectric hosts the app here. Starts the backend stand-in, launches MainActivity as the launcher
// does, lets the splash pass, prints the texts the first screen shows and saves a picture of it.
package cn.belralia.moviefans.server;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.belralia.moviefans.ui.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Runs the main looper while the app's background requests come back, for about the given time. */
    public static void settle(long millis) throws InterruptedException {
        // Each round sleeps 50 ms of real time so background threads can answer, then runs the
        // main-looper tasks due within the next 50 ms. settle(3000) makes 60 rounds; a time that
        // is not a multiple of 50 rounds up, so 120 gives 3 rounds, or 150 ms.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Walks the tree depth-first in child order and collects the non-empty text of each TextView
     * that has some visible area on screen.
     */
    static void texts(View view, List<String> out) {
        // isShown is false when this view or any ancestor is not VISIBLE, so a hidden group skips
        // its whole subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer().start();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
            // Sixty rounds of 50 ms are run before anything is read from the screen.
            settle(3000);
            View root = activity.getWindow().getDecorView();
            List<String> shown = new ArrayList<>();
            texts(root, shown);
            System.out.println("First screen shows: " + shown);
            // createBitmap throws when the root's width or height is zero, so this needs a window
            // that has been laid out.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The start.png system property overrides the path, and a relative path resolves
            // against the working directory.
            File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // The quality argument has no effect for lossless PNG output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of it: " + png);
        } finally {
            // The server is stopped even when launching, reading or drawing throws.
            server.stop();
        }
    }
}

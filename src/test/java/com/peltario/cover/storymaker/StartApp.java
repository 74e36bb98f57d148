/*
 * Walks the app from its launcher screen against a stub backend on the port named in
 * AppMainApplication.apiBaseUrl. Each screen is waited on until it finishes or shows a filled
 * list, then given 1.5 s more, drawn to a PNG, and then the activity it started is built from its
 * intent. The walk ends at the first screen that starts nothing or stays open.
 */
package com.peltario.cover.storymaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Paths;

import backend.StubBackend;

/**
 * The README's start command (not one of the tests): starts the stub backend on the port the
 * app's settings name, launches the manifest's launcher activity in Robolectric, follows the
 * screens the app opens by itself, and writes a PNG of each under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // URI.getPort gives -1 when the url names no port, and InetSocketAddress rejects -1, so
        // the configured url must carry an explicit port.
        int port = URI.create(AppMainApplication.apiBaseUrl).getPort();
        StubBackend backend = new StubBackend(port, Paths.get("stubs/backend/data"), "local-dev-key");
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The class comes from the launcher intent, and the intent itself is passed along so
            // the activity's getIntent() returns it.
            Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            for (int screen = 1; ; screen++) {
                final Activity current = activity;
                // A screen counts as ready once the activity is finishing or a shown RecyclerView
                // has items; waitFor fails after 10 s otherwise.
                TestBackend.waitFor(() -> current.isFinishing() || loaded(current.getWindow().getDecorView()));
                // A further 1.5 s of real time, with the looper run meanwhile, lets images and
                // other late work settle before the picture is taken.
                long settled = System.currentTimeMillis() + 1500;
                TestBackend.waitFor(() -> System.currentTimeMillis() > settled);
                shot(current, screen);
                // Taking the intent removes it, so each pass sees only what the current screen
                // started.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // A screen that starts nothing, or starts another but stays open, is the last one
                // shot.
                if (next == null || !current.isFinishing()) {
                    System.out.println("screen reached: " + current.getClass().getName());
                    break;
                }
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            backend.stop();
        }
    }

    /** A screen with a list counts as loaded once its list has items. */
    private static boolean loaded(View view) {
        // Recurses through visible ViewGroups. It returns true as soon as it finds a RecyclerView
        // whose adapter holds items, and false for a plain View.
        if (view instanceof RecyclerView) {
            return ((RecyclerView) view).getAdapter() != null && ((RecyclerView) view).getAdapter().getItemCount() > 0;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof RecyclerView || group.getChildAt(i) instanceof android.view.ViewGroup) {
                    // isShown is false when the view or any ancestor is hidden or gone, so lists
                    // in such branches do not count.
                    if (group.getChildAt(i).isShown() && loaded(group.getChildAt(i))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void shot(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so the decor view must already
        // have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The name is made of the screen number and the simple class name, e.g. screen 2 of an
        // activity Foo gives target/screens/2-Foo.png.
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + screen + ": " + activity.getClass().getName() + " -> " + file.getPath());
    }
}

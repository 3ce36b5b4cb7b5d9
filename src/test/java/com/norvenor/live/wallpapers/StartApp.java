/*
 * Boots the app under Robolectric with native graphics against a StubServer on port 8089. It lets
 * the launcher activity settle, prints the visible view tree of the activity and of any showing
 * dialog, and renders the activity to a PNG. The single method sets the order: server up, storage
 * mounted, startup provider created, activity set up, main looper idled for about two seconds,
 * layout forced to 1080×1920, then print and draw. The recursive print and idName helpers only
 * read views. The finally block stops the server whatever fails in between.
 */
package com.norvenor.live.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StubServer;

/**
 * The README's start command (not part of the test suite): starts the server stand-in, MyApp and
 * the launcher activity, prints what the screen shows and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(8089);
        // a device with its storage mounted, where the lists can keep their downloads
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Android creates the manifest's providers at process start; Robolectric leaves it to us
        Robolectric.setupContentProvider(InitializationProvider.class, "com.living3d.effect.wallpapers.androidx-startup");
        try {
            // setup() carries the activity through create, start, resume and visible, so its views
            // exist before the looper is idled.
            FourDActivity activity = Robolectric.buildActivity(FourDActivity.class).setup().get();
            // There is no completion check: all 40 rounds of a 50 ms sleep plus an idle always
            // run. That gives answers posted from background threads about two seconds to reach
            // the main thread.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = activity.getWindow().getDecorView();
            // EXACTLY specs fix the decor view at 1080 by 1920, the same size as the bitmap drawn
            // below, so the drawing fills it.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
            print(root, "  ");
            // Only the most recently created dialog is checked, and only while it is still
            // showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Over it, " + dialog.getClass().getSimpleName() + ":");
                print(dialog.getWindow().getDecorView(), "  ");
            }
            // Under GraphicsMode NATIVE, draw() writes real pixels into this ARGB_8888 bitmap,
            // which compress then encodes losslessly as PNG.
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory, so the target directory
            // must already exist or FileOutputStream throws.
            try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start-screen.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk printing one line per visible view, two more spaces of indent per level. A
     * view that is not VISIBLE is skipped together with its whole subtree. A line holds the simple
     * class name, then '#' and the id name when the id is positive, then the quoted text for a
     * TextView, e.g. '    TextView #title "Hello"'.
     */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // The positive-id test excludes View.NO_ID (-1), so views without an id print no '#' part.
        String id = view.getId() > 0 && view.getResources() != null ? " #" + idName(view) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Falls back to the numeric id when the id has no resource entry. getResourceEntryName then
     * throws Resources.NotFoundException, which is a RuntimeException.
     */
    static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}

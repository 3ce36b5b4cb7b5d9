package app.wallpaper.live.core.preview;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.List;

/**
 * Runs the 3D preview through its renderer, and hands the layers of an applied wallpaper to the
 * 3D live wallpaper.
 */
public class PreviewAnimatorController {

    /**
     * The animations of the preview and of the applied wallpaper; the server's animator ids index
     * these values.
     */
    public enum AnimatorType {
        NONE, ZOOM, SWING
    }

    /**
     * The layers the 3D live wallpaper draws, set by applyToWallpaper.
     */
    public static List<String> wallpaperLayers;

    public PreviewRenderer renderer;

    public PreviewAnimatorController(Context context, GLSurfaceView surfaceView, Runnable onReady) {
        renderer = new PreviewRenderer(onReady);
    }

    public static void applyToWallpaper(List<String> layerPaths, AnimatorType mode) {
        wallpaperLayers = layerPaths;
    }

    public void resume() {
        renderer.load();
    }

    public void pause() {
        // the stand-in renderer runs no animation, so there is nothing to pause
    }

    public void destroy() {
        renderer.release();
    }
}

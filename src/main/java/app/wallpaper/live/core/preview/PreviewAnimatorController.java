package app.wallpaper.live.core.preview;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.List;

import app.wallpaper.main.core.store.AppPrefs;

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
     * The layers the 3D live wallpaper draws, set by applyToWallpaper and also stored, in order,
     * under LAYERS_KEY so that a new process can read them back.
     */
    public static List<String> wallpaperLayers;
    public static final String LAYERS_KEY = "wallpaper_3d_layers_applied";

    public PreviewRenderer renderer;

    public PreviewAnimatorController(Context context, GLSurfaceView surfaceView, Runnable onReady) {
        renderer = new PreviewRenderer(onReady);
    }

    public static void applyToWallpaper(List<String> layerPaths, AnimatorType mode) {
        wallpaperLayers = layerPaths;
        AppPrefs.getInstance().put(LAYERS_KEY, layerPaths);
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

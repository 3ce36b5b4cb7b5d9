/*
 * Stand-in for the 3D preview's GL renderer; not the real renderer: it draws nothing, it only
 * loads the downloaded layers and tells the activity the preview is ready.
 */
package app.wallpaper.live.core.preview;

import android.graphics.Bitmap;

import base.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class PreviewRenderer {

    public List<String> layerPaths;
    public PreviewAnimatorController.AnimatorType animatorType = PreviewAnimatorController.AnimatorType.NONE;
    public final Runnable readyListener;
    public List<Bitmap> layers;

    public PreviewRenderer(Runnable readyListener) {
        this.readyListener = readyListener;
    }

    public void setAnimatorType(PreviewAnimatorController.AnimatorType animatorType) {
        this.animatorType = animatorType;
    }

    /**
     * Loads the layers once their paths are known; the listener hears of it when every layer
     * decoded.
     */
    public void load() {
        if (layerPaths == null || layers != null) {
            return;
        }
        List<Bitmap> decoded = new ArrayList<>(layerPaths.size());
        for (String path : layerPaths) {
            Bitmap layer = FileUtil.decodeBitmap(path);
            if (layer == null) {
                return;
            }
            decoded.add(layer);
        }
        layers = decoded;
        readyListener.run();
    }

    public void release() {
        if (layers != null) {
            for (Bitmap layer : layers) {
                layer.recycle();
            }
            layers = null;
        }
    }
}

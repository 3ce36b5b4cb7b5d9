/*
 * The engine repaints once per surface change and each time the wallpaper becomes visible, not in
 * an animation loop. Layer paths come from PreviewAnimatorController's static list, or from
 * AppPrefs when that list is null in a fresh process. Each draw decodes every layer from disk and
 * paints it over the whole canvas in list order.
 */
package com.norvenor.live.wallpapers.glwallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.List;

import app.wallpaper.live.core.preview.PreviewAnimatorController;
import app.wallpaper.main.core.store.AppPrefs;
import base.util.FileUtil;

/**
 * The 3D live wallpaper: draws the layers handed over by PreviewAnimatorController.applyToWallpaper,
 * the first layer at the back, each stretched over the surface.
 */
public class LiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new LayerEngine();
    }

    public class LayerEngine extends Engine {

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
            drawLayers(surfaceHolder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                drawLayers(getSurfaceHolder());
            }
        }

        /**
         * Returns without drawing when no layers are stored or the surface gives no canvas. A
         * layer file that fails to decode is skipped, and the rest are still drawn.
         */
        public void drawLayers(SurfaceHolder surfaceHolder) {
            if (PreviewAnimatorController.wallpaperLayers == null) {
                // in a new process the layers are read back from where applyToWallpaper stored them
                PreviewAnimatorController.wallpaperLayers = AppPrefs.getInstance().getStringList(PreviewAnimatorController.LAYERS_KEY);
            }
            List<String> layerPaths = PreviewAnimatorController.wallpaperLayers;
            if (layerPaths == null) {
                return;
            }
            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas == null) {
                return;
            }
            Rect frame = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            for (String path : layerPaths) {
                Bitmap layer = FileUtil.decodeBitmap(path);
                if (layer != null) {
                    // A null source rectangle takes the whole bitmap and scales it to fill the
                    // frame, without keeping its aspect ratio.
                    canvas.drawBitmap(layer, null, frame, null);
                    // Freed at once, so only one decoded layer is held in memory at a time.
                    layer.recycle();
                }
            }
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }
}

/*
 * Draws a clock wallpaper onto a surface and keeps it in step with the applied item stored in the
 * default shared preferences. Applying an item writes it as JSON and opens the system live
 * wallpaper picker. The preference listener then reloads the item, applyItemInternal picks a
 * renderer by type, and resumeDrawing posts drawRunnable on the main-thread handler. drawFrame
 * draws under a lock and re-posts the runnable 100 ms later until drawingPaused is set.
 * currentItem is static, so all managers in the process share it.
 */
package com.norvenor.live.wallpapers.clock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.gson.Gson;

import app.clock.AnalogClockView;
import app.clock.ClockUpdateRunnable;
import app.clock.DayOfMonthClockView;
import app.clock.WeekdayDateClockView;

public class WallpaperClockManager extends BaseWallpaperManager implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Main-looper handler; release sets it to null, after which scheduleDraw does nothing.
     */
    public Handler handler;
    public SharedPreferences preferences;
    public final Runnable drawRunnable;
    /**
     * When true, drawFrame returns at once and scheduleDraw posts nothing. onRelease sets it and
     * resumeDrawing clears it.
     */
    public boolean drawingPaused;
    public static ClockWallpaperItem currentItem;
    public SurfaceHolder surfaceHolder;
    /**
     * A value of 0 means the size is not known yet; drawFrame then reads it from the surface
     * frame.
     */
    public int surfaceWidth;
    public int surfaceHeight;
    public AnalogClockView renderer;

    public WallpaperClockManager(final Context context, boolean isPreview) {
        super(context);
        drawingPaused = false;
        surfaceWidth = 0;
        handler = new Handler(Looper.getMainLooper());
        drawRunnable = new ClockUpdateRunnable(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The listener stays registered until onDestroy or release removes it.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    public static void drawFrameOf(WallpaperClockManager manager) {
        manager.drawFrame();
    }

    public void applyWallpaper(ClockWallpaperItem clockWallpaperItem) {
        currentItem = clockWallpaperItem;
        String json = new Gson().toJson(clockWallpaperItem);
        // A changed value here reaches onSharedPreferenceChanged in each manager registered on
        // these preferences.
        preferences.edit().putString("wallpaper_image_clock_applied", json).apply();
        try {
            final Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            // With more than one handler, the intent is pinned to the stock live wallpaper picker
            // class. With one or none it stays implicit, and a missing handler ends in the catch
            // below.
            if (context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA).size() > 1) {
                intent.setClassName("com.android.wallpaper.livepicker", "com.android.wallpaper.livepicker.LiveWallpaperChange");
            }
            intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(context, WallpaperClockService.class)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (final Throwable unused) {
            Toast.makeText(context, "Your device doesn't support this feature!", Toast.LENGTH_SHORT).show();
        }
    }

    public void previewWallpaper(ClockWallpaperItem clockWallpaperItem) {
        applyItemInternal(clockWallpaperItem);
    }

    public void resumeDrawing() {
        drawingPaused = false;
        scheduleDraw();
    }

    public void reloadCurrentItem() {
        // In a new process the static item is gone; the applied clock is read back from its JSON.
        if (currentItem == null) {
            // Gson returns null for a null string, so when nothing is saved currentItem stays null
            // and nothing is applied.
            currentItem = new Gson().fromJson(preferences.getString("wallpaper_image_clock_applied", null), ClockWallpaperItem.class);
        }
        if (currentItem != null) {
            applyItemInternal(currentItem);
        }
    }

    @Override
    public void onDestroy() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the applied-clock key causes a reload.
        switch (key) {
            case "wallpaper_image_clock_applied":
                reloadCurrentItem();
                break;
        }

    }

    public void bindSurface(SurfaceView surfaceView) {
        setSurfaceHolder(surfaceView.getHolder());
        setSurfaceSize(surfaceView.getWidth(), surfaceView.getHeight());
    }

    public final void scheduleDraw() {
        if (handler == null) {
            return;
        }
        // Removing first keeps at most one draw pending; for example, two quick resumeDrawing
        // calls leave a single post.
        handler.removeCallbacks(drawRunnable);
        if (!drawingPaused) {
            handler.postDelayed(drawRunnable, 100);
        }
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public void setSurfaceSize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        // Without a renderer, the size is kept and applied when applyItemInternal creates one.
        if (this.renderer != null) {
            this.renderer.setSize(width, height);
        }
    }

    public final void applyItemInternal(ClockWallpaperItem clockWallpaperItem) {
        // A null item, or one with an empty type, is ignored and drawing is not resumed.
        if (clockWallpaperItem != null && !TextUtils.isEmpty(clockWallpaperItem.getType())) {
            // The existing renderer is loaded with the new item before any replacement. For type
            // native, or an unknown type, it stays the renderer.
            if (this.renderer != null) {
                this.renderer.loadItem(this.context, clockWallpaperItem);
            }
            // Example: with an AnalogClockView in place and type down_date, the old view gets
            // loadItem and is then replaced by a new WeekdayDateClockView.
            if (!clockWallpaperItem.getType().equals("native")) {
                if (clockWallpaperItem.getType().equals("common")) {
                    renderer = new AnalogClockView(context, clockWallpaperItem);
                } else if (clockWallpaperItem.getType().equals("right_date")) {
                    renderer = new DayOfMonthClockView(context, clockWallpaperItem);
                } else if (clockWallpaperItem.getType().equals("down_date")) {
                    renderer = new WeekdayDateClockView(context, clockWallpaperItem);
                }
            }
            if (surfaceWidth != 0 && renderer != null) {
                renderer.setSize(surfaceWidth, surfaceHeight);
            }
            resumeDrawing();
        }
    }

    public final void drawFrame() {
        // Locking on the manager keeps two drawFrame calls from overlapping.
        synchronized (this) {
            // Returning here skips scheduleDraw, so the loop stops until resumeDrawing.
            if (drawingPaused) {
                return;
            }
            if (surfaceHolder != null) {
                Canvas lockCanvas = null;
                try {
                    if (surfaceWidth == 0) {
                        surfaceWidth = surfaceHolder.getSurfaceFrame().width();
                        surfaceHeight = surfaceHolder.getSurfaceFrame().height();
                        if (renderer != null) {
                            renderer.setSize(surfaceWidth, surfaceHeight);
                        }
                    }
                    lockCanvas = surfaceHolder.lockCanvas();
                    if (lockCanvas != null && renderer != null && surfaceWidth != 0) {
                        renderer.draw(lockCanvas);
                    }
                } catch (Throwable th) {
                    if (lockCanvas != null) {
                        try {
                            if (surfaceHolder != null && surfaceHolder.getSurface().isValid()) {
                                surfaceHolder.unlockCanvasAndPost(lockCanvas);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    throw th;
                }
                try {
                    if (lockCanvas != null && surfaceHolder != null && surfaceHolder.getSurface().isValid()) {
                        surfaceHolder.unlockCanvasAndPost(lockCanvas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Re-posted even when no surface holder has been set yet.
            scheduleDraw();
        }
    }

    /**
     * Final teardown: once the handler is gone the manager cannot schedule draws again. The static
     * currentItem is kept.
     */
    public void release() {
        if (this.preferences != null) {
            this.preferences.unregisterOnSharedPreferenceChangeListener(this);
        }
        onRelease();
        if (this.handler != null) {
            this.handler.removeCallbacks(this.drawRunnable);
            this.handler = null;
        }
        this.surfaceHolder = null;
        if (this.renderer != null) {
            // Each image of the renderer is recycled before the renderer is dropped, so it must
            // not be drawn afterwards.
            if (this.renderer.background != null) {
                this.renderer.background.recycle();
            }
            if (this.renderer.dial != null) {
                this.renderer.dial.recycle();
            }
            if (this.renderer.secondHand != null) {
                this.renderer.secondHand.recycle();
            }
            if (this.renderer.minuteHand != null) {
                this.renderer.minuteHand.recycle();
            }
            if (this.renderer.hourHand != null) {
                this.renderer.hourHand.recycle();
            }
        }
        this.renderer = null;
    }

    /**
     * Only sets the pause flag; a draw already posted is not removed here.
     */
    public void onRelease() {
        drawingPaused = true;
    }

    /**
     * Activity pause and resume do nothing; among lifecycle events, only onDestroy acts.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}

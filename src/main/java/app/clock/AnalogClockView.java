/*
 * Draws an analog clock from image assets: a background fitted to the view, then a dial and three
 * hands rotated about a centre placed at fractions of the view size. loadItem decodes the bitmaps
 * and derives those fractions from the item's dial margins. setSize must follow with the view size
 * to crop the background and scale the dial and hands. onDraw reads the current time on every
 * call, draws everything and can add a digital time line. Subclasses draw extra content in
 * drawExtra, which runs last on the same canvas.
 */
package app.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import base.util.FileUtil;

import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;

import java.util.Calendar;
import java.util.Date;

public class AnalogClockView extends ClockView{

    public boolean showDigits = false;

    public boolean showAmPm = false;

    public ClockWallpaperItem item;

    public int clockStyle = 0;

    /**
     * Fractions of view width and height where the dial centre sits; onDraw and the subclasses all
     * translate to this point.
     */
    public float vertical_scale_factor = 0.5f, horizontal_scale_factor = 0.5f;

    /**
     * Factor applied to dial and hands in setSize, reused by subclasses to scale their text
     * offsets.
     */
    public float mScale = 1.0f;

    public AnalogClockView(Context context, ClockWallpaperItem item) {
        super(context);

        loadItem(context, item);
    }

    public void loadItem(Context context, ClockWallpaperItem item) {

        this.item = item;

        background = FileUtil.decodeBitmap(item.getNativeClockPath().backgroundPath);
        this.dial = FileUtil.decodeBitmap(item.getNativeClockPath().dialPath);
        hourHand = FileUtil.decodeBitmap(item.getNativeClockPath().hourHandPath);
        minuteHand = FileUtil.decodeBitmap(item.getNativeClockPath().minuteHandPath);
        secondHand = FileUtil.decodeBitmap(item.getNativeClockPath().secondHandPath);

        showDigits = item.isHasNumTime();
        showAmPm = item.isWithAMPM();
        clockStyle = item.getId();

        // Example: dial top 300 and bottom 700 give 300 / 1000 = 0.3, so the centre sits at 30% of
        // the height; if both margins are 0 the float division yields NaN.
        vertical_scale_factor = (float)item.getClock_dial_top() / (item.getClock_dial_top() + item.getClock_dial_bottom());
        horizontal_scale_factor = (float)item.getClock_dial_left() / (item.getClock_dial_left() + item.getClock_dial_right());
    }

    public void drawExtra(Canvas canvas)
    {

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until the dial and all three hands are loaded; the background is
        // optional.
        if (dial == null || hourHand == null || minuteHand == null || secondHand == null) {
            return;
        }

        calendar.setTime(new Date());
        // Every bitmap below is drawn with its own centre on the dial point, so each hand rotates
        // about the centre of its image.
        float scaleX = horizontal_scale_factor, scaleY = vertical_scale_factor;
        // draw background
        float offsetX = width * scaleX;
        float offsetY = height * scaleY;

        if (background != null) {
            canvas.drawBitmap(background, 0, 0, null);
        }

        //draw dial
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.drawBitmap(dial, -dial.getWidth() / 2, -dial.getHeight() / 2, paint);
        canvas.restore();


        //draw hour, minute, second
        float hour = calendar.get(Calendar.HOUR_OF_DAY);
        float minute = calendar.get(Calendar.MINUTE);
        float second = calendar.get(Calendar.SECOND);

        // Hour uses HOUR_OF_DAY, so afternoon angles pass 360, which rotate treats like the angle
        // minus 360. Example at 15:30:15: hour 450 + 30/60 * 30 = 465 (105 past 360), minute 180 +
        // 15/60 * 6 = 181.5, second 90.
        float hourAngle = (hour / 12) * 360, minuteAngle = (minute / 60) * 360, secondAngle = (second / 60) * 360;

        hourAngle += (minute / 60) * (360 / 12);
        minuteAngle += (second / 60) * (360 / 60);

        //Draw hour
        offsetX = width * scaleX;
        offsetY = height * scaleY;
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.rotate(hourAngle);
        canvas.drawBitmap(hourHand, -hourHand.getWidth() / 2, -hourHand.getHeight() / 2, paint);
        canvas.restore();


        //Draw minute
        offsetX = width * scaleX;
        offsetY = height * scaleY;
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.rotate(minuteAngle);
        canvas.drawBitmap(minuteHand, -minuteHand.getWidth() / 2, -minuteHand.getHeight() / 2, paint);
        canvas.restore();


        //Draw second
        offsetX = width * scaleX;
        offsetY = height * scaleY;
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.rotate(secondAngle);
        canvas.drawBitmap(secondHand, -secondHand.getWidth() / 2, -secondHand.getHeight() / 2, paint);
        canvas.restore();

        // draw digit
        int h = (int) hour;
        int m = (int) minute;

        // The text baseline sits width * 5 / 24 below the dial centre in int arithmetic; for width
        // 1080 that is 225.
        int dtimeOffsetY = 5, dtimeTextSize = 60;

        if (showDigits) {

            // Plain form is 24-hour. Calendar.HOUR is 0 at noon and midnight, shown as 12.
            String strTime = String.format("%02d : %02d", h, m);

            // Example: at 13:05 this gives "01:05 pm" instead of "13 : 05".
            if(showAmPm)
                strTime = String.format("%02d:%02d %s",
                    calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR),
                    m,
                    (h >= 12)?"pm":"am");

            offsetX = width * scaleX;
            offsetY = height * scaleY;

            canvas.save();
            canvas.translate(offsetX, offsetY);
            paint.setTextSize(dtimeTextSize);
            Rect bound = new Rect();
            paint.getTextBounds(strTime, 0, strTime.length(), bound);
            // Style id 2 also strokes a rounded frame sized from the measured text bounds plus
            // fixed padding, then switches the paint back to FILL for the text.
            if (clockStyle == 2) {
                float offset1 = 8.0f, offset2 = 16.0f;

                float arrowX = -bound.width() / 2 - 3 * offset1;
                float frameTop = width * dtimeOffsetY / 24 - bound.height() - 2 * offset1;
                paint.setStrokeWidth(6.0f);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRoundRect(arrowX, frameTop, arrowX + bound.width() + offset2 * 3, frameTop + bound.height() + 2 * offset2,
                        bound.height() / 2 + 3 * offset1, bound.height() / 2 + 2 * offset1, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(10.0f);
                // Starting at minus half the measured width centres the text horizontally on the
                // dial centre.
                canvas.drawText(strTime, -bound.width() / 2, width * dtimeOffsetY / 24, paint);
            } else {
                paint.setStrokeWidth(6.0f);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawText(strTime, -bound.width() / 2, width * dtimeOffsetY / 24, paint);
            }
            canvas.restore();
        }

        drawExtra(canvas);
    }

    /**
     * Needs a decoded dial, hands and a non-null item, so it must run after loadItem.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;

        // set size
        if (width != 0 && height != 0) {
            // setbackground
            if (background != null && background.getWidth() != 0) {
                int w = background.getWidth(), h = background.getHeight();
                double ratio_background = ((double) h / (double) w);
                double ratio_frame = ((double) height / (double) width);
                // Cover fit: the overflowing side is cropped evenly. Example: a 1000 x 2000 image
                // (ratio 2.0) in a 1080 x 1920 frame (about 1.78) is scaled to 1080 x 2160 and cut
                // from y = (2160 - 1920) / 2 = 120.
                if (ratio_background > ratio_frame) {
                    int scaled_width = width;
                    int scaled_height = (int) (scaled_width * ratio_background);

                    //Scale bitmap
                    if (scaled_width > 0 && scaled_height > 0) {
                        background = Bitmap.createScaledBitmap(background, scaled_width, scaled_height, true);
                        // The cropped bitmap replaces background, so a later call fits from this
                        // already cropped image.
                        background = Bitmap.createBitmap(background, 0, (scaled_height - this.height) / 2, this.width, this.height);
                    }
                } else {
                    int scaled_height = height;
                    int scaled_width = (int) Math.round((double) scaled_height / ratio_background);

                    //Scale bitmap
                    if (scaled_width > 0 && scaled_height > 0) {
                        background = Bitmap.createScaledBitmap(background, scaled_width, scaled_height, true);
                        background = Bitmap.createBitmap(background, (scaled_width - this.width) / 2, 0, this.width, this.height);
                    }
                }
            }
        }

        // Example: width 1080, dial_left 540, clock_size 1080 and a 1080-pixel dial give 1080 /
        // 0.5 / 1080 = 2.0. The factor is relative to the dial's current width, so another call at
        // the same width gives 1.0.
        mScale = (float)width / ((float)item.getClock_dial_left() / (float)item.getClock_size()) / (float)dial.getWidth();

        dial = scaleBitmap(dial, mScale);
        hourHand = scaleBitmap(hourHand, mScale);
        minuteHand = scaleBitmap(minuteHand, mScale);
        secondHand = scaleBitmap(secondHand, mScale);
    }
}

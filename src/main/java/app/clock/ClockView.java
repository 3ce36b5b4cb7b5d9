/*
 * Base view holding state shared by the clock views: one reused Calendar, the dial, hand and
 * background bitmaps, a white anti-aliased Paint, and the size that subclasses set.
 */
package app.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Calendar;

public class ClockView extends View {

    public Calendar calendar = Calendar.getInstance();

    public Bitmap dial, hourHand, minuteHand, secondHand, background;

    public Paint paint = new Paint();

    public int width, height;

    public ClockView(Context context) {
        super(context);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
    }

    /**
     * Truncates to whole pixels without filtering; a scale that rounds a side down to 0 makes
     * createScaledBitmap throw.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, double scale) {
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
                (int) (bitmap.getHeight() * scale), false);
    }

}

/*
 * Analog clock that adds, below the dial centre, a three-letter weekday and, under it, the
 * zero-padded day of the month in a font 10 larger. Both are drawn through drawExtra after the
 * hands.
 */
package app.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;

import java.util.Calendar;

public class WeekdayDateClockView extends AnalogClockView{

    public WeekdayDateClockView(Context context, ClockWallpaperItem item) {
        super(context, item);
    }

    @Override
    public void drawExtra(Canvas canvas) {
        int day = calendar.get(Calendar.DATE);
        String str_dayofweek = "";
        // Any other DAY_OF_WEEK value leaves the empty string.
        switch(calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                str_dayofweek = "SUN";
                break;
            case Calendar.MONDAY:
                str_dayofweek = "MON";
                break;
            case Calendar.TUESDAY:
                str_dayofweek = "TUE";
                break;
            case Calendar.WEDNESDAY:
                str_dayofweek = "WED";
                break;
            case Calendar.THURSDAY:
                str_dayofweek = "THU";
                break;
            case Calendar.FRIDAY:
                str_dayofweek = "FRI";
                break;
            case Calendar.SATURDAY:
                str_dayofweek = "SAT";
                break;
        }

        paint.setTextSize(item.getFont_size());

        canvas.save();
        canvas.translate(width * horizontal_scale_factor, height * vertical_scale_factor);

        Rect bound = new Rect();
        // Bounds are measured at the unscaled item font size; adding their height to the baseline
        // keeps the glyph tops just below the number_distance line.
        paint.getTextBounds(str_dayofweek, 0, str_dayofweek.length(), bound);

        float _x = -bound.width()/2 * mScale;
        // Example: number_distance 80, mScale 1 and a text height of 30 put the weekday baseline
        // at 80 + 30 + 7 = 117; a day text 40 high then lands at 117 + 40 + 14 = 171.
        float _y = item.getNumber_distance() * mScale + bound.height() + 7.0f;

        canvas.drawText(str_dayofweek, _x,_y, paint);



        Rect bound2 = new Rect();
        // This larger size stays on the shared paint after the method returns; onDraw sets its own
        // size before drawing its digits.
        paint.setTextSize(item.getFont_size() + 10);
        String str_day = String.format("%02d", day);
        paint.getTextBounds(str_day, 0, str_day.length(), bound2);

        canvas.drawText(str_day, -bound2.width()/2 * mScale, _y + bound2.height() + 14.0f, paint);


        canvas.restore();
    }
}

/*
 * Analog clock that adds the zero-padded day of the month to the right of the dial centre, drawn
 * after the hands through drawExtra.
 */
package app.clock;

import android.content.Context;
import android.graphics.Canvas;

import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;

import java.util.Calendar;

public class DayOfMonthClockView extends AnalogClockView{

    public DayOfMonthClockView(Context context, ClockWallpaperItem item) {
        super(context, item);
    }

    @Override
    public void drawExtra(Canvas canvas) {
        int day = calendar.get(Calendar.DATE);

        paint.setTextSize(item.getFont_size());

        canvas.save();
        // Placed from the dial centre; the x offset is number_distance*mScale.
        canvas.translate(width * horizontal_scale_factor, height * vertical_scale_factor);

        // The offsets scale with mScale but the text size does not; number_distance 100 at mScale
        // 1.5 puts the text 150 px right of centre.
        float _x = item.getNumber_distance() * mScale;
        float _y = item.getFont_size() / 2 * mScale;

        String strDate = String.format("%02d", day);

        canvas.drawText(strDate, _x, _y, paint);

        canvas.restore();
    }
}

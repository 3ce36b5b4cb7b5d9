/*
 * Parcelable creator that rebuilds a ClockWallpaperItem from a Parcel and allocates typed
 * ClockWallpaperItem arrays when unparcelling.
 */
package app.clock;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;

public class ClockItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new ClockWallpaperItem(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return new ClockWallpaperItem[i];
    }
}

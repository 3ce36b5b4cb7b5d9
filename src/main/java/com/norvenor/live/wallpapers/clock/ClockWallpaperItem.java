/*
 * Describes one clock wallpaper: image references, dial insets, sizes, display flags, and a type
 * that WallpaperClockManager uses to pick a renderer. It moves between components as a Parcelable
 * and is also saved as JSON by Gson. Two items are equal when their ids match, whatever their
 * other fields hold.
 */
package com.norvenor.live.wallpapers.clock;

import android.os.Parcel;
import android.os.Parcelable;

import app.clock.ClockImagePaths;
import app.clock.ClockItemCreator;

public class ClockWallpaperItem implements Parcelable {
    /**
     * Android reads this static field to rebuild items from a parcel.
     */
    public static final Parcelable.Creator<ClockWallpaperItem> CREATOR = new ClockItemCreator();
    /**
     * Gson stores items under their field names, so renaming a field stops previously saved JSON
     * from filling it.
     */
    public String bg;
    public String clockDial;
    public int clock_dial_bottom;
    public int clock_dial_left;
    public int clock_dial_right;
    public int clock_dial_top;
    public int clock_size;
    public int font_size;
    public boolean hasLock;
    public boolean hasNumTime;
    public String hourImg;
    public int id;
    public String minImg;
    public int number_distance;
    public String preview;
    public String secImg;
    /**
     * Read by WallpaperClockManager: common, right_date and down_date each select a renderer
     * class, while native keeps the current one.
     */
    public String type;
    public boolean withAMPM;
    /**
     * Never written to or read from the parcel, so an item rebuilt from a parcel has it null.
     */
    public ClockImagePaths nativeClockPath;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Moving, adding or removing one
     * read without the matching write shifts every later field. The dial insets come back in the
     * order bottom, left, top, right.
     */
    public ClockWallpaperItem(Parcel parcel) {
        id = parcel.readInt();
        type = parcel.readString();
        preview = parcel.readString();
        bg = parcel.readString();
        clockDial = parcel.readString();
        hourImg = parcel.readString();
        minImg = parcel.readString();
        secImg = parcel.readString();
        // A flag is true only for byte 1, so a written 1 reads back true and a 0 reads back false.
        hasLock = parcel.readByte() == 1;
        hasNumTime = parcel.readByte() == 1;
        withAMPM = parcel.readByte() == 1;
        clock_size = parcel.readInt();
        number_distance = parcel.readInt();
        font_size = parcel.readInt();
        clock_dial_bottom = parcel.readInt();
        clock_dial_left = parcel.readInt();
        clock_dial_top = parcel.readInt();
        clock_dial_right = parcel.readInt();
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so a subclass instance never equals a ClockWallpaperItem, even
        // with the same id.
        if (obj != null && ClockWallpaperItem.class == obj.getClass()) {
            return id == ((ClockWallpaperItem) obj).id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which compares only id; item 7 hashes to 7, so a hash set keeps
        // one item per id.
        return id;
    }

    public String getBg() {
        return bg;
    }

    public String getClockDial() {
        return clockDial;
    }

    public int getClock_dial_bottom() {
        return clock_dial_bottom;
    }

    public int getClock_dial_left() {
        return clock_dial_left;
    }

    public int getClock_dial_right() {
        return clock_dial_right;
    }

    public int getClock_dial_top() {
        return clock_dial_top;
    }

    public int getClock_size() {
        return clock_size;
    }

    public int getFont_size() {
        return font_size;
    }

    public String getHourImg() {
        return hourImg;
    }

    public int getId() {
        return id;
    }

    public String getMinImg() {
        return minImg;
    }

    public ClockImagePaths getNativeClockPath() {
        return nativeClockPath;
    }

    public int getNumber_distance() {
        return number_distance;
    }

    public String getPreview() {
        return preview;
    }

    public String getSecImg() {
        return secImg;
    }

    public String getType() {
        return type;
    }

    public boolean isHasLock() {
        return hasLock;
    }

    public boolean isHasNumTime() {
        return hasNumTime;
    }

    public boolean isWithAMPM() {
        return withAMPM;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setClockDial(String clockDial) {
        this.clockDial = clockDial;
    }

    public void setClock_dial_bottom(int clock_dial_bottom) {
        this.clock_dial_bottom = clock_dial_bottom;
    }

    public void setClock_dial_left(int clock_dial_left) {
        this.clock_dial_left = clock_dial_left;
    }

    public void setClock_dial_right(int clock_dial_right) {
        this.clock_dial_right = clock_dial_right;
    }

    public void setClock_dial_top(int clock_dial_top) {
        this.clock_dial_top = clock_dial_top;
    }

    public void setClock_size(int clock_size) {
        this.clock_size = clock_size;
    }

    public void setFont_size(int font_size) {
        this.font_size = font_size;
    }

    public void setHasLock(boolean hasLock) {
        this.hasLock = hasLock;
    }

    public void setHasNumTime(boolean hasNumTime) {
        this.hasNumTime = hasNumTime;
    }

    public void setHourImg(String hourImg) {
        this.hourImg = hourImg;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMinImg(String minImg) {
        this.minImg = minImg;
    }

    /**
     * The only place in this class where nativeClockPath gets a value.
     */
    public void setNativeClockPath(ClockImagePaths clockImagePaths) {
        nativeClockPath = clockImagePaths;
    }

    public void setNumber_distance(int number_distance) {
        this.number_distance = number_distance;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setSecImg(String secImg) {
        this.secImg = secImg;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWithAMPM(boolean withAMPM) {
        this.withAMPM = withAMPM;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the read order of the parcel constructor; change the two
        // together.
        parcel.writeInt(id);
        parcel.writeString(type);
        parcel.writeString(preview);
        parcel.writeString(bg);
        parcel.writeString(clockDial);
        parcel.writeString(hourImg);
        parcel.writeString(minImg);
        parcel.writeString(secImg);
        // Each boolean goes out as one byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (hasLock ? 1 : 0));
        parcel.writeByte((byte) (hasNumTime ? 1 : 0));
        parcel.writeByte((byte) (withAMPM ? 1 : 0));
        parcel.writeInt(clock_size);
        parcel.writeInt(number_distance);
        parcel.writeInt(font_size);
        parcel.writeInt(clock_dial_bottom);
        parcel.writeInt(clock_dial_left);
        parcel.writeInt(clock_dial_top);
        parcel.writeInt(clock_dial_right);
    }
}

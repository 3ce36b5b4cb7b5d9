/*
 * Holds one parsed page of 4K wallpapers: a result code and a list of items, each Serializable and
 * compared by id alone.
 */
package com.norvenor.live.wallpapers.network.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the 4K list as the server answers it: ret 0 means success.
 */
public class FourKWallpaperItem {
    public int ret;
    public List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        public int id;
        public String title;
        public String thumbnail;
        public String preview;
        /**
         * Changed through setLock and left out of equals and hashCode, so unlocking an item never
         * changes which set or map entry it matches.
         */
        public boolean lock;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getPreview() {
            return preview;
        }

        public boolean hasLock() {
            return lock;
        }

        public void setLock(boolean lock) {
            this.lock = lock;
        }

        /**
         * Two items are the same wallpaper when their ids match.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof DataBean && id == ((DataBean) obj).id;
        }

        @Override
        public int hashCode() {
            // Returns the id so items equal under equals hash alike; for example two beans with id
            // 7 but different titles count as one key.
            return id;
        }
    }
}

/*
 * Holds the parsed 3D config as nested beans, data then config then the preview and set animator
 * ids, each read through a plain getter; an absent object stays null and an unset id stays 0.
 */
package com.norvenor.live.wallpapers.network.entity;

/**
 * The server's 3D config: which animator the preview and the applied wallpaper use.
 */
public class ConfigItem {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public ConfigBean config;

        public ConfigBean getConfig() {
            return config;
        }

        public static class ConfigBean {
            public int preview_animator_id;
            public int set_animator_id;

            public int getPreview_animator_id() {
                return preview_animator_id;
            }

            public int getSet_animator_id() {
                return set_animator_id;
            }
        }
    }
}

/*
 * Keeps server switches as static booleans shared by the whole process, so a value set once is
 * seen by every reader and lasts across tests unless reset.
 */
package com.norvenor.live.wallpapers.network.entity;

/**
 * Switches from the server's switch config (SwitchConfigCallback sets them). All are off until
 * the answer arrives.
 */
public class GrayStatus {
    /**
     * Gates rewarded unlocking: with it false, a locked 4K item opens its preview without the ad
     * dialog, as the list test checks.
     */
    public static boolean ad_on;
    public static boolean wallpaper_detail_back;
    public static boolean wallpaper_detail_back_control;
    public static boolean incentive_ad_watching_quit;
    public static boolean incentive_ad_watching_quit_control;
    public static boolean incentive_ad_show_quit;
    public static boolean wallpaper_3d_list_return_ads;
    public static boolean camera_ads_page_close_control;
    public static boolean camera_return_homepage_control;
    public static boolean camera_page_app_recommend_control;
    public static boolean banner_camera_click_control;
    public static boolean banner_3d_click_control;
    public static boolean banner_live_click_control;
    public static boolean banner_4k_click_control;
    public static boolean banner_setting_click_control;
}

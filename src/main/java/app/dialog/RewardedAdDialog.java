/*
 * Shows a prompt that offers a wallpaper or a camera item in exchange for watching a rewarded ad,
 * and logs analytics at each step. Every show runs loadAd through the show listener, which builds
 * a fresh loader for the configured ad unit and passes it a RewardedAdListener built around this
 * dialog. A confirm tap either shows the loaded ad and dismisses, or switches the button to a
 * loading label and asks for another load. Reward outcomes reach the caller through
 * RewardListener, and the close and back paths reach the cancel and back-pressed listeners.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.living3d.effect.wallpapers.R;

import app.ads.mediation.format.reward.RewardAd;
import app.ads.mediation.listener.RewardAdListener;
import app.ads.mediation.loader.RewardedAdLoader;
import app.common.text.helper.EventKeyBuilder;
import app.ads.AdUnits;
import app.common.analytics.Analytics;
import app.common.analytics.AnalyticsExtra;

import static app.ads.AdConstants.TAG_3D;
import static app.ads.AdConstants.TAG_4K;
import static app.ads.AdConstants.TAG_CLOCK;
import static app.ads.AdConstants.TAG_LIGHTING;

/**
 * Rewarded ad prompt dialog
 */
public class RewardedAdDialog extends TransparentDialog implements View.OnClickListener {

    /**
     * Compared against the four tag constants to pick per-type event names; a value matching none
     * of them logs only the generic events. It must be non-null, since equals is called on it.
     */
    public final String wallpaperType;
    /**
     * Receives earned and closed callbacks from adListener; when null those callbacks are dropped.
     */
    public RewardListener listener;
    public BackPressedListener backPressedListener;
    public ImageView image;
    public TextView infoText;
    public TextView confirmButton;
    /**
     * Kept in a field so that onCreate can apply text that was set before the views existed.
     */
    public String promptText;
    public CancelListener cancelListener;
    public AdUnits.AdUnit adConfig;
    /**
     * Null until the dialog is first shown, then replaced by a new loader on every show.
     */
    public RewardedAdLoader rewardAd;
    /**
     * Set by showForItem and cleared by showWithText; it selects the extra item click event on
     * confirm, and null ends confirm handling early.
     */
    public String itemType;
    public Activity activity;
    /**
     * Set by a load failure and cleared on each show; it only decides which event a confirm tap
     * logs.
     */
    public boolean adLoadFailed = false;

    /**
     * Registers loadAd as the show listener so each show starts a new ad request; the default
     * prompt comes from string resources.
     */
    public RewardedAdDialog(Activity context, AdUnits.AdUnit adConfig, String wallpaperType) {
        super(context);
        this.activity = context;
        this.adConfig = adConfig;
        promptText = activity.getString(R.string.add_this_wallpaper_to_phone);
        this.wallpaperType = wallpaperType;
        setOnShowListener(this::loadAd);
    }

    /**
     * Static accessors used by RewardedAdListener.
     */
    public static RewardListener getListener(RewardedAdDialog dialog) {
        return dialog.listener;
    }

    public static Activity getActivity(RewardedAdDialog dialog) {
        return dialog.activity;
    }

    public static String getWallpaperType(RewardedAdDialog dialog) {
        return dialog.wallpaperType;
    }

    public static RewardedAdLoader getRewardAd(RewardedAdDialog dialog) {
        return dialog.rewardAd;
    }

    public static void setAdLoadFailed(RewardedAdDialog dialog, boolean failed) {
        dialog.adLoadFailed = failed;
    }

    public interface CancelListener {
        void onCancel();
    }

    public interface BackPressedListener {
        void onBackPressed();
    }

    public interface RewardListener {
        /**
         * User earned the reward
         */
        void onRewardEarned();

        /**
         * Rewarded ad closed
         */
        void onRewardedAdClosed();
    }

    /**
     * Clears the failure flag, destroys any earlier loader and requests a new ad, so a reopened
     * dialog never reuses a loader from a previous show; the DialogInterface argument is unused
     * and only matches the show listener signature.
     */
    private void loadAd(DialogInterface dialogInterface) {
        adLoadFailed = false;
        if (rewardAd != null) {
            // The earlier loader gets its destroy call before the only reference to it is
            // overwritten.
            rewardAd.destroy();
        }
        rewardAd = new RewardedAdLoader(activity, AdUnits.buildRequest(adConfig), new RewardedAdListener(this));
        rewardAd.load();
        Analytics.getInstance().logEvent("reward_ad_request");
    }

    /**
     * Runs the default back handling, logs the generic close event and one per wallpaper type,
     * then calls the back-pressed listener if set; unlike the close icon, this path does not call
     * the cancel listener.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Analytics.getInstance().logEvent("close_popup_all");
        if (wallpaperType.equals(TAG_3D)) {
            Analytics.getInstance().logEvent("close_popup_3d_all");
        } else if (wallpaperType.equals(TAG_4K)) {
            Analytics.getInstance().logEvent("close_popup_4k_all");
        } else if (wallpaperType.equals(TAG_LIGHTING)) {
            Analytics.getInstance().logEvent("close_popup_live_all");
        } else if (wallpaperType.equals(TAG_CLOCK)) {
            Analytics.getInstance().logEvent("close_popup_clock_all");
        }

        if (backPressedListener != null) {
            backPressedListener.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the close icon and the confirm button, both wired in onCreate; any other id
        // reaches the empty default.
        switch (v.getId()) {
            case R.id.iv_close:
                EventKeyBuilder.logEvent("close_popup", "close_popup_all");
                if (wallpaperType.equals(TAG_3D)) {
                    EventKeyBuilder.logEvent("close_popup_3d", "close_popup_3d_all");
                } else if (wallpaperType.equals(TAG_4K)) {
                    EventKeyBuilder.logEvent("close_popup_4k", "close_popup_4k_all");
                } else if (wallpaperType.equals(TAG_LIGHTING)) {
                    EventKeyBuilder.logEvent("close_popup_live", "close_popup_live_all");
                } else if (wallpaperType.equals(TAG_CLOCK)) {
                    EventKeyBuilder.logEvent("close_popup_clock", "close_popup_clock_all");
                }
                // Dismissing before the cancel callback means the listener runs with the dialog
                // already closing.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                break;

            case R.id.tv_confirm:
                if (wallpaperType.equals(TAG_3D)) {
                    Analytics.getInstance().logEvent("click_getit_3d");
                } else if (wallpaperType.equals(TAG_4K)) {
                    Analytics.getInstance().logEvent("click_getit_4k");
                } else if (wallpaperType.equals(TAG_LIGHTING)) {
                    Analytics.getInstance().logEvent("click_getit_live");
                } else if (wallpaperType.equals(TAG_CLOCK)) {
                    Analytics.getInstance().logEvent("clock_getit_click");
                }

                Analytics.getInstance().logEvent("get_it_click");

                // With an ad ready it is shown, the loader state is set to 0 and the dialog
                // dismissed; otherwise the dialog stays open with a disabled loading button while
                // another load is requested.
                if (rewardAd.isLoaded()) {
                    if (rewardAd.isLoaded()) {
                        ((RewardAd) rewardAd.getAd()).show();
                        rewardAd.state = 0;
                    }
                    Analytics.getInstance().logEvent("reward_ad_show");
                    dismiss();
                    Analytics.getInstance().logEvent("incentive_ads_page_normal_click");
                } else {
                    setConfirmText(R.string.ads_is_loading);
                    // The disabled button blocks repeated taps until setConfirmEnabled(true) is
                    // called again.
                    setConfirmEnabled(false);
                    if (rewardAd != null) {
                        rewardAd.load();
                        Analytics.getInstance().logEvent("reward_ad_request");
                    }
                    // The flag only chooses which click event is logged; the retry above happens
                    // either way.
                    if (adLoadFailed) {
                        Analytics.getInstance().logEvent("incentive_ads_page_loading_fail_click");
                    } else {
                        Analytics.getInstance().logEvent("incentive_ads_page_normal_click");
                    }
                }

                // With no item type, as after showWithText, this return has the same effect as the
                // break below, since nothing follows it.
                if (itemType == null) {
                    return;
                }
                if (itemType.equals("item_transparent")) {
                    EventKeyBuilder.logEvent("transparent_ads_page_click", "transparent_ads_page_click");
                } else if (itemType.equals("item_mirror")) {
                    EventKeyBuilder.logEvent("mirror_ads_page_click", "mirror_ads_page_click");
                }

                break;

            default:
        }
    }

    /**
     * Updates the confirm button from load results and forwards reward events: a successful load
     * shows an enabled get_it button, while either failure callback keeps the loading label but
     * leaves the button enabled so a tap can retry.
     */
    public RewardAdListener adListener = new RewardAdListener() {

        @Override
        public void onRewardedVideoAdLoaded(Object o) {
            // set confirm button to Get IT
            setConfirmText(R.string.get_it);
            setConfirmEnabled(true);
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(String error, int code) {
            // keep confirm button clickable while loading
            setConfirmText(R.string.ads_is_loading);
            setConfirmEnabled(true);
            // Makes the next confirm tap log the loading-failure click event instead of the normal
            // one; loadAd clears it on the next show.
            adLoadFailed = true;
        }

        @Override
        public void onRewardAdLoaded() {

        }

        @Override
        public void onRewardAdFailedToLoad(String s, int i) {
            // keep confirm button clickable while loading
            setConfirmText(R.string.ads_is_loading);
            setConfirmEnabled(true);
            adLoadFailed = true;
        }

        @Override
        public void onRewardedMediaCompleted(Object o) {
            if (listener != null) {
                listener.onRewardEarned();
            }
        }

        @Override
        public void onRewardedAdClosed() {
            // Starts loading the next ad as soon as one closes, before the caller hears about the
            // close.
            if (rewardAd != null) {
                rewardAd.load();
            }
            if (listener != null) {
                listener.onRewardedAdClosed();
            }
        }
    };

    /**
     * Inflates the layout, looks up the views and sends clicks from both clickable views to
     * onClick; promptText is applied here because text set before creation had no view to reach.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rewarded_ad);
        image = findViewById(R.id.iv_image);
        infoText = findViewById(R.id.tv_info);
        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        infoText.setText(promptText);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    /**
     * This and the other view setters do nothing while their view is null, that is, before
     * onCreate has run.
     */
    public void setImageBackground(int resId) {
        if (image != null) {
            image.setBackgroundResource(resId);
        }
    }

    public void setConfirmBackground(int resId) {
        if (confirmButton != null) {
            confirmButton.setBackgroundResource(resId);
        }
    }

    public void setInfoText(int strId) {
        if (infoText != null) {
            // Stores the resolved string too, so promptText matches what is on screen.
            promptText = infoText.getContext().getString(strId);
            infoText.setText(promptText);
        }
    }

    /**
     * Resets the dialog to the plain prompt: clears itemType, applies the text, the default header
     * and confirm backgrounds and an enabled get_it button, then shows. On the first show the
     * views do not exist yet, so only promptText takes effect through onCreate and the other
     * setters are skipped.
     */
    public void showWithText(String promptText) {
        if (activity != null) {
            AnalyticsExtra.getInstance().logContentEvent(activity.getString(R.string.fb_content_event_decription));
        }
        Analytics.getInstance().logEvent("pop_up_show");
        itemType = null;
        this.promptText = promptText;
        if (infoText != null) {
            infoText.setText(promptText);
        }
        setConfirmText(R.string.get_it);
        setImageBackground(R.drawable.bg_prompt_header);
        setConfirmBackground(R.drawable.dialog_confirm_selector);
        setConfirmEnabled(true);
        super.show();
    }

    /**
     * Shows first, so onCreate has run and the view setters take effect, then picks the look by
     * item. The transparent and mirror items share the unlock text and the new confirm background
     * but use different header images, and the given promptText is ignored for them; any other
     * item uses the given text and the default look. item must be non-null.
     */
    public void showForItem(String promptText, String item) {
        super.show();
        itemType = item;
        if (activity != null) {
            AnalyticsExtra.getInstance().logContentEvent(activity.getString(R.string.fb_content_event_decription));
        }
        Analytics.getInstance().logEvent("pop_up_show");
        if (item.equals("item_transparent")) {
            setImageBackground(R.drawable.ic_bg_camera_back);
            setConfirmText(R.string.get_it);
            setInfoText(R.string.item_camera_feed_txt_unlock);
            setConfirmBackground(R.drawable.dialog_confirm_selector_new);
        } else if (item.equals("item_mirror")) {
            setImageBackground(R.drawable.ic_bg_camera_fronts);
            setConfirmText(R.string.get_it);
            setInfoText(R.string.item_camera_feed_txt_unlock);
            setConfirmBackground(R.drawable.dialog_confirm_selector_new);
        } else {
            this.promptText = promptText;
            if (infoText != null) {
                infoText.setText(promptText);
            }
            setConfirmText(R.string.get_it);
            setImageBackground(R.drawable.bg_prompt_header);
            setConfirmBackground(R.drawable.dialog_confirm_selector);
        }

        setConfirmEnabled(true);
    }


    public void setConfirmText(int textId) {
        if (confirmButton != null) {
            confirmButton.setText(textId);
        }
    }

    public void setConfirmEnabled(boolean enabled) {
        if (confirmButton != null) {
            confirmButton.setEnabled(enabled);
        }
    }
}

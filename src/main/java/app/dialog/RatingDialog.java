/*
 * Two-stage rating dialog. It opens on the star stage; a user rating above 3 sends the user to the
 * store, while 3 or less switches in place to a feedback form with email and suggestion fields.
 * Submitting the form collects app, device and locale details together with the entered text into
 * an ordered map and posts it with RetrofitNetwork, handing the result to FeedbackCallback. Every
 * path that closes the dialog goes through resetAndDismiss, which puts the stars back to zero and
 * restores the star stage so that the next show starts fresh.
 */
package app.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRatingBar;

import support.BitmapLoader;

import com.living3d.effect.wallpapers.R;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;

import app.util.DeviceUtil;
import app.wallpaper.main.core.store.AppPrefs;
import app.common.analytics.Analytics;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class RatingDialog extends TransparentDialog {
    public Activity activity;
    public TextView titleView;
    public TextView contentView;
    public ImageView closeButton;
    public ImageView handImage;
    public AppCompatRatingBar ratingBar;
    public EditText emailInput;
    public EditText suggestionInput;
    public Button submitButton;

    /**
     * Static accessors let code that holds a dialog reference reach the activity and input
     * widgets.
     */
    public static Activity getActivity(RatingDialog dialog) {
        return dialog.activity;
    }

    public static Button getSubmitButton(RatingDialog dialog) {
        return dialog.submitButton;
    }

    public static EditText getEmailInput(RatingDialog dialog) {
        return dialog.emailInput;
    }

    public static EditText getSuggestionInput(RatingDialog dialog) {
        return dialog.suggestionInput;
    }

    /**
     * The back key logs the same event as the close icon and resets the dialog the same way.
     */
    @Override
    public void onBackPressed() {
        Analytics.getInstance().logEvent("rate_popupclose_click");
        resetAndDismiss();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_rating);
        Window window = getWindow();
        window.setWindowAnimations(R.style.bottom_dialog_anim_style);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // For these four package names the window keeps its style-defined layout; every other
        // package gets a full-width sheet anchored to the bottom of the screen.
        if (!getContext().getPackageName().equals("com.depth.visual.wallpaper4d") && !getContext().getPackageName().equals("com.wallpapers.free.fictions")
                && !getContext().getPackageName().equals("com.marvels.heroes.background")
                && !getContext().getPackageName().equals("com.legend.sience.pictures")) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        // This star link skips the rating bar and goes straight to the store, also saving
        // RATING_VALUE.
        findViewById(R.id.tv_star_5).setOnClickListener((View view) -> {
            openStoreLink(activity, activity.getString(R.string.rating_url));
        });
        closeButton = findViewById(R.id.iv_close);
        handImage = findViewById(R.id.iv_hand);
        ratingBar = findViewById(R.id.ratingBar);
        emailInput = findViewById(R.id.et_email);
        suggestionInput = findViewById(R.id.et_suggestion);
        submitButton = findViewById(R.id.btn_submit);
        // Reacting only when fromUser is true keeps the programmatic setRating(0) in
        // resetAndDismiss from switching stages or logging a click.
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            if (fromUser) {
                // The stage switches before the store check, so a rating of 4 or 5 shows the star
                // stage and then dismisses, while a rating of 1 to 3 keeps the dialog open on the
                // feedback form.
                updateStage(rating);
                if (rating > 3f) {
                    openStoreLink(activity, activity.getString(R.string.rating_url));
                }
                        // Exact float comparisons log only whole-star ratings; a value such as
                        // 2.5, if the bar allowed it, would log nothing.
                        if (rating == 1f) {
                            Analytics.getInstance().logEvent("rate_us_page_one_click");
                        } else if (rating == 2f) {
                            Analytics.getInstance().logEvent("rate_us_page_two_click");
                        } else if (rating == 3f) {
                            Analytics.getInstance().logEvent("rate_us_page_three_click");
                        } else if (rating == 4f) {
                            Analytics.getInstance().logEvent("rate_us_page_four_click");
                        } else if (rating == 5f) {
                            Analytics.getInstance().logEvent("rate_us_page_five_click");
                    }
                }
        });
        closeButton.setOnClickListener((View view) -> {
            Analytics.getInstance().logEvent("rate_popupclose_click");
            resetAndDismiss();
        });
        submitButton.setOnClickListener((View view) -> {
            String email = emailInput.getText().toString();
            String suggestion = suggestionInput.getText().toString();
            // Both fields must be non-empty; whitespace-only text counts as filled because
            // TextUtils.isEmpty checks only length.
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(suggestion)) {
                Analytics.getInstance().logEvent("feed_back_page_submit_click");
                // Disabling the button stops repeated taps from queuing duplicate posts while the
                // request is in flight.
                submitButton.setEnabled(false);
                // LinkedHashMap keeps the parameters in insertion order when the request is built.
                Map<String, String> paramMap = new LinkedHashMap<>();
                paramMap.put("pkgname", getContext().getPackageName());
                paramMap.put("version", BitmapLoader.getPackageInfo(getContext()).versionName);
                paramMap.put("vercode", String.valueOf(BitmapLoader.getPackageInfo(getContext()).versionCode));
                // A lookup that throws, returns null or returns an empty value all leave the
                // literal string "null" before encoding.
                String androidId = "null";
                try {
                    androidId = Settings.Secure.getString(getContext().getContentResolver(), "android_id");
                } catch (Exception e) {
                }
                if (androidId == null || "".equals(androidId)) {
                    androidId = "null";
                }
                paramMap.put("did", DeviceUtil.encode(androidId));
                paramMap.put("deviceModel", Build.MODEL);
                paramMap.put("os", Build.VERSION.RELEASE);
                paramMap.put("language", Locale.getDefault().getLanguage());
                paramMap.put("country", Locale.getDefault().getCountry());
                Context context = getContext();
                String channel = "";
                // Any exception while reading the manifest metadata is printed and leaves channel
                // as the empty string.
                try {
                    PackageManager pm = context.getPackageManager();
                    ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (appInfo != null && appInfo.metaData != null) {
                        channel = appInfo.metaData.get("CYOU_CHANNEL").toString();
                        if (channel == null) {
                            channel = "";
                        }
                    } else {
                        channel = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                paramMap.put("channelId", channel);
                WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                // Only heightPixels is sent, so a display 2400 pixels tall reports "2400".
                paramMap.put("resolution", String.valueOf(metrics.heightPixels));
                paramMap.put("cpu", Build.BOARD);
                paramMap.put("email", email);
                paramMap.put("message", suggestion);
                // Inside the lambda, this is the dialog, so the callback receives the RatingDialog
                // and can use the static accessors above.
                RetrofitNetwork.INSTANCE.getRequest().postFeedBack(paramMap).enqueue(new FeedbackCallback(this));
            } else {
                // Nothing is sent and the button stays enabled when either field is empty.
                Toast.makeText(activity, "Email and Suggestions are all need to fill in", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        Analytics.getInstance().logEvent("rate_popup_show");
    }

    /**
     * The preference is written and the dialog dismissed before the activity starts, so both
     * happen even when no app can open the link and the exception is only printed.
     */
    public void openStoreLink(Context activity, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            AppPrefs.getInstance().prefs.edit().putBoolean("RATING_VALUE", true).apply();
            resetAndDismiss();
            activity.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The rating is reset before the stage, which works only because the change listener ignores
     * changes that are not from the user.
     */
    public void resetAndDismiss() {
        ratingBar.setRating(0);
        // Any value above 3 selects the star stage; this call also logs rate_us_page_show on every
        // reset.
        updateStage(5);
        dismiss();
    }

    /**
     * Values above 3 show the stars and the hand hint and hide the form; 3 or less does the
     * reverse, so exactly one of the two stages is visible and its show event is logged.
     */
    public void updateStage(float rating) {
        if (rating > 3f) {
            titleView.setText(activity.getResources().getString(R.string.rating_dialog_title1));
            contentView.setText(activity.getResources().getString(R.string.rating_dialog_content));
            emailInput.setVisibility(View.GONE);
            suggestionInput.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
            handImage.setVisibility(View.VISIBLE);
            Analytics.getInstance().logEvent("rate_us_page_show");
        } else {
            titleView.setText(activity.getResources().getString(R.string.rating_dialog_title2));
            contentView.setText(activity.getResources().getString(R.string.rating_dialog_feedback));
            emailInput.setVisibility(View.VISIBLE);
            suggestionInput.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);
            handImage.setVisibility(View.GONE);
            Analytics.getInstance().logEvent("feed_back_page_show");
        }
    }

    /**
     * The dialog_soft_input style is passed to the Dialog constructor, and the activity is kept
     * for resources, toasts and starting the store intent.
     */
    public RatingDialog(Activity activity) {
        super(activity, R.style.dialog_soft_input);
        this.activity = activity;
    }
}

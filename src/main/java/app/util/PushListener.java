package app.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.living3d.effect.wallpapers.R;

import app.push.config.PushMessage;
import app.push.notification.PushBitmapTarget;
import app.push.notification.PushNotifier;
import app.push.notification.SmallRemoteViews;

/**
 * Shows a push: fills the small view, then loads its image through Glide; PushBitmapTarget posts
 * the notification (after the big picture, when the message has one).
 */
public class PushListener extends PushNotifier {

    public PushListener(Context context) {
        super(context);
    }

    @Override
    public void display(PushMessage message) {
        SmallRemoteViews small = new SmallRemoteViews(getMContext());
        small.setTextViewText(R.id.main_txt, message.getTitle());
        small.setTextViewText(R.id.sub_txt, message.getSubtitle());
        setSmallView(small);
        setBigView(null);
        Glide.with(getMContext()).asBitmap().load(R.drawable.notification_small_def).into(new PushBitmapTarget(this, message));
    }
}

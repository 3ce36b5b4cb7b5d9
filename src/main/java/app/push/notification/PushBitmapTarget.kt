/*
 * First stage of building a push notification: takes the loaded small image and puts it into the
 * notifier's small view. With no big image URL it posts at once. Otherwise it builds a big view
 * with title, subtitle and the same small image, then starts a second load that BigImageTarget
 * finishes by posting.
 */
package app.push.notification

import android.graphics.Bitmap
import android.text.TextUtils
import com.living3d.effect.wallpapers.R
import app.push.config.PushMessage
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class PushBitmapTarget(val notifier: PushNotifier, val message: PushMessage) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        notifier.smallView?.setImageViewBitmap(R.id.right_img, resource)
        if (TextUtils.isEmpty(message.imageUrl)) {
            notifier.showNotification(message.topic, message.type)
        } else {
            // bigView is replaced on the notifier here, so BigImageTarget writes into this new
            // instance.
            notifier.bigView = BigRemoteViews(notifier.mContext)
            notifier.bigView?.setTextViewText(R.id.main_txt, message.title)
            notifier.bigView?.setTextViewText(R.id.sub_txt, message.subtitle)
            notifier.bigView?.setImageViewBitmap(R.id.right_img, resource)
            Glide.with(notifier.mContext).asBitmap().load(message.imageUrl).into(BigImageTarget(this))
        }
    }
}

/*
 * Receives the result of loading a push message's big image and posts the owner's notification in
 * every outcome: cleared, failed or ready. On success the bitmap is first put into the owner
 * notifier's big view, so the expanded notification shows it.
 */
package app.push.notification

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.living3d.effect.wallpapers.R

class BigImageTarget(private val owner: PushBitmapTarget) : SimpleTarget<Bitmap>() {
    /**
     * A clear after a post shows it again, but the fixed tag and id make the repeat replace the
     * earlier one.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        owner.notifier.showNotification(owner.message.topic, owner.message.type)
    }

    /**
     * If the big picture fails to load, the notification is posted without it.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        owner.notifier.showNotification(owner.message.topic, owner.message.type)
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        owner.notifier.bigView?.setImageViewBitmap(R.id.big_img, resource)
        owner.notifier.showNotification(owner.message.topic, owner.message.type)
    }
}

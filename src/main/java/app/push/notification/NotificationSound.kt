/*
 * Supplies the notification sound as an android.resource URI naming a raw resource by numeric id,
 * and a shared vibration pattern.
 */
package app.push.notification

import android.content.ContentResolver
import android.net.Uri
import app.push.BuildConfig
import com.living3d.effect.wallpapers.R

class NotificationSound {
    val soundUri: Uri
        get() {
            return Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://${BuildConfig.APPLICATION_ID}/raw/${R.raw.notification_sound}")
        }

    companion object {
        /**
         * Alternating off/on milliseconds: wait 100, vibrate 200, wait 200, vibrate 100.
         */
        val vibrationPattern = longArrayOf(100, 200, 200, 100)
    }
}

package app.push.notification

import android.content.ContentResolver
import android.net.Uri
import app.push.BuildConfig
import com.living3d.effect.wallpapers.R

class NotificationSound {
    val soundUri: Uri
        get() {
            val sb = StringBuilder()
            sb.append(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .append("://")
                    .append(BuildConfig.APPLICATION_ID)
                    .append("/raw/")
                    .append(R.raw.notification_sound)
            return Uri.parse(sb.toString())
        }

    companion object {
        /**
         * Wait 100 ms, vibrate 200, pause 200, vibrate 100: 600 ms in total.
         */
        val vibrationPattern = longArrayOf(100, 200, 200, 100)
    }
}

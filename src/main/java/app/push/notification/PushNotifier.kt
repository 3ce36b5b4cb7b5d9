/*
 * Builds and posts a push notification from whatever small and big remote views the notifier holds
 * at call time. The image-loading targets fill smallView and bigView first and only then call
 * showNotification, so views must be set before that call. Either view may be null; only the
 * present ones are attached. Each post uses the same tag and id, so a new push replaces the one
 * shown, and each post logs a push_show event.
 */
package app.push.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.os.Build
import androidx.core.app.NotificationCompat
import app.push.config.PushDisplay
import app.common.analytics.Analytics
import com.living3d.effect.wallpapers.R
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity

abstract class PushNotifier(val mContext: Context) : PushDisplay {
    var smallView: SmallRemoteViews? = null
    var bigView: BigRemoteViews? = null

    fun showNotification(itemPostion: String?, type: String?) {
        val sound = NotificationSound()
        // Read once into locals, since mutable properties can't be smart-cast and the checks and
        // uses must see the same views.
        val smallContentView = smallView
        val bigContenView = bigView

        val myNotificationIntent = Intent(mContext, FourDActivity::class.java)
        myNotificationIntent.putExtra("remote_fcm_push_enter", true)
        // Both image targets pass the message topic as this value.
        myNotificationIntent.putExtra("remote_fcm_push_item_postion", itemPostion)

        // FLAG_CANCEL_CURRENT drops any earlier intent with request code 102, so the extras always
        // come from the latest push.
        val pendingIntent = PendingIntent.getActivity(
                mContext,
                102,
                myNotificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            val name = "fcm-channel"
            val description = "fcm-channel"
            val importance = NotificationManager.IMPORTANCE_HIGH
            // The first argument is the channel id and must equal the id passed to the builder
            // below. Recreating an existing channel keeps its earlier sound and vibration
            // settings.
            val mChannel = NotificationChannel(name, description, importance)
            mChannel.enableLights(true)
            mChannel.setSound(sound.soundUri, AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build())
            mChannel.enableVibration(true)
            mChannel.vibrationPattern = NotificationSound.vibrationPattern
            val notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }

        val builder = NotificationCompat.Builder(mContext, "fcm-channel")
        with(builder) {
            setSmallIcon(R.drawable.notification_small_def)
            setWhen(System.currentTimeMillis())
            // Ongoing, so the user can't swipe it away.
            setOngoing(true)
            setAutoCancel(pendingIntent == null)
            setPriority(NotificationCompat.PRIORITY_MAX)
            setVibrate(NotificationSound.vibrationPattern)
            setSound(sound.soundUri)
            // The decorated style adds the system header around the custom views only when both
            // views exist.
            if (smallContentView != null && bigContenView != null) {
                setStyle(NotificationCompat.DecoratedCustomViewStyle())
            }
            if (smallContentView != null) {
                setCustomContentView(smallContentView)
                // The small view also serves as the heads-up popup, which high importance and max
                // priority allow.
                setCustomHeadsUpContentView(smallContentView)
            }
            if (bigContenView != null) {
                setCustomBigContentView(bigContenView)
            }
            setContentIntent(pendingIntent ?: PendingIntent.getActivity(mContext, 0, Intent(), 0))
        }
        val notification = builder.build()
        val manager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify("fcm", 1025, notification)
        Analytics.getInstance().logEvent("push_show")
    }
}

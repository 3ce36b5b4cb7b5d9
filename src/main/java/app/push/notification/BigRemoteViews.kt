/*
 * Remote view for the expanded notification, inflated from the big push layout.
 */
package app.push.notification

import android.content.Context
import android.widget.RemoteViews
import com.living3d.effect.wallpapers.R

class BigRemoteViews(context: Context) : RemoteViews(context.packageName, R.layout.remote_base_push_big)

/*
 * Remote view for the collapsed and heads-up notification, inflated from the small push layout.
 */
package app.push.notification

import android.content.Context
import android.widget.RemoteViews
import com.living3d.effect.wallpapers.R

class SmallRemoteViews(context: Context) : RemoteViews(context.packageName, R.layout.remote_base_push_small)

/*
 * Writes a push debug message to the system log at debug level under the given tag.
 */
package app.push.core

import android.util.Log

object PushLogger {
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}

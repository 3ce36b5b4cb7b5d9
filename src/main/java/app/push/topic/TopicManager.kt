/*
 * Holds the in-memory subscribed topics, their file store, and at most one pending caller callback
 * per topic, all updated by TopicResultHandler on each result.
 */
package app.push.topic

import java.util.concurrent.CopyOnWriteArrayList

class TopicManager {
    val topics = CopyOnWriteArrayList<TopicBean>()
    var fileStore = TopicFileStore()

    val handler: TopicCallback = TopicResultHandler(this)

    var callbacks = HashMap<TopicBean, TopicCallback>()

    fun addCallback(bean: TopicBean, callback: TopicCallback?) {
        // A null callback is ignored; a later one for an equal bean replaces the first.
        if (callback == null) return
        callbacks[bean] = callback
    }
}

/*
 * Applies a subscribe or unsubscribe result to the manager's topic list and file store, then
 * passes it on to the caller's callback for that bean. On success, subscribing adds and saves the
 * topic only if it is absent, and unsubscribing deletes the file only if the bean was in the list.
 * Each result removes the callback, so it fires at most once.
 */
package app.push.topic

import app.push.core.PushLogger

class TopicResultHandler(val manager: TopicManager) : TopicCallback {
    override fun onSuccess(bean: TopicBean, subscribe : Boolean) {
        PushLogger.log(bean.mType, "${if (subscribe) "add" else "remove"} mTopic ${bean.mTopic} success!")
        if (subscribe) {
            // write topic
            if (!manager.topics.contains(bean)) {
                manager.topics.add(bean)
                manager.fileStore.saveTopic(bean)
            }
        } else {
            // remove topic
            val result = manager.topics.remove(bean)
            if (result) {
                manager.fileStore.deleteTopic(bean)
            }
        }

        val removed = manager.callbacks.remove(bean)
        removed?.onSuccess(bean, subscribe)
    }

    override fun onFailure(bean: TopicBean, subscribe : Boolean) {
        PushLogger.log(bean.mType, "${if (subscribe) "add" else "remove"} mTopic ${bean.mTopic} failed!")
        val removed = manager.callbacks.remove(bean)
        removed?.onFailure(bean, subscribe)
    }
}

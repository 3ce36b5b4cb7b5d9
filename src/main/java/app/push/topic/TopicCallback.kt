/*
 * Reports whether a subscribe (true) or unsubscribe (false) request for a topic succeeded.
 */
package app.push.topic

interface TopicCallback {
    fun onSuccess(bean: TopicBean, subscribe : Boolean)

    fun onFailure(bean: TopicBean, subscribe : Boolean)
}

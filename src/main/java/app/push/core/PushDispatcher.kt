package app.push.core

import android.content.Context
import app.push.config.PushConfig
import app.push.config.PushDisplay
import app.push.config.PushMessage
import app.push.topic.TopicBean
import app.push.topic.TopicManager
import com.google.gson.Gson
import com.mobo.firebase.FCMService

/**
 * Hands a message to the listener registered for its type, and subscribes each registered type to
 * the topic PushConfig names for it.
 */
class PushDispatcher {
    val config = PushConfig()
    var topicManager = TopicManager()
    private val listeners = HashMap<String, PushDisplay>()

    /** A new topic list, loaded back from the saved topic files. */
    fun init(context: Context) {
        topicManager = TopicManager()
        topicManager.fileStore.initDir(context)
        topicManager.topics.addAll(topicManager.fileStore.loadTopics())
    }

    /** The push part of the switch config ("topic.[type]" keys); registered types subscribe again. */
    fun applyConfig(values: HashMap<String, String>) {
        config.values = values
        for (type in listeners.keys) {
            subscribe(type)
        }
    }

    fun dispatch(data: Map<String, String>) {
        val gson = Gson()
        val message = gson.fromJson(gson.toJsonTree(data), PushMessage::class.java)
        val listener = listeners[message.type]
        if (PushConfig.enabled && listener != null) {
            listener.display(message)
        }
    }

    private fun subscribe(type: String) {
        val topic = config.getTopic(type) ?: return
        FCMService.subscribeToTopic(TopicBean(topic, type), topicManager.handler)
    }

    companion object {
        @JvmField
        val instance = PushDispatcher()

        @JvmStatic
        fun register(type: String, listener: PushDisplay) {
            instance.listeners[type] = listener
            instance.subscribe(type)
        }
    }
}

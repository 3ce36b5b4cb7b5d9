/*
 * Looks up parser and topic strings for a message type in a shared string map, using keys built as
 * a prefix plus the type, and holds one global flag.
 */
package app.push.config

/** 键格式：parser.[type]
 *         topic.[type]
 * */
class PushConfig {

    /// 以下是consts
    private val remotePrefix = "push.remote."
    private val parserPrefix = "parser."
    private val topicPrefix = "topic."

    var values : HashMap<String, String>? = null

    /**
     * Returns null when values is unset or has no key such as parser.news for type news.
     */
    fun getParser(type : String) : String? {
        return values?.get(parserPrefix + type)
    }

    fun getTopic(type : String) : String? {
        return values?.get(topicPrefix + type)
    }

    companion object {
        /** Messages are shown only while this is set. */
        @JvmField
        var enabled = false
    }
}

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
     * The key is "parser." plus type, e.g. "parser.news". Returns null when values is unset or has
     * no such key.
     */
    fun getParser(type : String) : String? {
        val b = StringBuilder()
        b.append(parserPrefix).append(type)
        val key = b.toString()

        val parser = values?.get(key)
        return parser
    }

    /**
     * Same lookup with "topic.", e.g. "topic.news".
     */
    fun getTopic(type : String) : String? {
        val b = StringBuilder()
        b.append(topicPrefix).append(type)
        val key = b.toString()

        val topic = values?.get(key)
        return topic
    }

    companion object {
        /** Messages are shown only while this is set. */
        @JvmField
        var enabled = false
    }
}

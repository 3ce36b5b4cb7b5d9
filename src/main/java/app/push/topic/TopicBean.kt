/*
 * Value identity for a topic subscription: two beans are equal when topic and type both match, and
 * the hash uses the same two strings, so equal beans work as map keys and list entries.
 */
package app.push.topic

class TopicBean(var mTopic: String, var mType: String) {

    override fun equals(other: Any?): Boolean {
        if (other is TopicBean) {
            return mType == other.mType && mTopic == other.mTopic
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        var result = mType.hashCode()
        result = 31 * result + mTopic.hashCode()
        return result
    }

    override fun toString(): String {
        return "TopicBean(mTopic=${mTopic}, mType=${mType})"
    }

}

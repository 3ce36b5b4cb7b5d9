/*
 * Mutable holder of one push message's texts, image URL, topic and type, all nullable.
 */
package app.push.config

class PushMessage {
    var title : String? = null
    var imageUrl : String? = null
    var topic : String? = null
    var type : String? = null

    var subtitle : String? = null
    var content : String? = null
}

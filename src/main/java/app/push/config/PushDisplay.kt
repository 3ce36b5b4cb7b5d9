package app.push.config

/**
 * Shows a push message; PushDispatcher hands each message of a registered type to one.
 */
interface PushDisplay {
    fun display(message: PushMessage)
}

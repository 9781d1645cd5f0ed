package messaging

/** A channel to the framework side, which implements it and answers each message on its Reply. */
fun interface MessageChannel {
    fun send(message: Any?, reply: Reply?)

    interface Reply {
        fun reply(reply: Any?)
    }
}

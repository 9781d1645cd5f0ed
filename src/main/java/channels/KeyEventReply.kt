package channels

import common.KeyHandledCallback
import messaging.MessageChannel

/**
 * Two roles, picked by [kind]: 24 passes handled on to the target callback; 14 is the reply to a
 * key message, which reads "handled" from the reply map and hands it to the target.
 */
class KeyEventReply(@JvmField val kind: Int, @JvmField val target: Any?) : KeyHandledCallback, MessageChannel.Reply {

    override fun onHandled(handled: Boolean) {
        (target as KeyHandledCallback).onHandled(handled)
    }

    override fun reply(reply: Any?) {
        val handled = (reply as? Map<*, *>)?.get("handled") == true
        (target as KeyHandledCallback).onHandled(handled)
    }
}

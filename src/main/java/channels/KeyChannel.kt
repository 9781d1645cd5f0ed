/*
 * Holds the MessageChannel over which key events are sent out.
 */
package channels

import messaging.MessageChannel

class KeyChannel(val channel: MessageChannel)

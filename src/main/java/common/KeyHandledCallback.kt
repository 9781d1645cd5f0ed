/*
 * Receives whether a key event was handled; as a fun interface it accepts a lambda.
 */
package common

fun interface KeyHandledCallback {
    fun onHandled(handled: Boolean)
}

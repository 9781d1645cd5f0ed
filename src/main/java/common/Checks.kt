/*
 * Returns a value unchanged, or throws NullPointerException with the given message when it is
 * null.
 */
package common

object Checks {
    @JvmStatic
    fun <T> checkNotNull(message: String, value: T?): T {
        return value ?: throw NullPointerException(message)
    }
}

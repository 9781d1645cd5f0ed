/*
 * Declares accept, which takes a client object and a task object, and cancel.
 */
package services

interface ServiceCall {
    fun accept(clientObject: Any?, taskObject: Any?)
    fun cancel()
}

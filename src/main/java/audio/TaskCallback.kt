/*
 * Completes a ResultSource from a status: 0 with null, any other code with an exception naming it.
 */
package audio

import tasks.ResultSource

class TaskCallback(private val source: ResultSource) {

    fun onStatus(status: Int) {
        if (status == 0) {
            source.setResult(null)
        } else {
            source.setException(Exception("Status code $status"))
        }
    }
}

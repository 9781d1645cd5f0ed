package tasks

/**
 * The pending result of a call: completed once, with a value or with an exception.
 */
class ResultSource {
    private var value: Any? = null
    val result: Any?
        get() = value
    var exception: Exception? = null
        private set
    var isComplete = false
        private set

    fun setResult(value: Any?) {
        this.value = value
        isComplete = true
    }

    fun setException(e: Exception) {
        exception = e
        isComplete = true
    }
}

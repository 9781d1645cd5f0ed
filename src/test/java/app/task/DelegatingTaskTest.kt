/*
 * Checks that DelegatingTask runs its worker on an executor, and that a null worker ends in
 * NullPointerException.
 */
package app.task

import org.junit.Assert.*
import org.junit.Test
import java.util.concurrent.Executors

class DelegatingTaskTest {

    @Test
    fun runsTheWorkerOnAnExecutor() {
        var worked = false
        val executor = Executors.newSingleThreadExecutor()
        // get() blocks until the task has finished, so worked is already set when the assert reads
        // it.
        executor.submit(DelegatingTask { worked = true }).get()
        executor.shutdown()
        assertTrue(worked)
        assertThrows(NullPointerException::class.java) { DelegatingTask(null).run() }
    }
}

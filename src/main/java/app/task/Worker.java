/*
 * Declares one operation, doWork, taking nothing and returning nothing.
 */
package app.task;

public interface Worker {

    void doWork();
}

package concurrent;

/** Base of the tasks that an executor runs; what runs is left to the subclass. */
public abstract class Task implements Runnable {
}

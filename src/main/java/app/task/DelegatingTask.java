package app.task;

import concurrent.Task;

/**
 * Adapts a Worker into a Task.
 */
public final class DelegatingTask extends Task {

    public final Worker task;

    public DelegatingTask(final Worker task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // A null worker throws NullPointerException here, not at construction.
        this.task.doWork();
    }
}

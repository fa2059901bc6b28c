package app.core.file.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.file.task.FileTask;

/**
 * The queue of file tasks: one task at a time, in the order they came, on a thread of its own.
 */
public class UpdateChecker {

    private static final UpdateChecker INSTANCE = new UpdateChecker();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static UpdateChecker getInstance() {
        return INSTANCE;
    }

    public void enqueue(FileTask task) {
        executor.execute(task);
    }
}

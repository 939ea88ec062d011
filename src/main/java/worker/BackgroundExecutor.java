/*
 * Process-wide singleton that hands runnables to a single cached thread pool, which reuses idle
 * threads and starts new ones when none are free.
 */
package worker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    private final ExecutorService service = Executors.newCachedThreadPool();

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public final void execute(Runnable runnable) {
        service.execute(runnable);
    }
}

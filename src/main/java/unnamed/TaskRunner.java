/*
 * Runs a list of Callables on a new pool of three threads and returns their futures once every
 * task has finished.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class TaskRunner {

    public static <T> List<Future<T>> runAll(List<? extends Callable<T>> tasks) throws AppException {
        try {
            ExecutorService executorService = Executors.newFixedThreadPool(3);
            // invokeAll blocks until every task completes, returning futures in task order. A
            // task's exception stays inside its Future and appears as ExecutionException from get.
            // After this, shutdown and awaitTermination return almost at once.
            List<Future<T>> taskStatuses = executorService.invokeAll(tasks);
            executorService.shutdown();
            executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
            return taskStatuses;
        } catch (InterruptedException e) {
            throw new AppException(e);
        }
    }
}

/*
 * ThreadPoolExecutor that WorkExecutor builds. The constructor passes every setting except the
 * WorkExecutor on to the superclass, and execute defers directly to it.
 */
package app.tracking;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkThreadPool extends ThreadPoolExecutor {

    public WorkThreadPool(WorkExecutor workExecutor, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit timeUnit, BlockingQueue blockingQueue, ThreadFactory threadFactory, RejectedExecutionHandler rejectedExecutionHandler) {
        // The raw queue is cast to BlockingQueue<Runnable> unchecked, so it must only ever hold
        // Runnables.
        super(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, (BlockingQueue<Runnable>) blockingQueue, threadFactory, rejectedExecutionHandler);
    }

    @Override
    public void execute(Runnable runnable) {
        super.execute(runnable);
    }
}

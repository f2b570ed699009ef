/*
 * Runs background Runnables on one lazily created thread pool. getInstance builds the WorkExecutor
 * once. Its constructor creates a WorkThreadPool from the static sizes, queue and thread factory,
 * together with a handler that drops rejected tasks, and stores the pool in the static executor
 * that execute uses.
 */
package app.tracking;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class WorkExecutor {
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            // Threads are named with a running count, giving "LightningWorkTask #1", then "#2",
            // and so on.
            StringBuilder threadName = new StringBuilder("LightningWorkTask #");
            threadName.append(this.counter.getAndIncrement());
            return new Thread(runnable, threadName.toString());
        }
    };
    /**
     * With eight processors that gives a core of 4 and a maximum of 16.
     */
    public static final int maxPoolSize = (Runtime.getRuntime().availableProcessors() * 2);
    /**
     * The core size is processors minus one, clamped to the range 2 to 4; one processor gives 2
     * and sixteen give 4.
     */
    public static final int corePoolSize = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));
    public static ExecutorService executor;
    public static WorkExecutor instance;
    /**
     * With a capacity of 8, the pool adds threads above the core size only when the queue is full.
     * Once maxPoolSize threads are busy and 8 tasks wait, further tasks reach
     * SilentRejectionHandler and are dropped without any error.
     */
    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue(8);


    public class SilentRejectionHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        }
    }

    public static WorkExecutor getInstance(Context context) {
        if (instance == null) {
            instance = new WorkExecutor(context);
        }
        return instance;
    }

    public WorkExecutor(Context context) {
        new WeakReference(context);
        ThreadPoolExecutor workThreadPool = new WorkThreadPool(this, corePoolSize, maxPoolSize, 60, TimeUnit.SECONDS, workQueue, threadFactory, new SilentRejectionHandler());
        // Core threads also end after 60 seconds idle, so an unused pool shrinks to zero threads.
        workThreadPool.allowCoreThreadTimeOut(true);
        executor = workThreadPool;
    }

    public ExecutorService getExecutor() { return executor; }

    /**
     * getInstance must have run first, otherwise executor is null here.
     */
    public void execute(Runnable runnable) { executor.execute(runnable); }
}

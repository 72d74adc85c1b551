/*
 * Hands out TaskExecutor objects: a shared network pool of three threads, a shared compute pool of
 * two, single-thread pools looked up by name, and a main-thread executor made fresh on each call.
 * The shared pools are created on first request under their own lock and are kept in static fields
 * from then on. Each ExecutorPool builds its ThreadPoolExecutor only on the first execute or
 * getScheduler, and builds a new one after a shutdown, so callers can keep using a pool object
 * that was stopped. MainThreadExecutor posts to the main looper and tracks nothing.
 */
package com.pelvitix.imeos.util;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    private static ExecutorPool netPool = null;
    private static final Object netLock = new Object();

    private static ExecutorPool singlePool = null;
    private static ExecutorPool computePool = null;
    private static final Map<String, ExecutorPool> namedPools = new HashMap<>();
    private static final Object computeLock = new Object();
    private static final Object namedLock = new Object();

    private static final Object mainLock = new Object();

    /**
     * Each name maps to one single-thread pool kept in namedPools, so tasks sent under the same
     * name run one at a time in the order they were submitted.
     */
    private static TaskExecutor getNamedPool(String name) {
        ExecutorPool pool;
        synchronized (namedLock) {
            pool = namedPools.get(name);
            if (pool == null) {
                pool = new ExecutorPool(1, 1, 5L);
                namedPools.put(name, pool);
            }
        }
        return pool;
    }

    /**
     * 计算线程池
     */
    public static TaskExecutor getComputePool() {
        synchronized (computeLock) {
            if (computePool == null) {
                computePool = new ExecutorPool(2, 2, 10L);
            }
            return computePool;
        }
    }

    /**
     * 主线程执行器
     */
    public static TaskExecutor getMainThread() {
        synchronized (mainLock) {
            return new MainThreadExecutor();
        }
    }

    /**
     * 请求线程池
     */
    public static TaskExecutor getNetPool() {
        synchronized (netLock) {
            if (netPool == null) {
                netPool = new ExecutorPool(3, 3, 10L);
            }
            return netPool;
        }
    }

    /**
     * 单个线程开启的线程池
     */
    public static TaskExecutor getSinglePool() {
        // Every caller gets the same pool, since the name is fixed.
        return getNamedPool("DEFAULT_SINGLE_POOL_NAME");
    }

    private static class ExecutorPool implements TaskExecutor {
        /**
         * Null until the first execute or getScheduler, and replaced after a shutdown.
         */
        private ThreadPoolExecutor executor;

        private final int corePoolSize;
        private final int maxPoolSize;
        /**
         * Passed to ThreadPoolExecutor in milliseconds.
         */
        private final long keepAliveTime;

        private ExecutorPool(int coreSize, int maxSize, long keepAlive) {
            this.corePoolSize = coreSize;
            this.maxPoolSize = maxSize;
            this.keepAliveTime = keepAlive;
        }

        @Override
        public synchronized void cancel(Runnable r) {
            // && binds first, so this returns when there is no executor or when it has already
            // finished shutting down. Otherwise only r is taken out of the queue; the pool, its
            // running tasks and the other queued ones are left alone.
            if (executor == null || executor.isShutdown() && !executor.isTerminating()) {
                return;
            }
            BlockingQueue<Runnable> queue = executor.getQueue();
            queue.remove(r);
        }


        @Override
        public synchronized boolean contains(Runnable r) {
            boolean result = true;
            // Uses the same test as cancel. A live pool answers by looking only at queued tasks,
            // so a task that is already running reports false.
            if (executor == null || executor.isShutdown() && !executor.isTerminating()) {
                result = false;
            } else {
                BlockingQueue<Runnable> queue = executor.getQueue();
                result = queue.contains(r);

            }

            return result;
        }

        @Override
        public synchronized void execute(Runnable command) {
            if (command == null) {
                return;
            }
            if (executor == null || executor.isShutdown()) {

                BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
                ThreadFactory threadFactory = Executors.defaultThreadFactory();
                RejectedExecutionHandler handler = new ThreadPoolExecutor.AbortPolicy();
                // The queue has no bound, so no thread beyond the core size is ever started, and
                // extra tasks wait in first-in first-out order.
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
                        queue, threadFactory, handler);

            }
            executor.execute(command);
        }

        @Override
        public synchronized Scheduler getScheduler() {
            if (executor == null || executor.isShutdown()) {

                BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
                ThreadFactory threadFactory = Executors.defaultThreadFactory();
                RejectedExecutionHandler handler = new ThreadPoolExecutor.AbortPolicy();
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
                        queue, threadFactory, handler);

            }
            // The Scheduler runs Rx work on this executor, which is built first if needed.
            return Schedulers.from(executor);
        }


        @Override
        public synchronized void shutdown() {
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                // shutdownNow interrupts running tasks and returns queued ones undone. The next
                // execute or getScheduler then builds a fresh executor.
                executor.shutdownNow();
            }
        }

        @Override
        public void stop() {
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                executor.shutdownNow();
            }

        }
    }

    private static class MainThreadExecutor implements TaskExecutor {

        public MainThreadExecutor() {
        }

        @Override
        public void cancel(Runnable r) {

        }

        @Override
        public boolean contains(Runnable r) {
            // Posted runnables are not tracked, so contains is always false and cancel does
            // nothing.
            return false;
        }

        @Override
        public void execute(Runnable r) {
            // Each call posts r to the main looper's queue, so it runs later on the main thread
            // even when the caller is already there.
            Handler mainThread = new Handler(Looper.getMainLooper());
            mainThread.post(r);
        }

        @Override
        public Scheduler getScheduler() {
           return  AndroidSchedulers.mainThread();

        }


        @Override
        public void shutdown() {
        }

        @Override
        public void stop() {

        }
    }

    public interface TaskExecutor {
        void cancel(Runnable r);

        boolean contains(Runnable r);

        void execute(Runnable r);

        Scheduler getScheduler();

        void shutdown();

        void stop();
    }
}

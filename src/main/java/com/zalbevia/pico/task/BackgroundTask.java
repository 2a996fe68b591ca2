package com.zalbevia.pico.task;

import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base for one-shot loaders: subclasses implement load(), callers call start(), and the result
 * plus a status code reach the listener on the main thread.
 */
@SuppressWarnings({"unchecked", "WeakerAccess"})
public abstract class BackgroundTask<T> extends AsyncTask<Void, T, T> {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    // Pool grows toward this size only once the bounded work queue below is full.
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + threadNumber.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE =
            new LinkedBlockingQueue<>(4096);

    private static final Executor THREAD_POOL_EXECUTOR;

    // Set to 2 when load() throws.
    private int status = 0;

    private ResultListener<T> resultListener;

    static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS,
                POOL_WORK_QUEUE, THREAD_FACTORY);

        THREAD_POOL_EXECUTOR = threadPoolExecutor;
    }

    /**
     * On the background thread, start loading data. Return the loaded data object.
     *
     * @return The loaded data
     * @throws Exception A possible exception
     */
    protected abstract T load() throws Exception;

    // Any exception from load() is logged rather than rethrown, so the listener still fires, with
    // null data and status 2.
    @Override
    protected T doInBackground(Void... voids) {
        T model = null;
        try {
            model = load();
        } catch (Exception e) {
            // Status is not reset, so a subclass value set earlier is overwritten by 2 on failure.
            status = 2;
            Log.e("Pico-" + this.getClass().getSimpleName(), e.getMessage(), e);
        }

        return model;
    }

    /**
     * Start background task.
     */
    public final void start() {
        // Runs on the shared pool rather than AsyncTask's serial executor, so several tasks may
        // load concurrently; like any AsyncTask, one instance can only be started once.
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    // Lets load() report a status other than 0 or 2 to the listener.
    protected final void setStatus(int status) {
        this.status = status;
    }

    /**
     * Set the ResultListener for when results are received.
     *
     * @param resultListener the ResultListener to set
     */
    public final void setResultListener(ResultListener<T> resultListener) {
        this.resultListener = resultListener;
    }

    // With no listener set by the time the task finishes, the result is dropped.
    @Override
    protected final void onPostExecute(T result) {
        if (resultListener != null) {
            resultListener.onResult(result, status);
        }
    }

    /**
     * Listen for the results of the background task when they become available.
     */
    public interface ResultListener<T> {
        /**
         * The results were received. The status will be 2 if an error occurred and the data
         * will be null.
         *
         * @param result the data that was returned
         * @param status the status of the data
         */
        void onResult(T result, int status);
    }
}

/*
 * Stand-in for the Huawei HMS task API (not served): a finished task, under the short names the
 * app calls: c(listener) adds a success listener, b(listener) a failure listener (each called on
 * the main thread if the task ended that way), g() is isSuccessful, e() the result, d() the
 * exception.
 */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Task<T> {

    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public Task<T> c(OnSuccessListener<? super T> listener) {
        if (exception == null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<T> b(OnFailureListener listener) {
        if (exception != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(exception));
        }
        return this;
    }

    public boolean g() {
        return exception == null;
    }

    public T e() {
        return result;
    }

    public Exception d() {
        return exception;
    }
}

/*
 * Stand-in for the RxLife library (not served): passes events on to the downstream observer
 * until the lifecycle reaches ON_DESTROY, then disposes the upstream. Lifecycle observers are added
 * and removed on the main thread, as androidx.lifecycle requires.
 */
package com.rxjava.rxlife;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

final class LifeObserver<T> extends AtomicReference<Disposable>
        implements Observer<T>, Disposable, LifecycleEventObserver {

    private static final Disposable DISPOSED = Disposable.empty();

    private final Observer<? super T> downstream;
    private final Lifecycle lifecycle;

    LifeObserver(Observer<? super T> downstream, Lifecycle lifecycle) {
        this.downstream = downstream;
        this.lifecycle = lifecycle;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (!compareAndSet(null, d)) {
            d.dispose();
            return;
        }
        onMain(() -> {
            if (isDisposed()) {
                return;
            }
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                dispose();
            } else {
                lifecycle.addObserver(this);
            }
        });
        downstream.onSubscribe(this);
    }

    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            downstream.onNext(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (terminate()) {
            downstream.onError(e);
        }
    }

    @Override
    public void onComplete() {
        if (terminate()) {
            downstream.onComplete();
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            dispose();
        }
    }

    @Override
    public void dispose() {
        Disposable d = getAndSet(DISPOSED);
        if (d != DISPOSED) {
            if (d != null) {
                d.dispose();
            }
            onMain(() -> lifecycle.removeObserver(this));
        }
    }

    @Override
    public boolean isDisposed() {
        return get() == DISPOSED;
    }

    /** Marks the end of the stream; false if it was disposed before. */
    private boolean terminate() {
        if (getAndSet(DISPOSED) == DISPOSED) {
            return false;
        }
        onMain(() -> lifecycle.removeObserver(this));
        return true;
    }

    private static void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            AndroidSchedulers.mainThread().scheduleDirect(action);
        }
    }
}

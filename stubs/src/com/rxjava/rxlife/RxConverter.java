/*
 * Stand-in for the RxLife library (not served): the converter RxLife.to(owner) gives; it wraps the
 * upstream Observable in an ObservableLife bound to the owner's lifecycle.
 */
package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableConverter;

public final class RxConverter<T> implements ObservableConverter<T, ObservableLife<T>> {

    private final Lifecycle lifecycle;

    RxConverter(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public ObservableLife<T> apply(Observable<T> upstream) {
        return new ObservableLife<>(upstream, lifecycle);
    }
}

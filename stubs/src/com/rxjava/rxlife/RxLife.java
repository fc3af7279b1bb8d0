/*
 * Stand-in for the RxLife library (not served): binds an Observable to a lifecycle owner (an
 * activity or a fragment). The converter is passed to to(); what it gives is disposed when the
 * owner reaches ON_DESTROY, so no result reaches a destroyed screen.
 */
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

public final class RxLife {

    private RxLife() {
    }

    public static <T> RxConverter<T> to(LifecycleOwner owner) {
        return new RxConverter<>(owner.getLifecycle());
    }
}

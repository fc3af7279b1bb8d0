/*
 * Stand-in for the RxLife library (not served): the same factory as RxLife under the short name
 * the app calls.
 */
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

public final class f_2 {

    private f_2() {
    }

    public static <T> RxConverter<T> c(LifecycleOwner owner) {
        return RxLife.c(owner);
    }
}

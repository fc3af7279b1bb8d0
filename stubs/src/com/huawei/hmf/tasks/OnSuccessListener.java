/*
 * Stand-in for the Huawei HMS task API (not served).
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}

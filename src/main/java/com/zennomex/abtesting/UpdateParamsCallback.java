/*
 * Listener for the three outcomes of a parameter update.
 */
package com.zennomex.abtesting;

public interface UpdateParamsCallback {
    public void onCancel();

    public void onError(Throwable th);

    public void onSuccess();
}

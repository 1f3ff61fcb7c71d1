/*
 * Callback that receives one typed result object from a background task.
 */
package com.zenlelix.suedtirolFM.interfaces;

public interface AsynchTaskResultReceiver<T> {
    void onReceived(T object);
}

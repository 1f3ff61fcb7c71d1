package com.zenlelix.suedtirolFM.classes;

/**
 * Receives a background task's result together with the tag it was created with.
 */
public abstract class AsynchTaskResultReceiver<T> {
    private Object tag;

    public AsynchTaskResultReceiver(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public abstract void onReceived(T object, Object tag);
}

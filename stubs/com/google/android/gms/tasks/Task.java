/*
 * Stand-in for Play services' Task: the stand-ins finish their work at once, so a Task is already
 * complete and a listener added to it is told straight away.
 */
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return result != null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return isSuccessful() ? null : new IllegalStateException("The task ended without a result");
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}

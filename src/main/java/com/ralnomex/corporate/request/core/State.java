package com.ralnomex.corporate.request.core;

/**
 * Lifecycle of a Command. Commands set FINISHED on success and on failure. The code values are
 * stored and never read here.
 */
public enum State {

    /**
     * A {@link Command state} value indicating the action is ready for executing.
     */
    READY(0),

    /**
     * A {@link Command state} value indicating the action is cancelled and cannot be executed.
     */
    CANCELLED(1),

    /**
     * A {@link Command state} value indicating the action is currently executing.
     */
    EXECUTING(2),

    /**
     * A {@link Command state} value indicating the action has finished its execution.
     * A finished action might not have been succeed.
     */
    FINISHED(3);

    private int code;

    State(int code) {
        this.code = code;
    }

}

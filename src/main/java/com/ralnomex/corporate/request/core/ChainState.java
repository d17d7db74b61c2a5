package com.ralnomex.corporate.request.core;

/**
 * Package-private, so it is visible only inside request.core. The code values are stored and never
 * read here.
 */
enum ChainState {


    /**
     * A {@link StepChain} state value indicating the chain is ready for executing.
     */
    READY(0),

    /**
     * A {@link StepChain} state value indicating the chain is cancelled; no further steps are run.
     */
    CANCELLED(1),

    /**
     * A {@link StepChain} state value indicating the chain is currently executing.
     */
    EXECUTING(2),

    /**
     * A {@link StepChain} state value indicating the chain has finished, either after its last step
     * or after being aborted.
     */
    FINISHED(3);



    private int code;

    ChainState(int code) {
        this.code = code;
    }

}

/*
 * One unit of work in a StepChain, given the previous step's result.
 */
package com.ralnomex.corporate.request.core;

public interface Step {

    void run(Object argument, StepCallback callback);
}

/*
 * A step calls exactly one of these to continue or to stop its chain.
 */
package com.ralnomex.corporate.request.core;

public interface StepCallback {

    void proceed(Object result);

    void abort();
}

/*
 * Profile and session operations: clearing the session outright or for a key, checking or
 * rechecking a boolean flag, verifying two strings, and saving or updating a Customer. Each takes
 * a success callback, an ErrorHandler and a CompletionCallback, and returns a StepChain.
 */
package com.ralnomex.corporate.app.domain.repository;

import com.ralnomex.corporate.account.Customer;

public interface ProfileRepository {
    com.ralnomex.corporate.request.core.StepChain clearSession(SessionClearCallback sessionClearCallback, ErrorHandler errorHandler, CompletionCallback completionCallback);
    com.ralnomex.corporate.request.core.StepChain checkFlag(FlagCallback flagCallback, ErrorHandler errorHandler, CompletionCallback completionCallback);
    com.ralnomex.corporate.request.core.StepChain saveCustomer(Customer customer, AddressListCallback addressListCallback, ErrorHandler errorHandler, CompletionCallback completionCallback);
    com.ralnomex.corporate.request.core.StepChain clearSessionFor(String key, SessionClearCallback sessionClearCallback, ErrorHandler errorHandler, CompletionCallback completionCallback);
    /**
     * The outcome of verify arrives as a boolean through FlagCallback rather than as a return
     * value.
     */
    com.ralnomex.corporate.request.core.StepChain verify(String first, String second, FlagCallback flagCallback, ErrorHandler errorHandler, CompletionCallback completionCallback);
    com.ralnomex.corporate.request.core.StepChain recheckFlag(FlagCallback flagCallback, ErrorHandler errorHandler, CompletionCallback completionCallback);
    com.ralnomex.corporate.request.core.StepChain updateCustomer(Customer customer, AddressListCallback addressListCallback, ErrorHandler errorHandler, CompletionCallback completionCallback);
}

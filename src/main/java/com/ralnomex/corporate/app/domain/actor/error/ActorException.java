package com.ralnomex.corporate.app.domain.actor.error;

/**
 * Thrown when an actor is called with invalid arguments.
 */
public class ActorException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare or catch it.
     */
    public ActorException(String message) {
        super(message);
    }
}

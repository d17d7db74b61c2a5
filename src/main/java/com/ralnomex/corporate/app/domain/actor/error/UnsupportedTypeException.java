/*
 * Actor error whose message names the fully qualified class that the passed request must have.
 */
package com.ralnomex.corporate.app.domain.actor.error;

public class UnsupportedTypeException extends ActorException {
    public UnsupportedTypeException(Class requiredType) {
        super("The passed request must be of type " + requiredType.getName());
    }
}

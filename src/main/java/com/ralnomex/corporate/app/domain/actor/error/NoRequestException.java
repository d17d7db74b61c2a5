/*
 * Actor error whose fixed message states that the actor takes no request object.
 */
package com.ralnomex.corporate.app.domain.actor.error;

public class NoRequestException extends ActorException {
    public NoRequestException() {
        super("The actor doesn't require any request object");
    }
}

/*
 * Base command holding a key, a listener, a step chain and a state that starts at READY. setParams
 * and execute do nothing here; subclasses override them and assign executor before they run it.
 */
package com.ralnomex.corporate.request.core;

import com.ralnomex.corporate.app.domain.actor.ActorListener;

public class Command {
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }


    protected String key = null;

    public ActorListener listener;

    /**
     * Null until a subclass assigns the chain it will run.
     */
    protected StepChain executor = null;
    public State state = State.READY;

    public void setListener(ActorListener listener) {
        this.listener = listener;
    }

    public void setParams(Params params) {
    }

    public void execute(final Params params){
    }
}

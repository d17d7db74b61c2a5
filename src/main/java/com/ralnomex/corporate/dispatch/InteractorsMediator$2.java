/*
 * Failure counterpart of the success runnable: under the owner's listenersByClass lock it
 * unregisters the command, then passes the command, its params and the exception to onActorError
 * on every listener keyed by the command's runtime class. A missing or empty set only logs a
 * warning. deferringListeners is raised while listeners run and cleared before
 * flushDeferredListeners is called.
 */
package com.ralnomex.corporate.dispatch;

import com.draderen.library.util.Logger;
import com.ralnomex.corporate.app.domain.actor.ActorListener;
import com.ralnomex.corporate.request.core.Command;
import com.ralnomex.corporate.request.core.Params;

import java.util.Iterator;
import java.util.Set;

class InteractorsMediator$2 implements Runnable {

    final InteractorsMediator owner;
    final Command action;
    final Params params;
    final Exception error;

    InteractorsMediator$2(final InteractorsMediator owner, final Command action, final Params params, final Exception error) {
        this.owner = owner;
        this.action = action;
        this.params = params;
        this.error = error;

    }

    public void run() {
        // Both delivery runnables lock this same map, so for one mediator their deliveries never
        // interleave.
        synchronized (((InteractorsMediator) owner).listenersByClass) {
            owner.deferringListeners = true;
            owner.unregisterActor(action);
            Class actionClass = action.getClass();
            Set observers = ((InteractorsMediator) owner).listenersByClass.get(actionClass);
            if(observers != null && observers.size() > 0) {
                Iterator observersIterator = observers.iterator();
                while (observersIterator.hasNext()) {
                    ActorListener listener = (ActorListener) observersIterator.next();
                    listener.onActorError(this.action, this.params, this.error);
                }
            } else {
                Logger.warn("No observer registered to observe actions from class " + action.getClass().getName());
            }
            owner.deferringListeners = false;
            owner.flushDeferredListeners();
        }
    }
}

/*
 * Changes a cart entry through the cart repository using a RouteRequest and reports the updated
 * Order to the inherited listener. setParams accepts only RouteRequest, and execute first builds
 * the executor with startRoute and then starts it. Each callback sets the state to FINISHED before
 * notifying, and nothing is reported when no listener is set.
 */
package com.ralnomex.corporate.task.place;

import com.ralnomex.corporate.app.domain.actor.error.UnsupportedTypeException;
import com.ralnomex.corporate.app.domain.repository.CartRepository;
import com.ralnomex.corporate.app.domain.repository.ErrorCallback;
import com.ralnomex.corporate.app.domain.repository.ResultCallback;
import com.ralnomex.corporate.order.Order;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.core.State;
import com.ralnomex.corporate.request.wrap.ContentHolder;

public class RouteTask extends ContentHolder {

    public RouteTask(CartRepository repository) {
        super(repository);
    }

    @Override
    public void setParams(Params params) {
        super.setParams(params);

        if (!(params instanceof RouteRequest)) {
            throw new UnsupportedTypeException(RouteRequest.class);
        }
    }

    private void startRoute(final RouteRequest request) {
        // The destination and radius go to changeOrderEntry unchanged; for a request with radius 5
        // the repository receives 5.
        executor = content.changeOrderEntry(
                request.destination,
                request.radius,
                new ResultCallback() {
                    @Override
                    public void onResult(Order venue, boolean fromCache) {
                        state = State.FINISHED;
                        if (listener != null) {
                            listener.onActorSuccess(RouteTask.this, request, new RouteResult(venue));
                        }
                    }
                },
                new ErrorCallback() {
                    @Override
                    public void onError(Exception e) {
                        state = State.FINISHED;
                        if (listener != null) {
                            listener.onActorError(RouteTask.this, request, e);
                        }
                    }
                }
        );
    }

    @Override
    public void execute(Params params) {
        super.execute(params);

        // A non-RouteRequest reaching this cast throws ClassCastException; the order matters
        // because executor is only assigned inside startRoute.
        startRoute((RouteRequest)params);
        executor.execute();
    }
}

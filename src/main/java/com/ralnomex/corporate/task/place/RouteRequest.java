/*
 * Parameter object with an origin, a destination and an integer radius; RouteTask forwards the
 * destination and radius to the cart repository.
 */
package com.ralnomex.corporate.task.place;

import com.ralnomex.corporate.request.core.Params;

public class RouteRequest extends Params {
    protected String origin, destination;
    protected int radius;

    public RouteRequest(String origin, String destination, int radius) {
        this.origin = origin;
        this.destination = destination;
        this.radius = radius;
    }
}

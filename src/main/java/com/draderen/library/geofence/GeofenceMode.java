/*
 * Four geofence modes: none, add, remove, or remove then add.
 */
package com.draderen.library.geofence;

public enum GeofenceMode {
    NONE,
    ADD,
    REMOVE,
    REMOVE_THEN_ADD
}

/*
 * Four geofence actions: none, add, remove, or remove then add.
 */
package com.draderen.library.geofence;

public enum GeofenceAction {
    NONE,
    ADD,
    REMOVE,
    REMOVE_THEN_ADD
}

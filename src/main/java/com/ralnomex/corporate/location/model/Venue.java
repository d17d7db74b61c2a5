/*
 * Holds one venue's contact details, coordinates, free-form tags and a cached distance as a
 * serializable bean. Coordinates come in through setters, and updateDistance later combines them
 * with a caller's position to set the stored distance. The distance is therefore only as current
 * as the last call to updateDistance or setDistance.
 */
package com.ralnomex.corporate.location.model;

import android.location.Location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Venue implements Serializable {
    protected String name;
    protected String street;
    protected String city;
    protected String state;
    protected String postalCode;
    protected String phone;
    protected String website;
    protected String email;

    /**
     * Meters from the position last passed to updateDistance; it stays 0 until that method or
     * setDistance runs.
     */
    protected float distance;
    /**
     * Both coordinates default to 0.0, so updateDistance measures from that point if they were
     * never set.
     */
    protected double latitude;
    protected double longitude;

    /**
     * Starts as an empty list from the constructor; setTags can replace it with any list, null
     * included.
     */
    protected List<String> tags;

    public Venue() {
        tags = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the live list, so changes the caller makes alter this venue's tags.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * Wraps this venue's latitude and longitude in a temporary Location and stores
     * Location.distanceTo's result, in meters, as the distance, so set the coordinates before
     * calling.
     */
    public void updateDistance(Location location) {
        Location loc = new Location("");
        loc.setLatitude(latitude);
        loc.setLongitude(longitude);
        setDistance(loc.distanceTo(location));
    }
}

/*
 * Success callback for requestVenues, receiving Venue entries and a boolean flag.
 */
package com.ralnomex.corporate.app.domain.repository;

import com.ralnomex.corporate.location.model.Venue;

import java.util.List;

public interface ShopSuccessListener {
    void onSuccess(List<Venue> list, boolean flag);
}

/*
 * Callback used by CartRepository.requestRegions, receiving Region2 entries and a flag.
 */
package com.ralnomex.corporate.app.domain.repository;

import com.ralnomex.corporate.profile.Region2;

import java.util.List;

public interface RegionListCallback {
    void onResult(List<Region2> list, boolean flag);
}

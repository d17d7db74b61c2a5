/*
 * Success callback for requestHomeTiles, receiving CategorySummary items plus a boolean flag.
 */
package com.ralnomex.corporate.app.domain.repository;

import com.ralnomex.corporate.navigation.CategorySummary;

import java.util.List;

public interface HomeTilesSuccessListener {
    void onSuccess(List<CategorySummary> list, boolean flag);
}

/*
 * Receives one page of search results mapped to GalleryData.
 */
package com.ralnomex.corporate.repositories.items.fetch;

import com.ralnomex.corporate.repositories.items.gallery.GalleryData;

public interface JewelSearchCallback {

    void onSearchLoaded(GalleryData data);

}

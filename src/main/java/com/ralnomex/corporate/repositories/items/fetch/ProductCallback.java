/*
 * Receives one product mapped to a GalleryEntry, from either product step.
 */
package com.ralnomex.corporate.repositories.items.fetch;

import com.ralnomex.corporate.repositories.items.gallery.GalleryEntry;

public interface ProductCallback {

    public void onProductLoaded(GalleryEntry product);

}

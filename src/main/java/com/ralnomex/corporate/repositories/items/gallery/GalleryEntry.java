/*
 * A product record with public fields and no accessors, filled by direct assignment. Strings start
 * null, ints 0 and the flag false, while each list starts as a new empty ArrayList.
 */
package com.ralnomex.corporate.repositories.items.gallery;

import com.ralnomex.corporate.model.Variant;

import java.util.ArrayList;
import java.util.List;

/**
 * A product as the item sources parse it, before it becomes a Product2 or a database row. The
 * lists start empty.
 */
public class GalleryEntry {

    /**
     * Public fields are written and read directly, so nothing validates or copies what is
     * assigned.
     */
    public String id;
    public String code;
    public String size;
    public String sku;
    public String name;
    public String brand;
    public String description;
    public String summary;
    public String details;
    public String imageUrl;
    /**
     * Whole numbers only, defaulting to 0.
     */
    public int rating;
    public int stock;
    public String unit;
    public String origin;
    /**
     * Defaults to false.
     */
    public boolean available;

    public List<String> colors = new ArrayList<String>();
    public List<String> sizes = new ArrayList<String>();
    public List<String> images = new ArrayList<String>();
    public List<String> keywords = new ArrayList<String>();
    public List<String> relatedSkus = new ArrayList<String>();
    public List<String> features = new ArrayList<String>();
    public List<String> tags = new ArrayList<String>();
    /**
     * Holds the same Variant type as Product2's variants list, so both classes accept lists with
     * the same element type.
     */
    public List<Variant> variants = new ArrayList<Variant>();
}

/*
 * A Serializable product holder with texts, image URLs, two int values, flags, chosen colour and
 * size, and several lists. Its fields mirror GalleryEntry's, and its variants are the model's
 * Variant objects. Scalar fields start null, 0 or false. Each list starts empty and is replaced by
 * its setter. List getters hand out the live list, so changes made through them stay in the
 * product.
 */
package com.ralnomex.corporate.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product as the screens show it: identity, texts, prices (rating is the current price, stock the original one), and its lists.
 */
public class Product2 implements Serializable {

    /**
     * Strings stay null until their setter is called.
     */
    protected String sku;
    protected String name;
    protected String brand;
    protected String description;
    protected String summary;
    protected String details;
    protected String imageUrl;
    /**
     * Both are ints, so no fraction can be stored in them, and both default to 0.
     */
    protected int rating;
    protected int stock;
    protected String unit;
    protected String origin;
    /**
     * Both flags default to false until set.
     */
    protected boolean available;
    protected boolean giftable;
    protected String thumbnailUrl;
    /**
     * color and size have getters but no setters here, so they stay null unless a subclass sets
     * the protected fields or a reflective mapper fills them.
     */
    protected String color;
    protected String size;
    /**
     * Each list starts empty, so getters return an empty list rather than null until a setter
     * passes null.
     */
    protected List<String> colors = new ArrayList<>();
    protected List<String> sizes = new ArrayList<>();
    protected List<String> images = new ArrayList<>();
    protected List<String> keywords = new ArrayList<>();
    /**
     * Variant is Serializable too, so a product serializes together with its variants.
     */
    protected List<Variant> variants = new ArrayList<>();
    protected List<String> relatedSkus = new ArrayList<>();
    protected List<String> features = new ArrayList<>();
    protected List<String> tags = new ArrayList<>();

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public boolean getAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean getGiftable() {
        return giftable;
    }

    public void setGiftable(boolean giftable) {
        this.giftable = giftable;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    /**
     * Setters keep the reference given without copying it, so the caller's list and this product
     * share the same entries.
     */
    public void setColors(List<String> colors) {
        this.colors = colors;
    }

    public void setSizes(List<String> sizes) {
        this.sizes = sizes;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    /**
     * Returns the live list, so changes made to it by a caller stay in the product.
     */
    public List<Variant> getVariants() {
        return variants;
    }

    /**
     * A null here makes getVariants return null.
     */
    public void setVariants(List<Variant> variants) {
        this.variants = variants;
    }

    public List<String> getRelatedSkus() {
        return relatedSkus;
    }

    public void setRelatedSkus(List<String> relatedSkus) {
        this.relatedSkus = relatedSkus;
    }

    public List<String> getFeatures() {
        return features;
    }

    public void setFeatures(List<String> features) {
        this.features = features;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}

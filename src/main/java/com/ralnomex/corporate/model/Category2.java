/*
 * A Serializable category holder with scalar fields and a list of child categories of the same
 * type. Each setter replaces a field's value or reference, and getChildren hands out the live
 * list.
 */
package com.ralnomex.corporate.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A category or menu entry, with one level of children.
 */
public class Category2 implements Serializable {

    protected String name;
    protected String slug;
    protected String title;
    protected String description;
    /**
     * Defaults to 0 until setPosition is called.
     */
    protected int position;
    protected String imageUrl;
    protected String link;
    /**
     * Defaults to false until setVisible is called.
     */
    protected boolean visible;
    /**
     * Starts as an empty ArrayList, so a fresh category can be iterated without a null check.
     */
    protected List<Category2> children = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns the live list, so adding to it changes this category.
     */
    public List<Category2> getChildren() {
        return children;
    }

    /**
     * Keeps the reference given, which may be null. Serializing fails if that list or any child in
     * it is not Serializable.
     */
    public void setChildren(List<Category2> children) {
        this.children = children;
    }
}

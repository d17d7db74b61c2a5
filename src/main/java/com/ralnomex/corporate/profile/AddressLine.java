package com.ralnomex.corporate.profile;

/**
 * A language of a country (label is its id, text its name).
 */
public class AddressLine {

    protected String label;
    protected String text;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

/*
 * Lists five fallback choices, coded 0 to 4: none, country only, language only, or both in either
 * order. Each label repeats its constant's name.
 */
package com.draderen.library.content;

public enum FallbackStrategy {
    NONE(0, "NONE"),
    COUNTRY(1, "COUNTRY"),
    LANGUAGE(2, "LANGUAGE"),
    COUNTRY_THEN_LANGUAGE(3, "COUNTRY_THEN_LANGUAGE"),
    LANGUAGE_THEN_COUNTRY(4, "LANGUAGE_THEN_COUNTRY");

    private int code;
    private String label;

    FallbackStrategy(int code, String label) {
        this.code = code;
        this.label = label;
    }
}

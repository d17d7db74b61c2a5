/*
 * Lists three sync scopes, coded 0 to 2: none, the reference site only, or all.
 */
package com.draderen.library.content;

public enum SyncMode {
    NONE(0, "NONE"),
    ONLY_REF_SITE(1, "ONLY_REF_SITE"),
    ALL(2, "ALL");

    private int code;
    private String label;

    SyncMode(int code, String label) {
        this.code = code;
        this.label = label;
    }
}

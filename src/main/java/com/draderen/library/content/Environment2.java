/*
 * Lists three environments, DEV, UAT and LIVE, with codes 0 to 2 and matching labels.
 */
package com.draderen.library.content;

public enum Environment2 {
    DEV(0, "DEV"),
    UAT(1, "UAT"),
    LIVE(2, "LIVE");

    private int code;
    private String label;

    Environment2(int code, String label) {
        this.code = code;
        this.label = label;
    }
}

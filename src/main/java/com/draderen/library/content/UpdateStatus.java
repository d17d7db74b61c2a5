/*
 * Lists sync outcomes, coded 0 to 6. Only UPDATED and NO_UPDATE_NEEDED count as success in
 * JsonUtils.isSuccess; the others name the step that failed.
 */
package com.draderen.library.content;

public enum UpdateStatus {
    UPDATED(0, "UPDATED"),
    NO_UPDATE_NEEDED(1, "NO_UPDATE_NEEDED"),
    TIMESTAMP_DOWNLOAD_ERROR(2, "TIMESTAMP_DOWNLOAD_ERROR"),
    CONTENT_DOWNLOAD_ERROR(3, "CONTENT_DOWNLOAD_ERROR"),
    WRITE_FILE_ERROR(4, "WRITE_FILE_ERROR"),
    NO_COUNTRY_LANGUAGE_SELECTED_ERROR(5, "NO_COUNTRY_LANGUAGE_SELECTED_ERROR"),
    UNKNOWN_CONTENT_NAME_ERROR(6, "UNKNOWN_CONTENT_NAME_ERROR");

    private int code;
    private String label;

    UpdateStatus(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Used in error messages; returns the constant's name as written.
     */
    public String getLabel() {
        return label;
    }
}

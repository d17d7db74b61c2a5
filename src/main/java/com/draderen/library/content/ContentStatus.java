/*
 * Holds the result of a sync: one overall status plus per-name statuses for sites and bundles,
 * kept in two maps. Putting a name again replaces its earlier status.
 */
package com.draderen.library.content;

import java.util.HashMap;
import java.util.Map;

public class ContentStatus {

    private UpdateStatus status;
    private Map<String, UpdateStatus> siteStatuses = new HashMap<String, UpdateStatus>();
    private Map<String, UpdateStatus> bundleStatuses = new HashMap<String, UpdateStatus>();

    /**
     * Null until setStatus is called.
     */
    public UpdateStatus getStatus() {
        return status;
    }

    public UpdateStatus getSiteStatus(String name) {
        UpdateStatus s = siteStatuses.get(name);
        // A name never put returns UNKNOWN_CONTENT_NAME_ERROR instead of null, so callers need no
        // null check.
        return s != null ? s : UpdateStatus.UNKNOWN_CONTENT_NAME_ERROR;
    }

    public UpdateStatus getBundleStatus(String name) {
        UpdateStatus s = bundleStatuses.get(name);
        return s != null ? s : UpdateStatus.UNKNOWN_CONTENT_NAME_ERROR;
    }

    public void setStatus(UpdateStatus status) {
        this.status = status;
    }

    public void putSiteStatus(String siteUri, UpdateStatus s) {
        this.siteStatuses.put(siteUri, s);
    }

    public void putBundleStatus(String bundleUri, UpdateStatus s) {
        this.bundleStatuses.put(bundleUri, s);
    }
}

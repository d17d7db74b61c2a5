/*
 * Syncs one site: first each structured content name, then each bundle name, then optionally
 * selects the site. It reports the outcome through the callback by posting to the manager's
 * mainHandler. The first status other than UPDATED or NO_UPDATE_NEEDED stops the run, so later
 * names are not synced. With a null callback the task still syncs but reports nothing.
 */
package com.draderen.library.content;

import java.util.Set;

class UpdateSiteTask implements Runnable {

    final SiteConfig siteConfig;
    final UpdateCallback callback;
    /**
     * When true, the site is selected after all its contents and bundles synced.
     */
    final boolean select;
    final ContentManager client;

    UpdateSiteTask(ContentManager client, SiteConfig siteConfig, UpdateCallback callback, boolean select) {
        this.client = client;
        this.siteConfig = siteConfig;
        this.callback = callback;
        this.select = select;
    }

    @Override
    public void run() {
        try {
            Set<String> scNames = siteConfig.getContentNames();
            for (String scName : scNames) {
                // Update content
                UpdateStatus updateStatus = client.syncSiteJsonContent(scName, siteConfig.getCountryCode(), siteConfig.getLanguageCode());
                if (!JsonUtils.isSuccess(updateStatus)) {
                    // Notify error
                    if (callback != null) {
                        // The error goes out through mainHandler.post, not on the thread running
                        // this task.
                        client.mainHandler.post(new SiteErrorStatusRunnable(this, scName, updateStatus));
                    }
                    return;
                }
            }

            Set<String> bcNames = siteConfig.getBundleNames();
            for (String bcName : bcNames) {
                // Update bundles
                UpdateStatus updateStatus = client.syncSiteBinaryContent(bcName, siteConfig.getCountryCode(), siteConfig.getLanguageCode());
                if (!JsonUtils.isSuccess(updateStatus)) {
                    // Notify error
                    if (callback != null) {
                        client.mainHandler.post(new ContentErrorStatusRunnable(this, bcName, updateStatus));
                    }
                    return;
                }
            }

            if (select) {
                // If requested select this site.
                try {
                    // Reached only if every sync above succeeded, so this task never selects a
                    // site after a failed sync.
                    client.selectSite(siteConfig, true);
                } catch (LottusseException e) {
                    if (callback != null) {
                        client.mainHandler.post(new UpdateFailedRunnable(this, e));
                    }
                    return;
                }
            }

            if (callback != null) {
                client.mainHandler.post(new UpdateCompleteRunnable(this));
            }
        } catch (Exception e) {
            if (callback != null) {
                client.mainHandler.post(new UpdateExceptionRunnable(this, e));
            }
        }
    }
}

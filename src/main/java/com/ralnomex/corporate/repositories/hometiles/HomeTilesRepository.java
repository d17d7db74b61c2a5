/*
 * Reads the "homeTiles" array from the "home" content of the selected site and parses each entry
 * with HomeTileParser. Only the tiles marked ready are passed to the success listener, and any
 * failure goes to the error listener instead. requestHomeTiles just wraps this work in a
 * single-step StepChain and returns it, so nothing is read until the step runs. setContentManager
 * must be called before any request.
 */
package com.ralnomex.corporate.repositories.hometiles;

import com.draderen.library.content.ContentManager;
import com.draderen.library.content.StructuredContent;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;
import com.ralnomex.corporate.request.core.StepChain;
import com.ralnomex.corporate.app.domain.repository.HomeTileRepository;
import com.ralnomex.corporate.app.domain.repository.HomeTilesErrorListener;
import com.ralnomex.corporate.app.domain.repository.HomeTilesOptions;
import com.ralnomex.corporate.app.domain.repository.HomeTilesSuccessListener;
import com.ralnomex.corporate.navigation.CategorySummary;
import com.ralnomex.corporate.repositories.hometiles.parsers.HomeTileParser;
import com.ralnomex.corporate.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements the home tiles repository interface using structured content as data source.
 */
public class HomeTilesRepository implements HomeTileRepository {

    protected ContentManager contentManager;
    public void setContentManager(ContentManager contentManager) {
        this.contentManager = contentManager;
    }

    /**
     * Runs synchronously in requestHomeTiles, so a missing ContentManager surfaces as an exception
     * to the caller, not through the error listener.
     */
    private void requireContentManager() {
        if (contentManager == null) {
            throw new IllegalStateException("Sampleco instance is not set. You must set it before using this repository");
        }
    }

    @Override
    public StepChain requestHomeTiles(final HomeTilesSuccessListener successListener, final HomeTilesErrorListener errorListener,
                                   HomeTilesOptions options) {

        requireContentManager();

        StepChain chain = new StepChain();

        // Step that reads the home tiles from the structured content and keeps the visible ones
        Step step = new Step() {
            @Override
            public void run(Object previousResult, StepCallback callback) {
                try {

                    final List<CategorySummary> result = new ArrayList<CategorySummary>();

                    // Query the selected site for the structured content called "home"
                    StructuredContent content = contentManager.getSelectedSite().getContent("home");
                    JSONArray data = content.getArray("homeTiles");

                    // Tiles keep the order of the array; the parsed "02_order" value is not used
                    // to sort them.
                    for (int i = 0, count = data.length(); i < count; i++) {
                        // The parser calls Integer.parseInt on the optString of "02_order", which
                        // is an empty string when the key is absent. A tile with a missing or
                        // non-numeric order therefore throws NumberFormatException, and the catch
                        // turns that into an error for the whole request.
                        CategorySummary homeTile = HomeTileParser.parseHomeTile(data.getJSONObject(i));
                        // getReady is true only when "03_visible" equals "1" ignoring case; of
                        // three entries with "1", "0" and "1", two tiles are kept.
                        if (homeTile.getReady()) {
                            result.add(homeTile);
                        }
                    }

                    // A null listener just drops that outcome. result and e are final so the
                    // Runnables passed to AppUtils.runOnMainThread can capture them.
                    if (successListener != null) {
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                successListener.onSuccess(result, true);
                            }
                        });
                    }
                }
                catch (final Exception e) {
                    if (errorListener != null) {
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                errorListener.onError(e);
                            }
                        });
                    }
                }
            }
        };
        chain.addStep(step);
        return chain;
    }
}

/*
 * Starts a home-tiles request that reports CategorySummary lists to the success listener or an
 * exception to the error listener, and returns a StepChain.
 */
package com.ralnomex.corporate.app.domain.repository;

public interface HomeTileRepository {
    com.ralnomex.corporate.request.core.StepChain requestHomeTiles(HomeTilesSuccessListener homeTilesSuccessListener, HomeTilesErrorListener homeTilesErrorListener, HomeTilesOptions homeTilesOptions);
}

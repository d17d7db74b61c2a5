/*
 * Declares no methods; it is passed as the options argument of requestHomeTiles.
 */
package com.ralnomex.corporate.app.domain.repository;

public interface HomeTilesOptions {
}

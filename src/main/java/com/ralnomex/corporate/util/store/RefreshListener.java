/*
 * Callback that ContentStore.refreshAll invokes on each still-reachable registered listener.
 */
package com.ralnomex.corporate.util.store;

public interface RefreshListener {

  void onRefresh();

}

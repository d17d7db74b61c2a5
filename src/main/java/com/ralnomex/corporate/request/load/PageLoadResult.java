/*
 * Venue list result whose complete flag says whether all venues were returned.
 */
package com.ralnomex.corporate.request.load;

import com.ralnomex.corporate.location.model.Venue;
import com.ralnomex.corporate.request.core.BaseResult;

import java.util.List;

public class PageLoadResult extends BaseResult{

  public List<Venue> getPages() {
    return pages;
  }

  protected List<Venue> pages;

  /**
   * Both values come from the success callback of the page load command.
   */
  public PageLoadResult(List<Venue> pages, boolean complete) {
    this.pages = pages;
    this.complete = complete;
  }
}

/*
 * Empty result sent to SyncTask's listener on success; it carries no data.
 */
package com.ralnomex.corporate.task.place;

import com.ralnomex.corporate.request.core.BaseResult;

public class SyncResult extends BaseResult {
}

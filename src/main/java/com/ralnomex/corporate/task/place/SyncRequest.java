/*
 * Empty parameter type whose only role is to pass SyncTask's setParams type check.
 */
package com.ralnomex.corporate.task.place;

import com.ralnomex.corporate.request.core.Params;

public class SyncRequest extends Params {
}

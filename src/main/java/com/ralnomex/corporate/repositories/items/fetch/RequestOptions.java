/*
 * Empty marker type for per-request options that each load passes along to its steps.
 */
package com.ralnomex.corporate.repositories.items.fetch;

public interface RequestOptions {
}

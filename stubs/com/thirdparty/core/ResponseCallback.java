/* Stand-in (stubs/): the empty callback type of AccountRepository's error-callback field; nothing calls it. */
package com.thirdparty.core;

public interface ResponseCallback {
}

/* Hybris commerce replacement (stubs/): a receiver for requests that answer with no data. */
package com.hybris.mobile.lib.commerce.response;

import com.hybris.mobile.lib.commerce.data.EmptyResponse;

public interface ResponseReceiverEmpty extends ResponseReceiver<EmptyResponse> {
}

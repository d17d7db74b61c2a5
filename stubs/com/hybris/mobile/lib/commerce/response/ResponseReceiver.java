/* Hybris commerce replacement (stubs/): gets the answer of a request, or its error list. */
package com.hybris.mobile.lib.commerce.response;

import com.hybris.mobile.lib.commerce.data.error.ErrorList;
import com.hybris.mobile.lib.http.response.Response;

public interface ResponseReceiver<T> {
    void onResponse(Response<T> response);

    void onError(Response<ErrorList> response);
}

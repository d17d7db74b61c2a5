/* Hybris commerce replacement (stubs/): the data a request answers with. */
package com.hybris.mobile.lib.http.response;

public class Response<T> {
    private final T data;

    public Response(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}

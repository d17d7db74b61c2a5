/* Hybris commerce replacement (stubs/): one error of an error list. */
package com.hybris.mobile.lib.commerce.data.error;

public class Error {
    private String message;

    public Error(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

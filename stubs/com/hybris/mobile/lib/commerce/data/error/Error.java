/* Hybris commerce replacement (stubs/): one error of an error list. */
package com.hybris.mobile.lib.commerce.data.error;

public class Error {
    private String type;
    private String message;

    public Error(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}

/* Hybris commerce replacement (stubs/): what a failed request answers with. */
package com.hybris.mobile.lib.commerce.data.error;

import java.util.Collections;
import java.util.List;

public class ErrorList {
    private String error;
    private List<Error> errors;

    public ErrorList(String type, String message) {
        error = type;
        errors = Collections.singletonList(new Error(message));
    }

    public String getError() {
        return error;
    }

    public List<Error> getErrors() {
        return errors;
    }
}

/* Hybris commerce replacement (stubs/): the answer of a request that returns no data. */
package com.hybris.mobile.lib.commerce.data;

public class EmptyResponse {
}

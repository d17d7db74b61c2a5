/* Hybris commerce replacement (stubs/): what a token refresh answers with; the app reads nothing of it. */
package com.hybris.mobile.lib.commerce.data;

public class UserInformation {
}

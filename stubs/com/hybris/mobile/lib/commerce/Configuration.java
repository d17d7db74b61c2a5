/*
 * Hybris commerce replacement (stubs/): where the commerce backend is and which catalog, country and language it
 * serves. The in-process backend needs none of it, so the setters keep nothing.
 */
package com.hybris.mobile.lib.commerce;

public class Configuration {
    public void setBackendUrl(String backendUrl) {
    }

    public void setCountryID(String countryID) {
    }

    public void setLanguageID(String languageID) {
    }

    public void setCatalog(String catalog) {
    }

    public void setCatalogId(String catalogId) {
    }

    public void setCatalogVersionId(String catalogVersionId) {
    }

    public void setCatalogAuthority(String catalogAuthority) {
    }

    public void setCatalogIdMainCategory(String catalogIdMainCategory) {
    }
}

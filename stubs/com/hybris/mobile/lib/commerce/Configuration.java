/* Hybris commerce replacement (stubs/): where the commerce backend is and which catalog, country and language it serves. */
package com.hybris.mobile.lib.commerce;

public class Configuration {
    private String backendUrl;
    private String countryID;
    private String languageID;
    private String catalog;
    private String catalogId;
    private String catalogVersionId;
    private String catalogAuthority;
    private String catalogIdMainCategory;

    public void setBackendUrl(String backendUrl) {
        this.backendUrl = backendUrl;
    }

    public void setCountryID(String countryID) {
        this.countryID = countryID;
    }

    public void setLanguageID(String languageID) {
        this.languageID = languageID;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public void setCatalogVersionId(String catalogVersionId) {
        this.catalogVersionId = catalogVersionId;
    }

    public void setCatalogAuthority(String catalogAuthority) {
        this.catalogAuthority = catalogAuthority;
    }

    public void setCatalogIdMainCategory(String catalogIdMainCategory) {
        this.catalogIdMainCategory = catalogIdMainCategory;
    }
}

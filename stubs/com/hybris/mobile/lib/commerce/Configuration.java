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

    public String getBackendUrl() {
        return backendUrl;
    }

    public void setBackendUrl(String backendUrl) {
        this.backendUrl = backendUrl;
    }

    public String getCountryID() {
        return countryID;
    }

    public void setCountryID(String countryID) {
        this.countryID = countryID;
    }

    public String getLanguageID() {
        return languageID;
    }

    public void setLanguageID(String languageID) {
        this.languageID = languageID;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getCatalogVersionId() {
        return catalogVersionId;
    }

    public void setCatalogVersionId(String catalogVersionId) {
        this.catalogVersionId = catalogVersionId;
    }

    public String getCatalogAuthority() {
        return catalogAuthority;
    }

    public void setCatalogAuthority(String catalogAuthority) {
        this.catalogAuthority = catalogAuthority;
    }

    public String getCatalogIdMainCategory() {
        return catalogIdMainCategory;
    }

    public void setCatalogIdMainCategory(String catalogIdMainCategory) {
        this.catalogIdMainCategory = catalogIdMainCategory;
    }
}

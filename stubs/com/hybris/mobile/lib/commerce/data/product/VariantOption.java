/* Hybris commerce replacement (stubs/): one variant of a product. */
package com.hybris.mobile.lib.commerce.data.product;

public class VariantOption {
    private String code;
    private String url;
    private Stock stock;
    private Price priceData;
    private Price originalPrice;
    private String supercategories;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Stock getStock() {
        return stock;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public Price getPriceData() {
        return priceData;
    }

    public void setPriceData(Price priceData) {
        this.priceData = priceData;
    }

    public Price getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(Price originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getSupercategories() {
        return supercategories;
    }

    public void setSupercategories(String supercategories) {
        this.supercategories = supercategories;
    }
}

/* Hybris commerce replacement (stubs/): a voucher applied to a cart. */
package com.hybris.mobile.lib.commerce.data.voucher;

public class Voucher {
    private String code;
    private String voucherCode;
    private String valueFormatted;
    private String valueString;

    public String getCode() {
        return code;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public String getValueFormatted() {
        return valueFormatted;
    }

    public String getValueString() {
        return valueString;
    }
}

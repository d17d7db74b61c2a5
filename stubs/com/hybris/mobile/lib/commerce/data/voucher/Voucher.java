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

    public void setCode(String code) {
        this.code = code;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public String getValueFormatted() {
        return valueFormatted;
    }

    public void setValueFormatted(String valueFormatted) {
        this.valueFormatted = valueFormatted;
    }

    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }
}

/*
 * Maps currency codes to display symbols; get returns null for any code not listed.
 */
package com.ralnomex.corporate.repositories.items.mapper;

import java.util.HashMap;

final class CurrencySymbols extends HashMap<String,String> {

    CurrencySymbols() {

        put("CAD", "CA$");
        put("EUR", "€");
        put("THB", "฿");
        put("USD", "$");
        put("VND", "₫");

    }
}

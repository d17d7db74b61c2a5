/*
 * Callback used by requestVouchersAndCategories, receiving Voucher2 and Category2 lists together
 * with a boolean flag.
 */
package com.ralnomex.corporate.app.domain.repository;

import com.ralnomex.corporate.model.Category2;
import com.ralnomex.corporate.voucher.Voucher2;

import java.util.List;

public interface ItemRequest {
    void onItemsLoaded(List<Voucher2> list, List<Category2> list2, boolean flag);
}

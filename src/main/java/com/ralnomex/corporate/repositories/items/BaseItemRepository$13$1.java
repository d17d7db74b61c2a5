/*
 * Success callback for the cloud category request. It hands the raw JSON response, with the
 * owner's country and language codes, to BaseItemRepository.access$3100, then maps each
 * CategoryModel to a Category2 and posts the list to the main thread.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.model.Category2;
import com.ralnomex.corporate.repositories.items.fetch.CategoriesCallback;
import com.ralnomex.corporate.repositories.items.gallery.CategoryModel;
import com.ralnomex.corporate.repositories.items.mapper.ItemMapper;
import com.ralnomex.corporate.request.core.StepCallback;
import com.ralnomex.corporate.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class BaseItemRepository$13$1 implements CategoriesCallback {
    final StepCallback val$stepCallback;
    final BaseItemRepository$13 this$1;

    BaseItemRepository$13$1(BaseItemRepository$13 this$1, StepCallback stepCallback) {
        this.this$1 = this$1;
        this.val$stepCallback = stepCallback;
    }

    @Override
    public void onCategoriesLoaded(List<CategoryModel> list, JSONObject jsonResponse) {
        BaseItemRepository.access$3100(this.this$1.owner, this.this$1.owner.countryCode, this.this$1.owner.languageCode, jsonResponse);
        List<Category2> outList = new ArrayList();
        // Output keeps input order and size; an empty list from the cloud yields an empty
        // delivered list.
        for (int i = 0; i < list.size(); i++) {
            outList.add(ItemMapper.toCategory(list.get(i)));
        }
        AppUtils.runOnMainThread(new BaseItemRepository$13$1$1(this, outList));
        // The chain ends here after a successful fetch.
        this.val$stepCallback.abort();
    }
}

package com.ralnomex.corporate.ui.screens.itemdetail.view;

import com.ralnomex.corporate.model.Product2;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * build always creates ItemDetailFragmentInjected, so arguments set through this builder are read
 * back under the same "item" key.
 */
public class ItemDetailFragmentBuilder extends FragmentBuilder<ItemDetailFragmentBuilder, ItemDetailFragment> {

    /**
     * Builds and returns a new instance of ItemDetailFragment that has this builder's arguments set to it.
     *
     * @return a new instance of ItemDetailFragment
     */
    public ItemDetailFragment build() {

        ItemDetailFragmentInjected item_detail_fragment_injected = new ItemDetailFragmentInjected();

        item_detail_fragment_injected.setArguments(args);

        return item_detail_fragment_injected;
    }

    public ItemDetailFragmentBuilder withItem(final Product2 item) {
        args.putSerializable ("item", item);
        return this;
    }
}

/*
 * Command base that stores a ShopRepository in the protected field item for subclasses to use.
 */
package com.ralnomex.corporate.request.wrap;

import com.ralnomex.corporate.app.domain.repository.ShopRepository;
import com.ralnomex.corporate.request.core.Command;

public class ItemHolder extends Command {
    protected ShopRepository item;

    public ItemHolder(ShopRepository item){
        this.item = item;
    }
}

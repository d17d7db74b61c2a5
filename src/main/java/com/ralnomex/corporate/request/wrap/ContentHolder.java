/*
 * Command base holding a CartRepository in content, which ItemListLoader uses to request regions.
 */
package com.ralnomex.corporate.request.wrap;

import com.ralnomex.corporate.app.domain.repository.CartRepository;
import com.ralnomex.corporate.request.core.Command;

public class ContentHolder extends Command {
    protected CartRepository content;

    public ContentHolder(CartRepository content){
        this.content = content;
    }
}

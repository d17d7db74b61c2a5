/*
 * Command base storing a HomeTileRepository in the protected field items for subclasses to use.
 */
package com.ralnomex.corporate.request.wrap;

import com.ralnomex.corporate.app.domain.repository.HomeTileRepository;
import com.ralnomex.corporate.request.core.Command;

public class ListHolder extends Command {
    protected HomeTileRepository items;

    public ListHolder(HomeTileRepository items){
        this.items = items;
    }
}

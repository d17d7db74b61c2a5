/*
 * Command base that stores a CheckoutRepository in the protected field entity for subclasses to
 * use.
 */
package com.ralnomex.corporate.request.wrap;

import com.ralnomex.corporate.app.domain.repository.CheckoutRepository;
import com.ralnomex.corporate.request.core.Command;

public class EntityHolder extends Command {
    protected CheckoutRepository entity;

    public EntityHolder(CheckoutRepository entity){
        this.entity = entity;
    }
}

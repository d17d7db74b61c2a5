/*
 * Command base that stores a ProfileRepository in the protected field value for subclasses to use.
 */
package com.ralnomex.corporate.request.wrap;

import com.ralnomex.corporate.app.domain.repository.ProfileRepository;
import com.ralnomex.corporate.request.core.Command;

public class ValueHolder extends Command {
    protected ProfileRepository value;

    public ValueHolder(ProfileRepository value){
        this.value = value;
    }
}

/*
 * Command base holding a CountriesSource in cursor, which DocumentLoader uses to request
 * countries.
 */
package com.ralnomex.corporate.request.wrap;

import com.ralnomex.corporate.app.domain.repository.CountriesSource;
import com.ralnomex.corporate.request.core.Command;

public class CursorHolder extends Command {
    protected CountriesSource cursor;

    public CursorHolder(CountriesSource cursor){
        this.cursor = cursor;
    }
}

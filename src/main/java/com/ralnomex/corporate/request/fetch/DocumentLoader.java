/*
 * Loads a list of Address2 items from a CountriesSource as a command that accepts no parameters.
 * execute hands success and error listeners to requestCountries, keeps the returned executor and
 * then runs it. Either callback marks the command FINISHED and then forwards the outcome, with the
 * params given to execute, to the listener if one is set.
 */
package com.ralnomex.corporate.request.fetch;

import com.ralnomex.corporate.app.domain.actor.error.NoRequestException;
import com.ralnomex.corporate.app.domain.repository.CountriesErrorListener;
import com.ralnomex.corporate.app.domain.repository.CountriesOptions;
import com.ralnomex.corporate.app.domain.repository.CountriesSource;
import com.ralnomex.corporate.app.domain.repository.CountriesSuccessListener;
import com.ralnomex.corporate.profile.Address2;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.core.State;
import com.ralnomex.corporate.request.wrap.CursorHolder;

import java.util.List;

public class DocumentLoader extends CursorHolder {

    public DocumentLoader(CountriesSource cursor) {
        super(cursor);
    }

    @Override
    public void setParams(final Params params) {
        super.setParams(params);
        // this command takes no parameters
        if (!(params == null)) {
            // Any non-null value is refused, and the parent's setParams has already run by the
            // time this throws.
            throw new NoRequestException();
        }
    }

    private void startLoad(final Params params) {
        executor = cursor.requestCountries(new CountriesSuccessListener() {
            @Override
            public void onSuccess(List<Address2> items, boolean complete) {
                // State is set before notifying, so a listener that reads it sees FINISHED; with
                // no listener the result is simply dropped.
                state = State.FINISHED;
                if (listener != null) {
                    listener.onActorSuccess(DocumentLoader.this, params, new DocumentResult(items, complete));
                }
            }
        }, new CountriesErrorListener() {
            @Override
            public void onError(Exception error) {
                state = State.FINISHED;
                if (listener != null) {
                    listener.onActorError(DocumentLoader.this, params, error);
                }
            }
        },
        new CountriesOptions() {
        });
    }

    @Override
    public void execute(final Params params) {
        super.execute(params);
        // Builds a fresh executor for this run; calling executor.execute without it would use a
        // stale or null one.
        startLoad(params);
        executor.execute();
    }
}

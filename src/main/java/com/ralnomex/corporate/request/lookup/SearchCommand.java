/*
 * Command that refreshes one product for a text query through refreshProduct on an item
 * repository. setParams demands SearchParams; execute calls the parent, has startSearch assign the
 * step chain, then runs it. Success wraps the product in a SearchResult and failure forwards the
 * exception; both mark the command FINISHED first, then tell the listener if one is set.
 */
package com.ralnomex.corporate.request.lookup;

import com.ralnomex.corporate.app.domain.actor.error.UnsupportedTypeException;
import com.ralnomex.corporate.app.domain.repository.FailureListener;
import com.ralnomex.corporate.app.domain.repository.ItemRepository;
import com.ralnomex.corporate.app.domain.repository.ListCancelCallback;
import com.ralnomex.corporate.app.domain.repository.SortOrder;
import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.core.State;
import com.ralnomex.corporate.request.wrap.RecordHolder;

public class SearchCommand extends RecordHolder {

    public SearchCommand(ItemRepository item) {
        super(item);
    }

    @Override
    public void setParams(Params params) {
        super.setParams(params);

        // A null argument fails instanceof too, so it throws UnsupportedTypeException.
        if(!(params instanceof SearchParams)) {
            throw new UnsupportedTypeException(SearchParams.class);
        }
    }

    private void startSearch(final SearchParams params) {
        executor = record.refreshProduct(
            params.query,
            new SortOrder() {
                @Override
                public void onProductLoaded(Product2 result, boolean all) {
                    state = State.FINISHED;
                    if (listener != null)
                        listener.onActorSuccess(SearchCommand.this, params, new SearchResult(result));
                }
            },
            new FailureListener() {
                @Override
                public void onFailure(Exception error) {
                    state = State.FINISHED;
                    if (listener != null)
                        listener.onActorError(SearchCommand.this, params, error);
                }
            },
            new ListCancelCallback() {
            }
        );
    }

    @Override
    public void execute(final Params params) {
        super.execute(params);

        // setParams is not called here: other Params types throw at the cast, and null throws when
        // startSearch reads query.
        startSearch((SearchParams) params);

        // Runs the chain startSearch just assigned; the order matters.
        executor.execute();

    }

}

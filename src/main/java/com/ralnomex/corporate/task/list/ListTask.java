/*
 * Runs one category request against the item repository and reports its outcome to the inherited
 * listener. setParams rejects any params other than ListRequest. execute builds a fresh executor
 * through startList and then starts it. Each of the two callbacks marks the task FINISHED before
 * notifying the listener with either a ListResult or the exception.
 */
package com.ralnomex.corporate.task.list;

import com.ralnomex.corporate.app.domain.actor.error.UnsupportedTypeException;
import com.ralnomex.corporate.app.domain.repository.FailureListener;
import com.ralnomex.corporate.app.domain.repository.ItemPriceRequest;
import com.ralnomex.corporate.app.domain.repository.ItemRepository;
import com.ralnomex.corporate.app.domain.repository.ListCancelCallback;
import com.ralnomex.corporate.model.Category2;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.core.State;
import com.ralnomex.corporate.request.wrap.RecordHolder;

import java.util.List;

public class ListTask extends RecordHolder {
    public ListTask(ItemRepository repository) {
        super(repository);
    }

    @Override
    public void setParams(Params params) {
        super.setParams(params);

        // The type check follows the superclass call, and a wrong type is rejected with an
        // UnsupportedTypeException naming ListRequest.
        if (!(params instanceof ListRequest)) {
            throw new UnsupportedTypeException(ListRequest.class);
        }
    }

    private void startList(final ListRequest request) {
        executor = record.requestCategories(
                new ItemPriceRequest() {
                    @Override
                    public void onCategoriesLoaded(List<Category2> items, boolean fromCache) {
                        // State is set before the listener runs, so the listener already sees the
                        // task as finished; with no listener the result is dropped.
                        state = State.FINISHED;
                        if (listener != null) {
                            listener.onActorSuccess(ListTask.this, request, new ListResult(items, fromCache));
                        }
                    }
                },
                new FailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        state = State.FINISHED;
                        if (listener != null) {
                            listener.onActorError(ListTask.this, request, e);
                        }
                    }
                },
                new ListCancelCallback() {}
        );
    }

    @Override
    public void execute(Params params) {
        super.execute(params);

        // startList must run first so the executor field holds this request's executor; the cast
        // throws ClassCastException for any params that are not a ListRequest.
        startList((ListRequest)params);
        executor.execute();
    }
}

/*
 * Loads home tiles through requestHomeTiles on a HomeTileRepository held in the inherited items
 * field. setParams accepts only a null request: setParams(null) passes, while any Params, such as
 * a StatementRequest, throws NoRequestException. execute builds the executor with success, error
 * and cancel callbacks, then starts it.
 */
package com.ralnomex.corporate.statement;

import com.ralnomex.corporate.app.domain.repository.HomeTileRepository;
import com.ralnomex.corporate.app.domain.actor.error.NoRequestException;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.wrap.ListHolder;

public class StatementTask extends ListHolder {

    public StatementTask(HomeTileRepository repository) {
        super(repository);
    }


    @Override public void setParams(Params request) {
        super.setParams(request);

        // This task takes no parameters.
        if (request != null) {
            throw new NoRequestException();
        }
    }


    private void startLoad(Params request) {
        executor = items.requestHomeTiles(
                new StatementTaskSuccessCallback(this, request),
                new StatementTaskErrorCallback(this, request),
                new StatementTaskCancelCallback(this, request));
    }


    @Override public void execute(Params params) {
        super.execute(params);
        // The callbacks keep these params and hand them back unchanged in listener calls.
        startLoad(params);
        // executor is assigned by startLoad just above and must exist before execute().
        executor.execute();
    }

}

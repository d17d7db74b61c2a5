/*
 * Command that loads venues from a shop repository and takes no params. execute calls the parent
 * first, then startLoad builds a step chain through requestVenues with success and error
 * listeners, then runs that chain. Either callback marks the command FINISHED before notifying the
 * listener, so a listener reading state sees the end state.
 */
package com.ralnomex.corporate.request.load;

import com.ralnomex.corporate.app.domain.actor.error.NoRequestException;
import com.ralnomex.corporate.app.domain.repository.ShopErrorListener;
import com.ralnomex.corporate.app.domain.repository.ShopOptions;
import com.ralnomex.corporate.app.domain.repository.ShopRepository;
import com.ralnomex.corporate.app.domain.repository.ShopSuccessListener;
import com.ralnomex.corporate.location.model.Venue;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.core.State;
import com.ralnomex.corporate.request.wrap.ItemHolder;

import java.util.List;

public class PageLoadCommand extends ItemHolder {

    public PageLoadCommand(ShopRepository item) {
        super(item);
    }

    /**
     * The parent runs first; then any non-null params throws NoRequestException, so only null is
     * accepted.
     */
    @Override
    public void setParams(Params params) {
        super.setParams(params);

        // This command takes no params
        if (params != null) {
            throw new NoRequestException();
        }
    }

    /**
     * The success callback wraps the venues and the repository's all flag in a PageLoadResult as
     * its complete flag.
     */
    private void startLoad(final Params params) {
        executor = item.requestVenues(
        new ShopSuccessListener() {
          @Override
          public void onSuccess(List<Venue> result, boolean all) {
            // Set before notifying, so it changes even when no listener is attached.
            state = State.FINISHED;
            if (listener != null)
              listener.onActorSuccess( PageLoadCommand.this, params, new PageLoadResult(result, all));
          }
        },
        new ShopErrorListener() {
          @Override
          public void onError(Exception error) {
            state = State.FINISHED;
            if (listener != null )
              listener.onActorError(PageLoadCommand.this, params, error);
          }
        },
        new ShopOptions() {
        }
    );
  }

    @Override
    public void execute(final Params params) {
        super.execute(params);

        // executor is assigned here, so it must come before executor.execute below, which
        // otherwise finds it null or holding an earlier chain.
        startLoad(params);

        executor.execute();
    }
}

/*
 * Receives the outcome of an actor run: the result on success or the exception on failure, each
 * along with its command and params.
 */
package com.ralnomex.corporate.app.domain.actor;

import com.ralnomex.corporate.request.core.Command;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.core.BaseResult;

public interface ActorListener{
    void onActorSuccess(Command command, Params params, BaseResult result);
    void onActorError(Command command, Params params, Exception e);
}

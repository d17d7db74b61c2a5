/*
 * Runs queued steps one after another, passing each step's result to the next as its argument.
 * Steps are removed from the list as they start, so the list holds only those still to run. For
 * steps A and B: A runs with null; A's proceed(x) runs B with x; B's proceed empties the list and
 * the state becomes FINISHED.
 */
package com.ralnomex.corporate.request.core;

import java.util.ArrayList;

public class StepChain {
    ChainState state = ChainState.READY;
    Step current = null;

    ArrayList<Step> steps = new ArrayList<Step>();

    /**
     * Only a READY chain starts, so a second call does nothing; with no steps it goes straight to
     * FINISHED.
     */
    public void execute(){
        //Check is ready
        if(state != ChainState.READY) return;
        //Run next step
        state = ChainState.EXECUTING;

        runNext(null);
    }


    public void addStep(Step step) {
         steps.add(step);
    }

    /**
     * Takes and removes the head; runNext checks for an empty list before calling it.
     */
    private Step nextStep(){
        final Step next = steps.get(0);
        steps.remove(0);
        return next;
    }

    // Each step passes its result on as the argument of the following one
    private void runNext(Object argument){
        // An empty list is checked first, so a cancelled chain with no steps left still ends as
        // FINISHED.
        if (steps.isEmpty()){
            state = ChainState.FINISHED;
            current = null;
            return;
        }
        if (state == ChainState.CANCELLED){
            return;
        }

        current = nextStep();
        current.run(argument, new StepCallback() {
            @Override
            public void proceed(Object result) {
                runNext(result);
            }

            @Override
            public void abort() {
                // Clears the remaining steps so that no later proceed can run them.
                state = ChainState.FINISHED;
                steps.clear();
                current = null;
            }
        });
    }
}

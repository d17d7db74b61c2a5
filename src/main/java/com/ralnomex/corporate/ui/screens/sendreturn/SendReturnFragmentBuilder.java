/*
 * Creates the injected subclass, typed as SendReturnFragment, with the builder's accumulated
 * argument bundle.
 */
package com.ralnomex.corporate.ui.screens.sendreturn;

import org.androidannotations.api.builder.FragmentBuilder;

public class SendReturnFragmentBuilder extends FragmentBuilder<SendReturnFragmentBuilder, SendReturnFragment>
{

    public SendReturnFragment build()
    {
        // Uses the subclass so that the injection in onCreate and the layout inflation take place.
        SendReturnInjectedFragment fragment = new SendReturnInjectedFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

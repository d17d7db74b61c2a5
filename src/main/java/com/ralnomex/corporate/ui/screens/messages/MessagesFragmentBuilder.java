/*
 * Builder whose build returns a ScreenMessagesFragment, the subclass that injects views, with the
 * accumulated arguments attached.
 */
package com.ralnomex.corporate.ui.screens.messages;

import org.androidannotations.api.builder.FragmentBuilder;

public class MessagesFragmentBuilder extends FragmentBuilder<MessagesFragmentBuilder, MessagesFragment> {

    public MessagesFragment build() {
        MessagesFragment   fragment_ = new ScreenMessagesFragment();
        fragment_.setArguments(args);
        return fragment_;
    }
}

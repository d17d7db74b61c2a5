/*
 * Builds the concrete NewsletterScreen subclass, not the base fragment, and attaches the builder's
 * arguments to it.
 */
package com.ralnomex.corporate.ui.screens.newsletter;

import org.androidannotations.api.builder.FragmentBuilder;

public class NewsletterFragmentBuilder extends FragmentBuilder<NewsletterFragmentBuilder, NewsletterFragment>
{
    @Override
    public NewsletterFragment build()
    {
        NewsletterFragment _fragment = new NewsletterScreen();
        _fragment.setArguments(args);
        return _fragment;
    }
}

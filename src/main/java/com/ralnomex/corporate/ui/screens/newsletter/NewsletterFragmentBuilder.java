package com.ralnomex.corporate.ui.screens.newsletter;

import org.a.a.a.b_2;

public class NewsletterFragmentBuilder extends b_2<NewsletterFragmentBuilder, NewsletterFragment>
{
    public NewsletterFragment a()
    {
        // Always returns the NewsletterScreen subclass, not a bare NewsletterFragment.
        NewsletterFragment _fragment = new NewsletterScreen();
        _fragment.setArguments(a);
        return _fragment;
    }
}

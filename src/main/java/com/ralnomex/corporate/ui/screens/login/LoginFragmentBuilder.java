/*
 * Builds the login fragment with its arguments; build always returns the LoginFragmentWithBindings
 * subclass.
 */
package com.ralnomex.corporate.ui.screens.login;

import org.androidannotations.api.builder.FragmentBuilder;

public class LoginFragmentBuilder extends FragmentBuilder<LoginFragmentBuilder, LoginFragment>
{
	@Override
	public LoginFragment build()
	{
		final LoginFragmentWithBindings fragment_ = new LoginFragmentWithBindings();
		fragment_.setArguments(args);
		return fragment_;
	}

	public LoginFragmentBuilder setComesFromShoppingBag(final boolean comesFromShoppingBag)
	{
		// Same key that injectFragmentArguments reads back in onCreate.
		args.putBoolean("comesFromShoppingBag", comesFromShoppingBag);
		return this;
	}
}

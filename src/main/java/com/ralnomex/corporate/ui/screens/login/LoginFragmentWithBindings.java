/*
 * Subclass that supplies LoginFragment's dependencies and views: onCreate injects preferences,
 * application, mediator and arguments, onCreateView inflates screen_login, and onViewCreated makes
 * the notifier call onViewChanged, which binds the view fields, wires the three buttons and then
 * calls initialize(). Binding in onViewChanged after super.onViewCreated means the base class's
 * onViewCreated runs before any view field is set. onDestroyView clears every view reference after
 * the base class has unregistered its listeners, so the retained fragment holds no old view
 * hierarchy.
 */
package com.ralnomex.corporate.ui.screens.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.dispatch.InteractorsMediatorSingleton;
import com.ralnomex.corporate.main.AppContext_;
import com.ralnomex.corporate.util.MainPreferences;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginFragmentWithBindings extends LoginFragment implements HasViews, OnViewChangedListener
{
	private View rootView;
	private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		// Dependencies are injected while this fragment's notifier is the active one
		final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
		initDependencies(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(final int id)
	{
		// Returns null before onCreateView and after onDestroyView, which the null checks in
		// onViewChanged tolerate.
		return (T) (rootView == null ? null : rootView.findViewById(id));
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// The base class does not override onCreateView, so the platform default returns null and
		// the layout is inflated here.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.screen_login, container, false);
		}

		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		rootView = null;
		mainLayout = null;
		introSessionText = null;
		registerText = null;
		emailField = null;
		passwordField = null;
		sendButton = null;
		rememberButton = null;
		registerButton = null;
	}

	private void initDependencies(final Bundle savedInstanceState)
	{
		// Runs in onCreate, after the fragment is attached, so getActivity() is available.
		appSession = new MainPreferences(this.getActivity());
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		this.injectFragmentArguments();
		appContext = AppContext_.getInstance();
		requestManager = InteractorsMediatorSingleton.getInstance(this.getActivity());
		this.onFormReady();
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Triggers onViewChanged through the listener registered in initDependencies.
		lifecycleHelper.notifyViewChanged(this);
	}

	public static LoginFragmentBuilder builder()
	{
		return new LoginFragmentBuilder();
	}

	@Override
	public void onViewChanged(final HasViews finder)
	{
		mainLayout = (RelativeLayout) finder.internalFindViewById(R.id.main);
		introSessionText = (TextView) finder.internalFindViewById(R.id.tvIntroSession);
		registerText = (TextView) finder.internalFindViewById(R.id.tvIntroRegister);
		emailField = (EditText) finder.internalFindViewById(R.id.etEmail);
		passwordField = (EditText) finder.internalFindViewById(R.id.etPassword);
		sendButton = (Button) finder.internalFindViewById(R.id.btnSend);
		rememberButton = (Button) finder.internalFindViewById(R.id.btnRemember);
		registerButton = (Button) finder.internalFindViewById(R.id.btnRegister);

		if (sendButton != null)
		{
			sendButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final android.view.View view)
				{
					submitIfValid();
				}
			});
		}
		if (rememberButton != null)
		{
			rememberButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final android.view.View view)
				{
					showResetPasswordDialog();
				}
			});
		}
		if (registerButton != null)
		{
			registerButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final android.view.View view)
				{
					openRegisterPage();
				}
			});
		}

		// Called last, once every view field is bound and every click listener is set.
		initialize();
	}

	private void injectFragmentArguments()
	{
		final Bundle args_ = this.getArguments();
		if (args_ != null)
		{
			if (args_.containsKey("comesFromShoppingBag"))
			{
				// Left at its current value when the key is missing, so a retained fragment keeps
				// the earlier flag.
				comesFromShoppingBag = args_.getBoolean("comesFromShoppingBag");
			}
		}
	}
}

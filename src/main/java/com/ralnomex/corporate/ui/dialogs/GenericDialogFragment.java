/*
 * Concrete dialog that wires view binding and its arguments into BaseDialogFragment. onCreate
 * reads preferences and the target screen, and registers for view-change notices on this
 * fragment's own notifier. After the view is created, that notifier calls onViewChanged, which
 * finds the background and main views, hooks the click handler and runs setupDialog.
 */
package com.ralnomex.corporate.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.util.MainPreferences;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 *	Dialog that opens the screen given in its arguments
 *
 */
public final class GenericDialogFragment extends BaseDialogFragment implements HasViews, OnViewChangedListener
{

	private View rootView;

	private final OnViewChangedNotifier eventBus = new OnViewChangedNotifier();

	/**
	 *	Lifecycle
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Swapping in eventBus makes registerOnViewChangedListener inside setupPresenter attach to
		// this fragment's notifier; the previous notifier is restored afterwards.
		OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(eventBus);
		setupPresenter(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(old);
	}

	@Override
	public <T extends View> T internalFindViewById(int id)
	{
		// Returns null before onCreateView and after onDestroyView, so lookups made then yield
		// null views.
		return rootView == null ? null : (T) rootView.findViewById(id);
	}

	/**
	 *	Events
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if(rootView == null) {
			// Fragment's default onCreateView returns null, so in that case the generic dialog
			// layout is inflated.
			rootView = inflater.inflate(R.layout.screen_generic_dialog, container, false);
		}

		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		rootView = null;
		backgroundImage = null;
	}

	private void setupPresenter(Bundle savedInstanceState)
	{
		preferences = new MainPreferences(getActivity());
		OnViewChangedNotifier.registerOnViewChangedListener(this);

		readArguments();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Binding and setupDialog run here, after the view exists, because loadBackground calls
		// getView.
		eventBus.notifyViewChanged(this);
	}

	/**
	 *	Create a builder used to create a new fragment showing a dialog with a particular screen
	 */
	public static GenericDialogBuilder builder()
	{
		return new GenericDialogBuilder();
	}

	/**
	 *	Bind
	 */

	@Override
	public void onViewChanged(HasViews hasViews)
	{
		backgroundImage = hasViews.internalFindViewById(R.id.imgBackground);

		final View rlMain = hasViews.internalFindViewById(R.id.rlMain);
		// The null check lets layouts without rlMain still bind; taps anywhere on rlMain go to
		// onActionClick.
		if (rlMain != null) {
			rlMain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onActionClick(v);
				}
			});
		}

		setupDialog();
	}

	/**
	 *	Read the arguments
	 */
	private void readArguments()
	{
		Bundle args = getArguments();
		if (args != null)
		{
			if (args.containsKey("fragmentToOpen"))
			{
				screenType = (Destination) args.getSerializable("fragmentToOpen");
			}
		}
	}



}

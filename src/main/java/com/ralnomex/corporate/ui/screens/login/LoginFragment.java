/*
 * Drives the login screen: it sends the entered email and password as a ProfileUpdateTask actor,
 * offers a password-reset dialog that sends a ProfileRenameTask, and opens a registration page for
 * some country types. Requests go through the shared InteractorsMediator tagged with requestTag,
 * and results come back through onActorSuccess and onActorError, which switch to the main thread
 * and act only on commands whose key matches that tag. The LoginFragmentWithBindings subclass
 * injects the dependencies and view fields and calls initialize() once views are bound, and
 * onDestroyView undoes what initialize registered.
 */
package com.ralnomex.corporate.ui.screens.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderen.library.content.ContentManager;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.app.domain.actor.ActorListener;
import com.ralnomex.corporate.dispatch.InteractorsMediator;
import com.ralnomex.corporate.request.core.BaseResult;
import com.ralnomex.corporate.request.core.Command;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.profile2.ProfileDeleteRequest;
import com.ralnomex.corporate.profile2.ProfileDeleteTask;
import com.ralnomex.corporate.profile2.ProfileRenameRequest;
import com.ralnomex.corporate.profile2.ProfileRenameTask;
import com.ralnomex.corporate.profile2.ProfileUpdateRequest;
import com.ralnomex.corporate.profile2.ProfileUpdateTask;
import com.ralnomex.corporate.profile2.ProfileVerifiedResult;
import com.ralnomex.corporate.task.place.SyncRequest;
import com.ralnomex.corporate.task.place.SyncTask;
import com.ralnomex.corporate.main.MainActivity;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.repositories.items.exceptions.RepositoryException;
import com.ralnomex.corporate.ui.commonviews.LoaderView_;
import com.ralnomex.corporate.ui.commonviews.LoadingView;
import com.ralnomex.corporate.ui.commonviews.TopBarListener;
import com.ralnomex.corporate.ui.commonviews.TopBarStyle;
import com.ralnomex.corporate.ui.commonviews.TopBarView;
import com.ralnomex.corporate.ui.dialogs.Destination;
import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;
import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;
import com.ralnomex.corporate.util.store.ContentStore;
import com.ralnomex.corporate.util.store.RefreshListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for actor results, content refreshes that reload the translated texts, and clicks on the
 * phone top bar.
 */
public class LoginFragment extends Fragment implements ActorListener, RefreshListener, TopBarListener
{

	/**
	 * Parent that the loading view is added to; this and the view fields below are bound by the
	 * subclass in onViewChanged and set to null again in its onDestroyView.
	 */
	RelativeLayout mainLayout;

	TextView introSessionText;

	TextView registerText;

	EditText emailField;

	EditText passwordField;

	Button sendButton;

	Button rememberButton;

	Button registerButton;

	/**
	 * Set from the fragment arguments before the views exist; after a verified login, true only
	 * goes back, while false also opens the user menu and refreshes all content.
	 */
	boolean comesFromShoppingBag;

	// /////////////////////////////////////////////////////////////////////
	// Instance attributes
	// /////////////////////////////////////////////////////////////////////

	MainApplication appContext;
	/**
	 * Shared mediator that creates task actors and delivers their results to the listeners
	 * registered in initialize.
	 */
	InteractorsMediator requestManager;
	MainPreferences appSession;

	/**
	 * Kept so the retry button in the reset error dialog can resend the same address without
	 * asking again.
	 */
	String pendingEmail = null;
	/**
	 * Tags every request this fragment starts; the callbacks compare it with command.getKey() so
	 * results of the same task classes started by other screens are ignored.
	 */
	String requestTag;
	/**
	 * Created in showLoader, so it stays null until initialize has run.
	 */
	LoadingView loader;

	/**
	 * Retaining the instance keeps the tag, pending email and in-flight request bookkeeping across
	 * activity recreation, while the subclass drops its view references in onDestroyView.
	 */
	public LoginFragment()
	{
		setRetainInstance(true);
		requestTag = String.valueOf(this.hashCode());
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * Runs before the subclass binds the view fields, so only the action bar and the request start
	 * here; view work waits for initialize.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Tablets get no top bar from this screen; phones get a title with a back arrow, whose
		// clicks arrive in onLeftClicked.
		if (!appContext.isTablet())
		{

			TopBarView.installOnActionBar(((MainActivity) getActivity()), TopBarStyle.TITLE_BACK, this,
					AppUtils.isTypeAllowed(appSession.getCountryType().get(), appSession.getCountryId().get()));

			TopBarView.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));

			TopBarView.setTitle(AppUtils.getTranslation("rightMenu", "login").toUpperCase());
		}

		// Starts a ProfileDeleteTask with the current country id each time the view is created; no
		// listener is registered for this class here, so its result is not handled on this screen.
		requestManager.createActorWithParams(ProfileDeleteTask.class, requestTag,
				new ProfileDeleteRequest(this.appSession.getCountryId().get()));

	}

	/**
	 * Builds a new loading view and attaches it to mainLayout; it is later shown and hidden
	 * through loader.showLoader and loader.hideLoader.
	 */
	private void showLoader()
	{
		loader = LoaderView_.build(this.getActivity());
		mainLayout.addView(loader);
	}

	// /////////////////////////////////////////////////////////////////////
	// Custom UI Related
	// /////////////////////////////////////////////////////////////////////

	void initialize()
	{
		// Each registration here is removed in onDestroyView, so initialize must run at most once
		// per view.
		ContentStore.addRefreshListener(this);

		this.requestManager.addListener(this, ProfileUpdateTask.class);
		this.requestManager.addListener(this, ProfileRenameTask.class);
		this.requestManager.addListener(this, SyncTask.class);

		// The loader must exist before any request is sent, since sendLoginRequest and
		// sendPasswordReset call loader.showLoader without a null check.
		showLoader();
		prepareViews();
		applyToolkitStyles();
		// Fills the texts right away, as the ContentStore only calls onRefresh again on later
		// content changes.
		onRefresh();
	}

	private void applyToolkitStyles()
	{
		// Paired with ScreenNavigator.unlockSliding in onDestroyView.
		ScreenNavigator.lockSliding();

		Typography.applyStyle(this.introSessionText, 7);
		Typography.applyStyle(this.registerText, 7);
		Typography.applyStyle(this.emailField, 4);
		Typography.applyStyle(this.passwordField, 4);
		Typography.applyStyle(this.sendButton, 5);
		Typography.applyStyle(this.rememberButton, 7);
		Typography.applyStyle(this.registerButton, 11);
	}

	/**
	 * Re-reads every label and hint from the translation table, so a content refresh while the
	 * screen is open updates the language in place.
	 */
	@Override
	public void onRefresh()
	{
		this.introSessionText.setText(AppUtils.getTranslation("login", "title"));
		this.registerText.setText(AppUtils.getTranslation("login", "register"));
		this.emailField.setHint(AppUtils.getTranslation("login", "email"));
		this.passwordField.setHint(AppUtils.getTranslation("login", "password"));
		this.sendButton.setText(AppUtils.getTranslation("login", "enter"));
		this.rememberButton.setText(AppUtils.getTranslation("login", "forgot"));
		this.registerButton.setText(AppUtils.getTranslation("login", "create"));

	}

	/**
	 * Both fields must be non-empty; otherwise the tap does nothing and shows no message.
	 */
	public void submitIfValid()
	{
		if (emailField.getText().length() > 0 && passwordField.getText().length() > 0)
		{
			sendLoginRequest();
		}

	}

	void sendLoginRequest()
	{
		// The loader stays visible until a ProfileUpdateTask result reaches onActorSuccess or
		// onActorError, which hide it.
		this.loader.showLoader();
		requestManager.createActorWithParams(ProfileUpdateTask.class, requestTag,
				new ProfileUpdateRequest(emailField.getText().toString(), passwordField.getText().toString(),
						this.appSession.getCountryId().get()));

	}

	/**
	 * Asks for an email in an alert dialog; the address is only sent when the positive button is
	 * pressed with a non-empty input.
	 */
	public void showResetPasswordDialog()
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

		builder.setTitle(AppUtils.getTranslation("login", "resetPassQ"));
		builder.setMessage(AppUtils.getTranslation("login", "placeEmailReset"));

		FrameLayout container = new FrameLayout(this.getActivity());
		container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		final EditText input = new EditText(this.getActivity());

		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Margins of 16 dp at the sides and 8 dp above and below, converted to pixels, keep the
		// input clear of the dialog edges.
		params.setMargins(AppUtils.dpToPx(16), AppUtils.dpToPx(8), AppUtils.dpToPx(16), AppUtils.dpToPx(8));
		container.addView(input, params);

		builder.setView(container);

		builder.setNegativeButton(AppUtils.getTranslation("common", "cancel"), null);

		builder.setPositiveButton(AppUtils.getTranslation("login", "send"), new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				String email = input.getText().toString();
				if (email != null && email.length() > 0)
				{
					// Stored before sending so a failed request can be retried from onActorError
					// with the same address.
					pendingEmail = email;
					sendPasswordReset();
				}

			}
		});

		builder.setCancelable(true);
		builder.show();
	}

	/**
	 * Sends a ProfileRenameTask with pendingEmail and the country id; both the first send and the
	 * retry button go through here.
	 */
	void sendPasswordReset()
	{
		this.loader.showLoader();
		requestManager
				.createActorWithParams(ProfileRenameTask.class, requestTag, new ProfileRenameRequest(pendingEmail, (String) this.appSession
						.getCountryId().get()));

	}

	/**
	 * Only country types 4 and 5 lead anywhere; for them the lower-cased ISO code, e.g. "ES"
	 * becomes "es", is looked up in the "mcommerce" global content and its "register" entry names
	 * the page to open.
	 */
	public void openRegisterPage()
	{
		String isoCode = this.appSession.getCountryId().get();
		int typeOfCountry = AppUtils.getCountryType(isoCode);

		if (typeOfCountry == 4 || typeOfCountry == 5)
		{
			JSONObject counties = ContentManager.getInstance().getGlobalContent("mcommerce").getJson();
			if (isoCode != null && counties.has(isoCode.toLowerCase()))
			{
				JSONObject country;
				try
				{
					country = counties.getJSONObject(isoCode.toLowerCase());
					String resource = country.getString("register");

					// The login screen is popped off the back stack before the register page is
					// shown, so back from that page does not return here.
					this.getActivity().getSupportFragmentManager().popBackStack();
					ScreenNavigator.showSecondLevelPage(getActivity(), resource, true);
				}
				catch (JSONException e)
				{

				}
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////
	// Fragment Overriden Methods
	// /////////////////////////////////////////////////////////////////////

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		ScreenNavigator.unlockSliding();
		ContentStore.removeRefreshListener(this);
		// Unregisters the same three task classes that initialize registered, so a destroyed view
		// gets no more results.
		this.requestManager.removeListener(this, ProfileUpdateTask.class);
		this.requestManager.removeListener(this, ProfileRenameTask.class);
		this.requestManager.removeListener(this, SyncTask.class);
	}

	@Override
	public void onActorError(final Command command, Params request, final Exception exception)
	{
		// Callbacks may arrive off the main thread, and the loader and dialogs below must be
		// touched on it.
		AppUtils.runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{

				// SyncTask errors reach this callback too but match no branch, so nothing is shown
				// for them.
				if (command instanceof ProfileRenameTask)
				{
					if (requestTag.equals(command.getKey()))
					{
						// On error ask the user to retry or cancel
						loader.hideLoader();

						AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());

						dlgAlert.setMessage(AppUtils.getTranslation("common", "alertErrorDownloadData"));

						dlgAlert.setNegativeButton(AppUtils.getTranslation("common", "cancel"), new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.cancel();

							}
						});

						dlgAlert.setPositiveButton(AppUtils.getTranslation("common", "ok"), new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.cancel();
								// Retry resends with the stored pendingEmail.
								sendPasswordReset();
							}
						});

						dlgAlert.create();
						dlgAlert.show();
					}
				}
				else if (command instanceof ProfileUpdateTask)
				{
					if (requestTag.equals(command.getKey()))
					{
						loader.hideLoader();

						// An error code of -4 gets a plain bad-credentials message with no retry;
						// every other failure offers to send the login again.
						if (exception instanceof RepositoryException && ((RepositoryException) exception).getCode() == -4)
						{
							AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());

							dlgAlert.setTitle(AppUtils.getTranslation("common", "error")).setMessage(AppUtils.getTranslation("common", "badCredentials"))
									.setCancelable(true).setPositiveButton(AppUtils.getTranslation("common", "ok"), null);

							dlgAlert.create();
							dlgAlert.show();

						}
						else
						{
							AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());

							dlgAlert.setMessage(AppUtils.getTranslation("common", "alertErrorDownloadData"));

							dlgAlert.setNegativeButton(AppUtils.getTranslation("common", "cancel"), new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.cancel();
								}
							});

							dlgAlert.setPositiveButton(AppUtils.getTranslation("common", "ok"), new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.cancel();
									// Retry rebuilds the request from the current field contents,
									// so edits made meanwhile are used.
									sendLoginRequest();
								}
							});

							dlgAlert.create();
							dlgAlert.show();
						}
					}
				}

			}
		});

	}

	@Override
	public void onActorSuccess(final Command command, Params request, final BaseResult result)
	{

		AppUtils.runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{

				// SyncTask successes match neither branch and are ignored here.
				if (command instanceof ProfileRenameTask)
				{
					if (requestTag.equals(command.getKey()))
					{
						loader.hideLoader();

						AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());

						dlgAlert.setMessage(AppUtils.getTranslation("login", "resetPasswordOK")).setCancelable(true)
								.setPositiveButton(AppUtils.getTranslation("common", "ok"), null);

						dlgAlert.create();
						dlgAlert.show();

					}
				}
				else if (command instanceof ProfileUpdateTask)
				{
					if (requestTag.equals(command.getKey()))
					{
						loader.hideLoader();

						// A ProfileUpdateTask is expected to finish with a ProfileVerifiedResult;
						// the cast fails for any other result type.
						ProfileVerifiedResult userResult = (ProfileVerifiedResult) result;

						if (userResult.getVerified())
						{
							// Uses the same tag, so its result would pass the key check, but no
							// branch below handles SyncTask.
							requestManager.createActorWithParams(SyncTask.class, requestTag, new SyncRequest());

							if (comesFromShoppingBag)
							{
								ScreenNavigator.goBack(getActivity());
							}
							else
							{
								ScreenNavigator.goBack(getActivity());
								ScreenNavigator.showUserMenu();
								ContentStore.refreshAll();
							}
						}
						else
						{
							AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());

							dlgAlert.setTitle(AppUtils.getTranslation("common", "error")).setMessage(AppUtils.getTranslation("common", "badCredentials"))
									.setCancelable(true).setPositiveButton(AppUtils.getTranslation("common", "ok"), null);

							dlgAlert.create();
							dlgAlert.show();
						}
					}
				}

			}
		});

	}

	/**
	 * Shows the activity action bar again before leaving the screen.
	 */
	@Override
	public void onLeftClicked(TopBarView topBar)
	{
		((MainActivity) getActivity()).getSupportActionBar().show();
		ScreenNavigator.goBack(getActivity());
	}

	@Override
	public void onTitleClicked(TopBarView topBar)
	{
	}

	@Override
	public void onRightClicked(TopBarView topBar)
	{

	}

	/**
	 * Opens the shopping bag from the top bar.
	 */
	@Override
	public void onShopClicked(TopBarView topBar)
	{
		ScreenNavigator.showDestination(getActivity(), Destination.SHOPPING_BAG);
	}

	/**
	 * Empty hook called by the subclass at the end of dependency injection in onCreate.
	 */
	void onFormReady()
	{

	}

	/**
	 * Empty step called by initialize before the styles are applied.
	 */
	private void prepareViews()
	{
	}

}

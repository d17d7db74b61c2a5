/*
 * Newsletter sign-up screen: the user types an email and postal code, picks one of two gender
 * toggles, accepts the conditions and sends a GET request built from a URL template. The subclass
 * binds the view fields before calling setup. setup shows a loader, registers for content
 * refreshes, styles the views and fills in translated texts through onRefresh. submit validates
 * the form and then either shows the first error in a dialog or calls sendRequest, whose callbacks
 * report the server's outcome in a dialog. The attached flag is raised in setup and cleared in
 * onDestroyView, and it silences those callbacks once the view is gone.
 */
package com.ralnomex.corporate.ui.screens.newsletter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.draderen.library.validation.EmailValidator;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.main.AppContext_;
import com.ralnomex.corporate.main.MainActivity;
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

import java.util.Locale;

public class NewsletterFragment extends Fragment implements RefreshListener, TopBarListener {

	TextView descriptionView;
	RelativeLayout mainLayout;
	TextView emailInput;
	TextView postalCodeInput;
	TextView conditionsLink;
	ToggleButton conditionCheckBox;
	ToggleButton womanToggle;
	ToggleButton manToggle;
	Button sendButton;
	
	ImageButton leftButton;
	TextView titleView;
	
	/**
	 * Source of the country type, id and name and the language used by the top bar and the request
	 * URL. The subclass assigns it in onCreate, before onViewCreated reads it.
	 */
	MainPreferences newsletterService;
	
	LoadingView loader;
	
	/**
	 * True from setup until onDestroyView. The request callbacks check it, so a response that
	 * arrives after the view is destroyed shows no dialog and leaves the loader alone.
	 */
	boolean attached;

	public NewsletterFragment(){
		// Keeps this instance, and so its field values, when the hosting activity is recreated,
		// for example on rotation.
		setRetainInstance(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// On phones the title and back arrow live on the activity's action bar. On tablets the
		// layout's own leftButton and titleView take that role, set up in setupLeftButton,
		// styleViews and onRefresh.
		if (!AppContext_.getInstance().isTablet()){
			TopBarView.installOnActionBar((MainActivity)getActivity(), TopBarStyle.TITLE_BACK, this, AppUtils.isTypeAllowed(newsletterService.getCountryType().get(),newsletterService.getCountryId().get()));
			TopBarView.setTitle(AppUtils.getTranslation("rightMenu", "newsletter"));
			TopBarView.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
		}
	}

	/**
	 * Runs once the view fields are bound. showLoader adds the loader to mainLayout and sets
	 * attached, and onRefresh at the end fills the texts for the first time, as it does again on
	 * each later content refresh.
	 */
	void setup() {
		showLoader();

		ContentStore.addRefreshListener(this);

		setupLeftButton();
		
		styleViews();
		
		onRefresh();
	}

	private void showLoader() {
		attached = true;
		// Kept in loader so that sendRequest and the request callbacks can show and hide it.
		loader = LoaderView_.build(getActivity());
		mainLayout.addView(loader);
	}
	
	private void setupLeftButton(){
		// Only tablets wire the in-layout back button, which does what the action-bar arrow does
		// by calling onLeftClicked with no top bar.
		if (AppContext_.getInstance().isTablet()){
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onLeftClicked(null);
					
				}
			});
		}
	}

	private void styleViews() {
		// Stops the side menu from sliding while this screen is shown; onDestroyView unlocks it
		// again.
		ScreenNavigator.lockSliding();

		Typography.applyStyle(descriptionView, 7);
		Typography.applyStyle(emailInput, 4);
		Typography.applyStyle(postalCodeInput, 4);
		Typography.applyStyle(womanToggle, 11);
		Typography.applyStyle(manToggle, 11);
		Typography.applyStyle(sendButton, 5);
		Typography.applyStyle(conditionsLink, 18);

		if (AppContext_.getInstance().isTablet()){
			Typography.applyStyle(titleView, 8);
		}
	}

	void resetState() {

	}

	@Override
	public void onRefresh() {

		descriptionView.setText(AppUtils.getTranslation("newsletter", "title"));
		emailInput.setHint(AppUtils.getTranslation("newsletter", "email"));
		postalCodeInput.setHint(AppUtils.getTranslation("newsletter", "postalcode"));
		womanToggle.setText(AppUtils.getTranslation("newsletter", "woman"));
		womanToggle.setTextOn(AppUtils.getTranslation("newsletter", "woman"));
		womanToggle.setTextOff(AppUtils.getTranslation("newsletter", "woman"));
		manToggle.setText(AppUtils.getTranslation("newsletter", "man"));
		manToggle.setTextOn(AppUtils.getTranslation("newsletter", "man"));
		manToggle.setTextOff(AppUtils.getTranslation("newsletter", "man"));
		sendButton.setText(AppUtils.getTranslation("newsletter", "send"));
		conditionsLink.setText(AppUtils.getTranslation("newsletter", "conditions"));

		if (AppContext_.getInstance().isTablet()){
			titleView.setText(AppUtils.getTranslation("rightMenu", "newsletter"));
		}

	}

	public void openConditions() {
		ScreenNavigator.showDestinationThirdLevel(getActivity(), Destination.CONDITIONS);
	}

	/**
	 * A ToggleButton flips its own checked state before this click handler runs. Forcing it back
	 * to checked means a second tap on the chosen option keeps it chosen, so the two toggles act
	 * as a radio pair: the chosen one is white and the other is T11.
	 */
	public void selectWoman() {
		manToggle.setChecked(false);
		womanToggle.setChecked(true);
		womanToggle.setTextColor(getResources().getColor(R.color.white));
		manToggle.setTextColor(getResources().getColor(R.color.T11));
	}

	/**
	 * Mirror of selectWoman for the man toggle.
	 */
	public void selectMan() {
		womanToggle.setChecked(false);
		manToggle.setChecked(true);
		manToggle.setTextColor(getResources().getColor(R.color.white));
		womanToggle.setTextColor(getResources().getColor(R.color.T11));
	}

	public void submit() {


		// The checks run in a fixed order and only the first failure is reported. With a bad email
		// and an empty postal code, only the email error appears. An errorMsg that is still empty
		// afterwards means every check passed.
		String errorMsg = "";
		if( !EmailValidator.isValid( emailInput.getText().toString() ) ){
			errorMsg = AppUtils.getTranslation("newsletter", "error1");
		}else if( postalCodeInput.getText().toString().length() == 0){
			errorMsg =  AppUtils.getTranslation("newsletter", "error2");
		}else if( !womanToggle.isChecked() && !manToggle.isChecked() ){
			errorMsg =  AppUtils.getTranslation("newsletter", "error3");
		}else if( !conditionCheckBox.isChecked() ){
			errorMsg = AppUtils.getTranslation("newsletter", "error4");
		}

		if (errorMsg.equalsIgnoreCase("")){
			sendRequest();
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(errorMsg)
			.setPositiveButton( AppUtils.getTranslation("common", "ok"), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.cancel();
				}
			});
			builder.create();
			builder.show();
		}
	}

	private void sendRequest(){
		loader.showLoader();
		// Gender defaults to F and becomes M only when the man toggle is checked; submit has
		// already made sure that one of the two is checked.
		String gender = "F";
		if (manToggle.isChecked()){
			gender = "M";
		}

		// Each placeholder in the configured template is replaced by plain text substitution. The
		// email and postal code go through Uri.encode, so a postal code typed as 28 001 is sent as
		// 28%20001, while the country, language and gender values are inserted as they are.
		// [COUNTRYCODE] comes from the device locale, not from the country kept in preferences.
		String webserviceURL = AppUtils.getWebservice("newsletter");			
		webserviceURL = webserviceURL.replace("[IDCOUNTRY]", AppUtils.countryNameToId(newsletterService.getCountryName().get()));			
		webserviceURL = webserviceURL.replace("[IDLANGUAGE]", AppUtils.languageCodeToId(newsletterService.getLanguageId().get()));
		webserviceURL = webserviceURL.replace("[MAIL]", Uri.encode(emailInput.getText().toString()));
		webserviceURL = webserviceURL.replace("[POSTALCODE]", Uri.encode(postalCodeInput.getText().toString()));
		webserviceURL = webserviceURL.replace("[COUNTRYCODE]", Locale.getDefault().getCountry());
		webserviceURL = webserviceURL.replace("[GENDER]", gender);
		// Method 0 is a Volley GET, and the response body reaches the listener as a string on the
		// main thread.
		StringRequest req = new StringRequest(0,
				webserviceURL,
				new Response.Listener<String>() {
			@Override
			public void onResponse(final String response) {
				if (!attached){
					return;
				}
				loader.hideLoader();
				// 0 shows the registerOK text and -2 shows registerDuplicated. -1, any other code,
				// or no parsable code at all shows serverError.
				String resultCode = AppUtils.parseResultCode(response);
				String message = "";
				if (resultCode != null){
					if (resultCode.equalsIgnoreCase("0")){
						message = AppUtils.getTranslation("newsletter", "registerOK");
					} else if (resultCode.equalsIgnoreCase("-1")){
						message = AppUtils.getTranslation("newsletter", "serverError");
					} else if (resultCode.equalsIgnoreCase("-2")){
						message = AppUtils.getTranslation("newsletter", "registerDuplicated");
					} else {
						message = AppUtils.getTranslation("newsletter", "serverError");
					}
				} else {
					message = AppUtils.getTranslation("newsletter", "serverError");
				}
				final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(message)
				.setPositiveButton( AppUtils.getTranslation("common", "ok"), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
					}
				});
				builder.create();
				builder.show();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {
				// Network and HTTP failures get the same serverError dialog as an unreadable
				// response.
				if (!attached){
					return;
				}
				loader.hideLoader();
				final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(AppUtils.getTranslation("newsletter", "serverError"))
				.setPositiveButton(AppUtils.getTranslation("common", "ok"), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
					}
				});
				builder.create();
				builder.show();
			}
		});

		// The shared application queue runs the request asynchronously. sendRequest returns at
		// once, and the loader keeps showing until a callback hides it.
		AppContext_.getInstance().getRequestQueue().add(req);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Cleared before the subclass nulls the view references, so late request callbacks return
		// early. The refresh listener is removed so that onRefresh is no longer called on a
		// destroyed view.
		attached = false;
		// Enable menu sliding
		ScreenNavigator.unlockSliding();

		ContentStore.removeRefreshListener(this);
	}

	@Override
	public void onLeftClicked(TopBarView topBarView) {
		((MainActivity)getActivity()).getSlidingMenu().showContent();
		ScreenNavigator.goBack(getActivity());
		
	}

	@Override
	public void onRightClicked(TopBarView topBarView) {
		
	}

	@Override
	public void onTitleClicked(TopBarView topBarView) {
		
	}

	@Override
	public void onShopClicked(TopBarView topBarView) {
		// The top bar's shop button opens the shopping bag.
		ScreenNavigator.showDestination(getActivity(), Destination.SHOPPING_BAG);
		
	}
}

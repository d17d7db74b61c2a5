/*
 * Builds a scrolling settings panel entirely in code. It has a push on/off toggle row, then
 * label/value rows for MID, token, last check-in and library version, split by one-pixel grey
 * lines. Values are read from PreferenceStore and GeofenceManager when the layout is built. The
 * toggle hands enabling or disabling to BackgroundTaskRunner so that work leaves the UI thread.
 * The view registers as a CampaignListener on the GeofenceManager singleton and re-reads the
 * stored toggle state, token and check-in text on some callbacks.
 */
package com.draderen.library.geofence;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * A view composed of a push toggle row and four pairs of label/value that shows information about 
 * the library. Can be used directly or may be used embedded on a {@link Dialog} using the 
 * convenience {@link #createDialog(Context, OnClickListener, OnClickListener)}
 */
public class CommPreferencesView extends ScrollView implements CampaignListener {
	
	/**
	 * Label texts are static, so every instance shares them. Only buildLayout reads the row
	 * labels, and only createDialog reads the title, so changing them later does not update views
	 * already built.
	 */
	private static String commPreferencesTitle = "Communication Prefs";
	private static String pushNotificationsLabel = "Push Notifications:";
	private static String midLabel = "MID:";
	private static String tokenLabel = "Token:";
	private static String lastCheckinLabel = "Last Check-in:";
	private static String versionLabel = "Lib Version:";
	
	/**
	 * Set the header title UI label localizable content.
	 * @param title
	 */
	public static void setCommPreferencesLocalizableString(String title) {
		commPreferencesTitle = title;
	}
	
	/**
	 * Like the other label setters, this takes effect only for views built after the call.
	 */
	public static void setPushNotificationsLocalizableString(String label) {
		pushNotificationsLabel = label;
	}

	public static void setMidLocalizableString(String label) {
		midLabel = label;
	}
	
	public static void setTokenLocalizableString(String label) {
		tokenLabel = label;
	}
	
	public static void setLastCheckinLocalizableString(String label) {
		lastCheckinLabel = label;
	}
	
	public static void setVersionLocalizableString(String label) {
		versionLabel = label;
	}

	/**
	 * Builds the full view tree straight away, so every getter below returns a created view once
	 * the constructor returns.
	 */
	public CommPreferencesView(Context context) {
		super(context);
		buildLayout(context);
		
	}
	
	/**
	 * The child views are created in buildLayout and exposed so callers can restyle them or attach
	 * listeners. createDialog uses this for the MID and token values.
	 */
	private TextView enablePushTitleTextView = null;
	public TextView getEnablePushTitleTextView() {
		return enablePushTitleTextView;
	}
	
	/**
	 * Package-private and read from the click listener's anonymous classes. Its enabled state is
	 * what stops overlapping enable or disable requests.
	 */
	ToggleButton enablePushToggleButton = null;
	public ToggleButton getEnablePushToggleButton() {
		return enablePushToggleButton;
	}

	
	private TextView midTitleTextView = null;
	public TextView getMidTitleTextView() {
		return midTitleTextView;
	}
	
	private TextView midContentTextView = null;
	public TextView getMidContentTextView() {
		return midContentTextView;
	}
	
	private TextView tokenTitleTextView = null;
	public TextView getTokenTitleTextView() {
		return tokenTitleTextView;
	}
	
	private TextView tokenContentTextView = null;
	public TextView getTokenContentTextView() {
		return tokenContentTextView;
	}	
	
	private TextView lastCheckinTitleTextView = null;
	public TextView getLastCheckinTitleTextView() {
		return lastCheckinTitleTextView;
	}
	
	private TextView lastCheckinContentTextView = null;
	public TextView getLastCheckinContentTextView() {
		return lastCheckinContentTextView;
	}

	private TextView versionTitleTextView = null;
	public TextView getVersionTitleTextView() {
		return versionTitleTextView;
	}
	
	private TextView versionContentTextView = null;
	public TextView getVersionContentTextView() {
		return versionContentTextView;
	}

	private void buildLayout(final Context context) {
		// Registers as a listener during construction, before the view is attached.
		// onAttachedToWindow registers again and onDetachedFromWindow removes it.
		GeofenceManager.getInstance().addListener(this);
		// Density turns the constants below into pixels. At density 2.0, 5 * scale gives a 10 px
		// top margin and 10 * scale a 20 px right margin. The int cast truncates, so at 1.5, 5 *
		// 1.5 = 7.5 becomes 7.
		final float scale = context.getResources().getDisplayMetrics().density;
		
		
		// Build the layout
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setBackgroundColor(Color.TRANSPARENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);


		// Enable disable region information
		RelativeLayout enablePushLayout = new RelativeLayout(context);
		// Adding the row first makes LinearLayout attach LinearLayout.LayoutParams to it, which is
		// why the cast on the next line succeeds and the margin can be set on that object.
		linearLayout.addView(enablePushLayout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams enablePushLayoutParams = (LinearLayout.LayoutParams) enablePushLayout.getLayoutParams();
		enablePushLayoutParams.topMargin = (int) (5 * scale);
		
		// The title uses the platform medium text appearance. The toggle's ON/OFF captions are
		// fixed strings with no localizable setter.
		enablePushTitleTextView = new TextView(context);
		enablePushTitleTextView.setText(pushNotificationsLabel);
		// The fixed ids 10000 to 10009 exist so RelativeLayout rules can refer to sibling views by
		// id.
		enablePushTitleTextView.setId(10000);
		enablePushTitleTextView.setTextAppearance(context, android.R.style.TextAppearance_Medium);

		enablePushToggleButton = new ToggleButton(context);
		enablePushToggleButton.setId(10001);
		enablePushToggleButton.setTextOn("ON");
		enablePushToggleButton.setTextOff("OFF");
		
		// The label fills the width but sits LEFT_OF the toggle (id 10001), so it takes whatever
		// space the right-aligned toggle leaves.
		RelativeLayout.LayoutParams enablePushLabelLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		enablePushLabelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		enablePushLabelLayoutParams.addRule(RelativeLayout.LEFT_OF, 10001);

		RelativeLayout.LayoutParams enablePushToggleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		enablePushToggleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		enablePushToggleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		enablePushLayout.addView(enablePushToggleButton, enablePushToggleLayoutParams);

		enablePushLayout.addView(enablePushTitleTextView, enablePushLabelLayoutParams);
		
		// The initial checked state comes from the stored flag, which reads as true when the key
		// was never written.
		enablePushToggleButton.setChecked(PreferenceStore.getMmmEnabled(context));
		enablePushToggleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Disabled at once so repeated taps cannot queue more requests. Only refreshState
				// turns it back on, either when posted after an exception or from the onHide,
				// onCampaignClicked and onCampaignDeleted callbacks.
				enablePushToggleButton.setEnabled(false);
				// Shared by both branches. It resets the toggle from storage instead of just
				// flipping it back, so the shown state matches whatever the failed call left
				// stored.
				final Runnable resyncToggle = new Runnable() {
					@Override
					public void run() {
						refreshState(false);
					}
				};
				// By the time onClick runs, the ToggleButton has already switched its checked
				// state, so checked means the user has just asked to turn pushes on.
				if(enablePushToggleButton.isChecked()) {
					// Enabling and disabling run off the UI thread. On an exception the toggle
					// is resynced from storage on the UI thread.
					BackgroundTaskRunner.execute(new Runnable() {

						@Override
						public void run() {
							try {
								try {
									GeofenceManager.getInstance().enablePush();
								} catch (Exception e) {
									Log.e("MMM_LIBRARY", "Error enabling pushes", e);
									// post() runs resyncToggle on the view's UI thread. This catch
									// block runs on a pool thread, which must not touch views.
									CommPreferencesView.this.post(resyncToggle);
								}
								
							} finally {
								
							}
						}
					});					
				} else {
					// Same pattern for turning pushes off: the call runs on the background pool,
					// and any exception is logged and answered by resyncing the toggle on the UI
					// thread.
					BackgroundTaskRunner.execute(new Runnable() {

						@Override
						public void run() {
							try {
								try {
									GeofenceManager.getInstance().disablePush();
								} catch (Exception e) {
									Log.e("MMM_LIBRARY", "Error disabling pushes", e);
									CommPreferencesView.this.post(resyncToggle);
								}
								
							} finally {
								
							}
						}
					});					
				}
			}
		});
		
		View enablePushSeparator = new View(context);
		enablePushSeparator.setBackgroundColor(Color.LTGRAY);

		// Each separator is a plain View one pixel high, not scaled by density, with a light grey
		// background and the same 5 * scale top margin.
		linearLayout.addView(enablePushSeparator, LayoutParams.FILL_PARENT, 1);
		LinearLayout.LayoutParams enablePushSeparatorLayoutParams = (LinearLayout.LayoutParams) enablePushSeparator.getLayoutParams();
		enablePushSeparatorLayoutParams.topMargin = (int) (5 * scale);

		
		// MID information 
		RelativeLayout midLayout = new RelativeLayout(context);
		linearLayout.addView(midLayout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams midLayoutParams = (LinearLayout.LayoutParams) midLayout.getLayoutParams();
		midLayoutParams.topMargin = (int) (5 * scale);
		
		midTitleTextView = new TextView(context);
		midTitleTextView.setText(midLabel);
		midTitleTextView.setId(10002);
		midTitleTextView.setTextAppearance(context, android.R.style.TextAppearance_Medium);

		midContentTextView = new TextView(context);
		midContentTextView.setId(10003);
		// The value text is right-aligned so it sits against the row's right edge while the title
		// stays on the left.
		midContentTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// Reading the MID creates and stores one if none exists yet, so building this view can
		// write to preferences.
		midContentTextView.setText(PreferenceStore.getMID(context));

		RelativeLayout.LayoutParams midTitleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		midTitleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		midTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		midTitleLayoutParams.rightMargin = (int) (10 * scale);

		// The value fills the width to the RIGHT_OF its title (id 10002), and the title's 10 *
		// scale right margin is the gap between them. The token, check-in and version rows repeat
		// this pattern with their own id pairs.
		RelativeLayout.LayoutParams midContentLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		midContentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		midContentLayoutParams.addRule(RelativeLayout.RIGHT_OF, 10002);
		midLayout.addView(midContentTextView, midContentLayoutParams);

		midLayout.addView(midTitleTextView, midTitleLayoutParams);
		
		RelativeLayout.LayoutParams midSeparatorLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		midSeparatorLayoutParams.topMargin = (int) (5 * scale);
		


		View midSeparator = new View(context);
		midSeparator.setBackgroundColor(Color.LTGRAY);

		linearLayout.addView(midSeparator, LayoutParams.FILL_PARENT, 1);
		LinearLayout.LayoutParams midSeparatorLayoutParams2 = (LinearLayout.LayoutParams) midSeparator.getLayoutParams();
		midSeparatorLayoutParams2.topMargin = (int) (5 * scale);

		// Token information 
		RelativeLayout tokenLayout = new RelativeLayout(context);
		linearLayout.addView(tokenLayout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams tokenLayoutParams = (LinearLayout.LayoutParams) tokenLayout.getLayoutParams();
		tokenLayoutParams.topMargin = (int) (5 * scale);
		
		tokenTitleTextView = new TextView(context);
		tokenTitleTextView.setText(tokenLabel);
		tokenTitleTextView.setId(10004);
		tokenTitleTextView.setTextAppearance(context, android.R.style.TextAppearance_Medium);

		tokenContentTextView = new TextView(context);
		tokenContentTextView.setId(10005);
		tokenContentTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// The token reads as an empty string when none is stored, which leaves the value blank.
		tokenContentTextView.setText(PreferenceStore.getToken(getContext()));

		RelativeLayout.LayoutParams tokenTitleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tokenTitleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tokenTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tokenTitleLayoutParams.rightMargin = (int) (10 * scale);

		RelativeLayout.LayoutParams tokenContentLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tokenContentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tokenContentLayoutParams.addRule(RelativeLayout.RIGHT_OF, 10004);
		tokenLayout.addView(tokenContentTextView, tokenContentLayoutParams);

		tokenLayout.addView(tokenTitleTextView, tokenTitleLayoutParams);
		

		View tokenSeparator = new View(context);
		tokenSeparator.setBackgroundColor(Color.LTGRAY);

		linearLayout.addView(tokenSeparator, LayoutParams.FILL_PARENT, 1);
		LinearLayout.LayoutParams tokenSeparatorLayoutParams2 = (LinearLayout.LayoutParams) tokenSeparator.getLayoutParams();
		tokenSeparatorLayoutParams2.topMargin = (int) (5 * scale);

		

		// Last check-in information 
		RelativeLayout lastCheckinLayout = new RelativeLayout(context);
		linearLayout.addView(lastCheckinLayout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams lastCheckinLayoutParams = (LinearLayout.LayoutParams) lastCheckinLayout.getLayoutParams();
		lastCheckinLayoutParams.topMargin = (int) (5 * scale);
		
		lastCheckinTitleTextView = new TextView(context);
		lastCheckinTitleTextView.setText(lastCheckinLabel);
		lastCheckinTitleTextView.setId(10006);
		lastCheckinTitleTextView.setTextAppearance(context, android.R.style.TextAppearance_Medium);

		lastCheckinContentTextView = new TextView(context);
		lastCheckinContentTextView.setId(10007);
		lastCheckinContentTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// Shown as the stored string unchanged, empty when never written. onHide and
		// onCampaignDeleted re-read it later.
		lastCheckinContentTextView.setText(PreferenceStore.getLastCheckIn(getContext()));

		RelativeLayout.LayoutParams lastCheckinTitleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lastCheckinTitleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		lastCheckinTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lastCheckinTitleLayoutParams.rightMargin = (int) (10 * scale);

		RelativeLayout.LayoutParams lastCheckinContentLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lastCheckinContentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		lastCheckinContentLayoutParams.addRule(RelativeLayout.RIGHT_OF, 10006);
		lastCheckinLayout.addView(lastCheckinContentTextView, lastCheckinContentLayoutParams);

		lastCheckinLayout.addView(lastCheckinTitleTextView, lastCheckinTitleLayoutParams);

		View lastCheckinSeparator = new View(context);
		lastCheckinSeparator.setBackgroundColor(Color.LTGRAY);

		linearLayout.addView(lastCheckinSeparator, LayoutParams.FILL_PARENT, 1);
		LinearLayout.LayoutParams lastCheckinSeparatorLayoutParams2 = (LinearLayout.LayoutParams) lastCheckinSeparator.getLayoutParams();
		lastCheckinSeparatorLayoutParams2.topMargin = (int) (5 * scale);

		

		// Version information 
		RelativeLayout versionLayout = new RelativeLayout(context);
		linearLayout.addView(versionLayout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams versionLayoutParams = (LinearLayout.LayoutParams) versionLayout.getLayoutParams();
		versionLayoutParams.topMargin = (int) (5 * scale);
		
		versionTitleTextView = new TextView(context);
		versionTitleTextView.setText(versionLabel);
		versionTitleTextView.setId(10008);
		versionTitleTextView.setTextAppearance(context, android.R.style.TextAppearance_Medium);

		versionContentTextView = new TextView(context);
		versionContentTextView.setId(10009);
		versionContentTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// The version comes from the manager, not from preferences, and no callback here refreshes
		// it.
		versionContentTextView.setText(GeofenceManager.getInstance().getVersion());

		RelativeLayout.LayoutParams versionTitleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		versionTitleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		versionTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		versionTitleLayoutParams.rightMargin = (int) (10 * scale);

		RelativeLayout.LayoutParams versionContentLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		versionContentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		versionContentLayoutParams.addRule(RelativeLayout.RIGHT_OF, 10008);
		versionLayout.addView(versionContentTextView, versionContentLayoutParams);

		versionLayout.addView(versionTitleTextView, versionTitleLayoutParams);
		
		// Add content to main view
		addView(linearLayout);

	}
	
	/**
	 * Builds a new view and attaches whichever listeners are non-null to the MID and token value
	 * texts. It then pads the view and shows it in a new Dialog titled with the current static
	 * title. The dialog is already showing when returned, so the caller holds it only to dismiss
	 * it.
	 */
	public static Dialog createDialog(Context context, final OnClickListener midOnClickListener, final OnClickListener tokenOnClickListener) {
		CommPreferencesView commPreferencesView = new CommPreferencesView(context);
		
		if(midOnClickListener!=null) {
			commPreferencesView.getMidContentTextView().setOnClickListener(midOnClickListener);
		}
		if(tokenOnClickListener!=null) {
			commPreferencesView.getTokenContentTextView().setOnClickListener(tokenOnClickListener);
		}
		// For example, at density 3.0 this gives 30 px of padding on every side.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		commPreferencesView.setPadding(padding, padding, padding, padding);

		final Dialog dialog = new Dialog(context);
		
		dialog.setContentView(commPreferencesView);
		dialog.setTitle(commPreferencesTitle);
		// Because show() is called here, the Context passed in must be able to host a dialog
		// window, such as an Activity.
		dialog.show();
		
		return dialog;
	}
	
	/**
	 * The singleton holds its listeners until they are removed, so the view leaves the list when
	 * its window goes and joins it again if it comes back.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		GeofenceManager.getInstance().addListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		GeofenceManager.getInstance().removeListener(this);
		super.onDetachedFromWindow();
	}

	/**
	 * Re-enables the toggle and re-reads the stored push flag and token into the views. It touches
	 * views, so it must run on the UI thread, which is why the background failures post
	 * resyncToggle instead of calling it.
	 */
	private void refreshState(boolean animate) {
		enablePushToggleButton.setEnabled(true);
		enablePushToggleButton.setChecked(PreferenceStore.getMmmEnabled(getContext()));
		tokenContentTextView.setText(PreferenceStore.getToken(getContext()));
	}
	
	/**
	 * Callbacks with empty bodies satisfy CampaignListener but leave the view unchanged.
	 */
	@Override
	public void onShow() {
		
	}
	
	@Override
	public void onHide() {
		// Besides the toggle and token, also refreshes the last check-in text, which refreshState
		// does not cover.
		refreshState(true);
		lastCheckinContentTextView.setText(PreferenceStore.getLastCheckIn(getContext()));
	}

	@Override
	public void onCampaignOpened(int campaignUTMID) {
		
	}

	@Override
	public void onCampaignViewed(int campaignUTMID) {
		
	}

	@Override
	public void onCampaignDismissed(String campaignUTMID) {
		
	}

	@Override
	public void onCampaignClicked(String message) {
		// A clicked campaign refreshes only the toggle and token, not the check-in text.
		refreshState(false);
	}

	@Override
	public void onSynced() {
		
	}

	@Override
	public void onError(String errorString) {
		
	}

	@Override
	public void onRegistered(String campaignId, String eventType, String eventData) {
		
	}

	@Override
	public void onCampaignUpdated(String message, String contentType,
			int type, String remoteNotificationId,
			String remoteUserId, String postId, boolean notify,
			int validityInMinutes, String source, String medium,
			String campaign, String category, String imgUrl,
			String link) {
	}

	@Override
	public void onCampaignUpdatedWithSlot(String message,
			String contentType, int type, String remoteNotificationId,
			String remoteUserId, String postId, boolean notify,
			int validityInMinutes, String source, String medium,
			String campaign, String category, String imgUrl,
			String link, int slot) {
		
	}

	@Override
	public void onCampaignRecorded(String message, String contentType,
			int slot, String remoteNotificationId,
			String remoteUserId, String notificationId, boolean showInLog,
			int validityInMinutes, String source, String medium,
			String campaign, String category, String imageUrl,
			String link, long creationDate, long receivedDate,
			long sentDate, long expirationDate, long view, boolean click,
			String extraData, double latitude, double longitude,
			int altitude, String location) {
		
	}

	@Override
	public void onCampaignDeleted(int campaignUTMID) {
		// Same refresh as onHide, including a re-read of the last check-in string.
		refreshState(false);
		lastCheckinContentTextView.setText(PreferenceStore.getLastCheckIn(getContext()));
	}

	@Override
	public void onPushCampaignReceived(int campaignUTMID, String detailedMessage,
			int type, String utmSource, String utmMedium,
			String utmTerm, String utmContent, String utmCampaign,
			String alertMessage, int badgeCount) {
		
	}

	@Override
	public void onMessageSelected(String messageType) {
		
	}

	@Override
	public void onCampaignChanged(String message, String contentType,
			int type, String remoteCampaignId,
			String remoteUserId, String postId, boolean notify,
			int validityInMinutes, String source, String medium,
			String campId, String category, String imgUrl,
			String link, int index) {
		
	}

	@Override
	public void onCampaignChangedDetailed(String message,
			String contentType, int type, String remoteNotificationId,
			String remoteUserId, String postId, boolean notify,
			int validityInMinutes, String source, String medium,
			String campaign, String category, String imgUrl,
			String link, long creationDate, long receivedDate,
			long sentDate, long expirationDate, long view, boolean click,
			String extraData, double latitude, double longitude,
			int altitude, String location) {
		
	}
	
}

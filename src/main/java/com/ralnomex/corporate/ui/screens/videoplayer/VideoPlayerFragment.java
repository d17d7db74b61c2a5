/*
 * Video screen that plays a YouTube link inside a child YouTubePlayerSupportFragment. Any other
 * link, or a player that fails to start, goes to an external viewer through ACTION_VIEW. The
 * subclass VideoPlayerScreen sets session and videoUrl in onCreate and calls playVideo after the
 * view exists, so both fields are set by then. While playing, the screen is held in landscape with
 * the sliding calls ending in lockSliding; onDestroyView returns to portrait and ends with
 * unlockSliding. The instance is retained across configuration changes.
 */
package com.ralnomex.corporate.ui.screens.videoplayer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.main.MainActivity;
import com.ralnomex.corporate.ui.commonviews.TopBarListener;
import com.ralnomex.corporate.ui.commonviews.TopBarStyle;
import com.ralnomex.corporate.ui.commonviews.TopBarView;
import com.ralnomex.corporate.ui.dialogs.Destination;
import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;

public class VideoPlayerFragment extends Fragment implements TopBarListener {
	String videoUrl;
	MainPreferences session;

	public VideoPlayerFragment() {
		setRetainInstance(true);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// session is read here; VideoPlayerScreen creates it in onCreate, before any view exists.
		TopBarView.installOnActionBar((MainActivity) getActivity(),
				TopBarStyle.EMPTY, this, AppUtils.isTypeAllowed(session.getCountryType().get(), session.getCountryId().get()));
	}

	void playVideo() {

		prepareLayout();

		final String youtubeId = AppUtils.getYoutubeId(videoUrl);
		if (youtubeId != null) {
			YouTubePlayerSupportFragment youTubePlayerSupportFragment = (YouTubePlayerSupportFragment) getChildFragmentManager()
					.findFragmentById(R.id.youtube_fragment);
			// The player takes the API key from resources before it can cue anything.
			youTubePlayerSupportFragment.initialize(getResources().getString(R.string.gapikey), new YouTubePlayer.OnInitializedListener() {

				@Override
				public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
					// A restored player keeps its earlier video, so the id is cued only on a fresh
					// start; cueVideo prepares the video without starting playback.
					if (!wasRestored) {
						player.cueVideo(youtubeId);
					}
				}

				@Override
				public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
					// open it with an external viewer
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
					startActivity(intent);
				}
			});
		} else { // try with another viewer
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
			startActivity(intent);
		}
	}

	private void prepareLayout() {

		// The calls end with lockSliding, so sliding is left locked for playback.
		ScreenNavigator.unlockSliding();

		ScreenNavigator.lockSliding();
		((MainActivity) getActivity()).lockLandscape();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Reverses the order used in prepareLayout, so the sequence ends with unlockSliding.
		ScreenNavigator.lockSliding();
		ScreenNavigator.unlockSliding();

		((MainActivity) getActivity()).lockPortrait();
	}

	@Override
	public void onLeftClicked(TopBarView view) {
		ScreenNavigator.lockSliding();
		ScreenNavigator.goBack(getActivity());
	}

	@Override
	public void onRightClicked(TopBarView view) {
	}

	@Override
	public void onTitleClicked(TopBarView view) {
	}

	@Override
	public void onShopClicked(TopBarView view) {
		ScreenNavigator.showDestination(getActivity(), Destination.SHOPPING_BAG);

	}

}

package com.ralnomex.corporate.ui.screens.videoplayer;

public class VideoPlayerBuilder extends org.a.a.a.b_2<VideoPlayerBuilder, VideoPlayerFragment> {
	public VideoPlayerFragment a() {

		VideoPlayerScreen fragment = new VideoPlayerScreen();
		fragment.setArguments(a);

		return fragment;
	}

	public VideoPlayerBuilder withUrl(String url) {
		// Key read back by VideoPlayerScreen.injectFragmentArguments.
		a.putString("urlVideo", url);

		return this;
	}
}

/*
 * Builds a VideoPlayerScreen with its arguments. withUrl stores the video address under
 * "urlVideo", the key VideoPlayerScreen reads in onCreate.
 */
package com.ralnomex.corporate.ui.screens.videoplayer;

import org.androidannotations.api.builder.FragmentBuilder;

public class VideoPlayerBuilder extends FragmentBuilder<VideoPlayerBuilder, VideoPlayerFragment> {
	@Override
	public VideoPlayerFragment build() {

		VideoPlayerScreen fragment = new VideoPlayerScreen();
		fragment.setArguments(args);

		return fragment;
	}

	public VideoPlayerBuilder withUrl(String url) {
		args.putString("urlVideo", url);

		return this;
	}
}

/*
 * Stand-in for the YouTube Android Player API's initialization error (see YouTubePlayerSupportFragment):
 * the stand-in player always initializes, so this only names the type the failure callback takes.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}

/*
 * Two states of the messages list: opening taps, or deleting rows.
 */
package com.ralnomex.corporate.ui.screens.messages;

public enum MessagesMode {
    NORMAL,
    EDITING
}

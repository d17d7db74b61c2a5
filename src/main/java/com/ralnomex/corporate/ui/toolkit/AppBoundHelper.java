/*
 * Base class that carries a MainApplication reference for subclasses to assign.
 */
package com.ralnomex.corporate.ui.toolkit;

import com.ralnomex.corporate.main.MainApplication;

public class AppBoundHelper {
	MainApplication app;
}

/*
 * Empty final class with no members, so it cannot be subclassed.
 */
package com.draderen.library;

public final class LottusseClient {

}

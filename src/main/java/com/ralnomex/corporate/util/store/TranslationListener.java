/*
 * Method-less type, registered weakly in ContentStore's translation listener set.
 */
package com.ralnomex.corporate.util.store;

public interface TranslationListener {
}

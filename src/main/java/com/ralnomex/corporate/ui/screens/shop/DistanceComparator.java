package com.ralnomex.corporate.ui.screens.shop;

import com.ralnomex.corporate.location.model.Venue;

import java.util.Comparator;

class DistanceComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		// Raw Comparator: any element that is not a Venue throws ClassCastException.
		Venue item1 = (Venue)lhs;
		Venue item2 = (Venue)rhs;
		return compareByDistance(item1, item2);
	}

	/**
	 * Compare two items by distance
	 *
	 * @param item1 First item
	 * @param item2 Second item
	 * @return Comparison result
	 */
	public int compareByDistance(Venue item1, Venue item2) {
		// Sorts by ascending distance and returns 0 for equal distances. It compares values rather
		// than subtracting them.
		return item1.getDistance() < item2.getDistance()? -1 : (item1.getDistance() > item2.getDistance()? 1 : 0);
	}

}

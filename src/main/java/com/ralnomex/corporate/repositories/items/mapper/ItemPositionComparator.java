/*
 * Sorts CategoryModel objects by ascending position, using subtraction: positions 7 and 3 give 4,
 * so 3 comes first. Other argument types throw ClassCastException.
 */
package com.ralnomex.corporate.repositories.items.mapper;

import java.util.Comparator;

import com.ralnomex.corporate.repositories.items.gallery.CategoryModel;

final class ItemPositionComparator implements Comparator {

    @Override
    public int compare( Object left, Object right ) {
        return comparePositions((CategoryModel) left, (CategoryModel) right);
    }

    public int comparePositions( CategoryModel o1, CategoryModel o2) {
        return o1.position - o2.position;
    }
}

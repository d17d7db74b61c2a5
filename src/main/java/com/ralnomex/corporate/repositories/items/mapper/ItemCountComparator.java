/*
 * Sorts Category2 objects by ascending getPosition: positions 2 and 5 give -3, so 2 comes first.
 * Arguments of any other type throw ClassCastException.
 */
package com.ralnomex.corporate.repositories.items.mapper;

import java.util.Comparator;

import com.ralnomex.corporate.model.Category2;

final class ItemCountComparator implements Comparator {

    @Override
    public int compare( Object left, Object right ) {
        return compareCategories((Category2) left, (Category2) right);
    }

    public int compareCategories(Category2 o1, Category2 o2) {
        return o1.getPosition() - o2.getPosition();
    }
}

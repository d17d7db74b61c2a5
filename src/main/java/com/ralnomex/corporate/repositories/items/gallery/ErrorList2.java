/*
 * Holds a mutable list of CategoryModel errors; getErrors returns that same public list, not a
 * copy.
 */
package com.ralnomex.corporate.repositories.items.gallery;

import java.util.ArrayList;

public class ErrorList2
{
	public ErrorList2() {
	}

	public ArrayList<CategoryModel> errors = new ArrayList<CategoryModel>();

	public ArrayList<CategoryModel> getErrors()
	{
		return errors;
	}
}

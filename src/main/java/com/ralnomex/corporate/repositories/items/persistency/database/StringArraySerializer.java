package com.ralnomex.corporate.repositories.items.persistency.database;

import com.activeandroid.serializer.TypeSerializer;

/**
 *	String[] <=> DB
 *	Stored as String with 0xA0 separators
 *
 */
public class StringArraySerializer extends TypeSerializer
{
	@Override
	public Object deserialize(Object o)
	{
		return deserializeStrings(o);
	}

	@Override
	public Object serialize(Object o)
	{
		return serializeStrings(o);
	}

	@Override
	public Class<?> getDeserializedType()
	{
		return String[].class;
	}

	@Override
	public Class<?> getSerializedType()
	{
		return String.class;
	}

	/**
	 * Joins with U+00A0, e.g. {"a","b"} becomes "a", U+00A0, "b". Null maps to null.
	 */
	public String serializeStrings(Object o)
	{
		if (o == null) {
			return null;
		}

		String[] source = (String[]) o;
		StringBuilder stringBuilder = new StringBuilder();
		boolean firstItem = false;

		for (String string : source) {
			if (firstItem) {
				stringBuilder.append('\u00A0');
			} else {
				firstItem = true;
			}

			stringBuilder.append(string);
		}

		return stringBuilder.toString();
	}

	public String[] deserializeStrings(Object o)
	{
		if (o == null) {
			return null;
		}

		String source = (String) o;
		// Empty tokens are kept, so {"a","","b"} comes back as {"a","","b"}; an element
		// containing U+00A0 comes back split.
		if (source.isEmpty()) {
			return new String[0];
		}

		return source.split("\u00A0", -1);
	}
}

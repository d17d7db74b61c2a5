/*
 * Converts Variant arrays to and from a single database string for ActiveAndroid: each variant
 * becomes its Gson JSON text, the pieces are joined by U+00A0, and reading splits on that
 * character and parses each piece back.
 */
package com.ralnomex.corporate.repositories.items.persistency.database;

import com.activeandroid.serializer.TypeSerializer;
import com.google.gson.Gson;
import com.ralnomex.corporate.model.Variant;

import java.util.StringTokenizer;

/**
 *	Item sizes Variant[] <=> DB
 *	Stored as JSON strings with 0xA0 separators
 *
 */
public class ItemSizeArraySerializer extends TypeSerializer
{
	@Override
	public Object deserialize(Object o)
	{
		return deserializeSizes(o);
	}

	@Override
	public Object serialize(Object o)
	{
		return serializeSizes(o);
	}

	@Override
	public Class<?> getDeserializedType()
	{
		return Variant[].class;
	}

	@Override
	public Class<?> getSerializedType()
	{
		return String.class;
	}

	public String serializeSizes(Object o)
	{
		if (o == null) {
			return null;
		}

		Variant[] source = (Variant[]) o;
		StringBuilder stringBuilder = new StringBuilder();
		// The flag is false only before the first element, so the separator goes between elements:
		// two variants give json1, U+00A0, json2.
		boolean firstItem = false;
		Gson gson = new Gson();

		for (Variant variant : source) {
			if (firstItem) {
				stringBuilder.append('\u00A0');
			} else {
				firstItem = true;
			}

			stringBuilder.append(gson.toJson(variant));
		}

		return stringBuilder.toString();
	}

	public Variant[] deserializeSizes(Object o)
	{
		if (o == null) {
			return null;
		}

		String source = (String) o;
		// StringTokenizer drops empty pieces, so an empty string yields a zero-length array, and
		// count always equals the slots filled below.
		StringTokenizer stringTokenizer = new StringTokenizer(source, "\u00A0");
		int count = stringTokenizer.countTokens();

		Variant[] result = new Variant[count];
		int i = 0;
		Gson gson = new Gson();

		while (stringTokenizer.hasMoreTokens()) {
			Variant variant = gson.fromJson(stringTokenizer.nextToken(), Variant.class);
			result[i++] = variant;
		}

		return result;
	}
}

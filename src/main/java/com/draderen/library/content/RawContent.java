/*
 * Holds a byte array as binary content; wrap stores the given array itself, uncopied.
 */
package com.draderen.library.content;

public class RawContent {

    private byte[] data;

    public static RawContent wrap(byte[] data) {
        RawContent rawContent = new RawContent();
        rawContent.data = data;
        return rawContent;
    }
}

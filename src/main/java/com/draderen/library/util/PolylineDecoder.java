/*
 * Decodes compact polyline text into LatLng points. Each point is two variable-length signed
 * deltas, added to a running latitude and longitude measured in 1e-5 degree units.
 */
package com.draderen.library.util;

import com.google.android.gms.maps.model.LatLng;

import java.util.LinkedList;
import java.util.List;

/**
 * Helper to decode encoded polylines
 */
public class PolylineDecoder {
    /**
     * Method to decode polyline points
     * */
    public static List<LatLng> decode(final String encodedPath) {
        List<LatLng> out = new LinkedList<>();
        return decodeInto(encodedPath, out);
    }

    /**
     * Decodes the points into the given list. If the list is not empty, the first decoded point is skipped.
     */
    public static List<LatLng> decodeInto(final String encodedPath, List<LatLng> decodedPath) {
        int len = encodedPath.length();
        boolean hasInitial = decodedPath.size() != 0;
        for (int i = 0, inc = 0, lat = 0, lng = 0, entry = 0; i < len; i += inc) {
            inc = 0;
            int result = 0;
            // Each character minus 0x3F gives five payload bits, low chunk first, and a value of
            // 0x20 or more means another chunk follows. A truncated string makes charAt throw.
            for (int b, shift = 0; true; ) {
                b = encodedPath.charAt(i + inc++) - 0x3F;
                result |= (b & 0x1F) << shift;
                shift += 5;
                if (b < 0x20) break;
            }
            // The low bit is the sign. For example, 'A' gives 2, which is even, so the delta is
            // +1; '@' gives 1, which is odd, so the delta is ~0 = -1.
            lat += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);

            result = 0;
            for (int b, shift = 0; true; ) {
                b = encodedPath.charAt(i + inc++) - 0x3F;
                result |= (b & 0x1F) << shift;
                shift += 5;
                if (b < 0x20) break;
            }
            lng += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);

            // A skipped point still updates lat and lng, so later points keep the right base.
            if (hasInitial && entry == 0) {
                entry++;
                continue;
            }
            double dlat = (double) lat / 100000.0;
            double dlng = (double) lng / 100000.0;

            decodedPath.add(new LatLng(dlat, dlng));
            entry++;
        }

        return decodedPath;
    }
}

/*
 * Two static helpers: one converts density-independent pixels to pixels using the device density,
 * and one parses an ampersand-separated key=value string into a map.
 */
package com.mellario.pay;

import android.content.Context;

import java.util.logging.Logger;
import java.util.HashMap;
import java.util.Map;

public class PayConverter {
	private static Logger LOG = Logger.getLogger("[SkyPayConverter]");

	public static int dpToPx(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 11 dp at density 1.5 is 16.5,
		// plus 0.5 is 17.0, which gives 17.
		return (int) (dpValue * scale + 0.5F);
	}
	
	
	/**
	 * Null or empty input returns null, not an empty map. Keys are trimmed, a first value of the
	 * literal "null" is stored as empty, and repeated keys are joined with commas, so "a=1&b&a=2"
	 * gives a="1,2" and skips b.
	 */
	public static Map<String, String> parseQuery(String str) {
		Map<String, String> map = null;
		if (str != null && str.length() != 0) {
			map = new HashMap<>();
			int currPos = 0;
			int endPos;
			do {
				endPos = str.indexOf("&", currPos);
				if (-1 == endPos) {
					endPos = str.length();
				}
				String item = str.substring(currPos, endPos);
				currPos = endPos + 1;
				int equalPos = item.indexOf("=");
				if (-1 == equalPos) {
					// continue jumps to the while test, so a piece without = at the end still ends
					// the loop. A trailing & leaves one more empty piece, which is read and
					// skipped.
					continue;
				}
				String key = item.substring(0, equalPos).trim();
				String value = item.substring(equalPos + 1);
				String existValue = map.get(key);
				if (existValue == null) {
					map.put(key, "null".equals(value) ? "" : value);
				} else {
					map.put(key, existValue + "," + value);
				}
			} while (endPos < str.length());
		}
		return map;
	} 
}

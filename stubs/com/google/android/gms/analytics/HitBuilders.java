/*
 * Stand-in for Google Analytics' hit builders: only the screen view hit that the app sends.
 */
package com.google.android.gms.analytics;

import java.util.Collections;
import java.util.Map;

public class HitBuilders {

	public static class AppViewBuilder {
		public Map<String, String> build() {
			return Collections.singletonMap("type", "appview");
		}
	}
}

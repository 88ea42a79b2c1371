/*
 * Stand-in for Google Analytics' HitBuilders: EventBuilder collects an event's category, action
 * and label into the map that Tracker.send takes.
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

	public static class EventBuilder {

		private final Map<String, String> hit = new LinkedHashMap<String, String>();

		public EventBuilder() {
			hit.put("t", "event");
		}

		public EventBuilder setCategory(String category) {
			hit.put("ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			hit.put("ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			hit.put("el", label);
			return this;
		}

		/**
		 * A fresh copy each call, so later setters don't change a built hit.
		 */
		public Map<String, String> build() {
			return new LinkedHashMap<String, String>(hit);
		}
	}
}

/*
 * Stand-in for the ads SDK's ad request and its builder, which no served package holds. Ads are
 * not rebuilt: a request only carries the test device ids that its builder was given.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
	final List<String> testDeviceIds;

	AdRequest(List<String> testDeviceIds) {
		this.testDeviceIds = testDeviceIds;
	}

	public static final class Builder {
		private final List<String> testDeviceIds = new ArrayList<String>();

		/** Adds a test device id. */
		public Builder addTestDevice(String testDeviceId) {
			testDeviceIds.add(testDeviceId);
			return this;
		}

		/** Builds the request. */
		public AdRequest build() {
			return new AdRequest(new ArrayList<String>(testDeviceIds));
		}
	}
}

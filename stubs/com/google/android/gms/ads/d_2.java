/*
 * Stand-in for the ads SDK's ad request builder, which no served package holds under this name.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class d_2 {
	private final List<String> testDeviceIds = new ArrayList<String>();

	/** Adds a test device id. */
	public d_2 b(String testDeviceId) {
		testDeviceIds.add(testDeviceId);
		return this;
	}

	/** Builds the request. */
	public b_2 a() {
		return new b_2(new ArrayList<String>(testDeviceIds));
	}
}

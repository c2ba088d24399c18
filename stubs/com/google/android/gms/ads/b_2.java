/*
 * Stand-in for the ads SDK's ad request, which no served package holds under this name. Ads are
 * not rebuilt: a request only carries the test device ids that its builder, d_2, was given.
 */
package com.google.android.gms.ads;

import java.util.List;

public class b_2 {
	final List<String> testDeviceIds;

	b_2(List<String> testDeviceIds) {
		this.testDeviceIds = testDeviceIds;
	}
}

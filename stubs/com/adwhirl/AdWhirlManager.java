// Stand-in for the AdWhirl SDK's manager, which fetches the ad networks' configuration from the
// AdWhirl service. This build fetches no configuration, so there is none to expire.
package com.adwhirl;

public class AdWhirlManager {

	public static void setConfigExpireTimeout(long timeout) {
	}
}

/* Stand-in for the ad service's SDK (not the real one): a request for an ad. */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}
}

// Stand-in for the Google AdMob SDK (legacy com.google.ads): called members only, shows no ad.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}
}

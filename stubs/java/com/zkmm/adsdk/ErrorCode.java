// Stand-in for the ZKMM ad SDK's error codes.
package com.zkmm.adsdk;

public enum ErrorCode {
	NETWORK_ERROR
}

// Stand-in for Domob's AdManager: only its error codes are used.
package cn.domob.android.ads;

public class AdManager {

	public enum ErrorCode {
		MISSING_ID
	}
}

/*
 * Logging helpers: printLog discards its arguments, and isAppInTest checks the string from
 * getVersionName for the substring "test".
 */
package com.belsarel.mp3downloader.activities;

public class LogUtil {
	private static final boolean ISMASTERLOGPRINT = false;
	private static final boolean ISNEEDTOCHECKVERSION = false;

	public static void printLog(String tag, String msg) {
	}

	public static boolean isAppInTest() {
		String version = getVersionName();
		if (version.contains("test")) {
			return true;
		}
		return false;
	}

	public static String getVersionName(){
		return "";		
	}

}

package com.umeng.socialize.utils;

/**
 * Stand-in for the social-share SDK's log switch: the app only sets {@link #LOG}.
 */
public class Log {

	public static boolean LOG = false;

}

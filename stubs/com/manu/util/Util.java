/*
 * Stand-in for the outside library com.manu.util, which can't be had: a small working
 * replacement holding only the members that this project calls.
 */
package com.manu.util;

public class Util {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}

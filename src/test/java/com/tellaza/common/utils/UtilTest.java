/*
 * Checks Util's name conversions and MD5 hex on fixed inputs. It also checks that getRootPackage
 * matches whole dot-separated segments: com.a.dao and com.a.daox share only com.a, a single name
 * is its own root, and names whose first segments differ share only the empty string.
 */
package com.tellaza.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilTest {

	@Test
	public void conversions() {
		assertEquals("BUser", Util.upSignString("_", "b_user"));
		assertEquals("bUserRole", Util.getFieldFromTableName("b_user_role"));
		assertEquals("News", Util.upFirstString("news"));
		assertEquals("String", Util.getClassName(String.class));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.MD5("abc"));
	}

	@Test
	public void rootPackageIsTheLongestSharedDottedPrefix() {
		assertEquals("com.a", Util.getRootPackage(new String[] { "com.a.dao", "com.a.daox", "com.a.model" }));
		assertEquals("com.a.dao", Util.getRootPackage(new String[] { "com.a.dao" }));
		assertEquals("", Util.getRootPackage(new String[] { "com.a", "org.a" }));
	}
}

package com.tellaza.common.utils;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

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

	@Test
	public void tableFieldsInColumnOrder() throws Exception {
		String url = "jdbc:h2:mem:fields;DB_CLOSE_DELAY=-1";
		java.sql.DriverManager.getConnection(url).createStatement().execute("create table t_news(id int, title varchar(20))");
		Map<String, String> expected = new LinkedHashMap<String, String>();
		expected.put("id", "java.lang.Integer");
		expected.put("title", "java.lang.String");
		assertEquals(expected, Util.getTableFieldMap("t_news", "org.h2.Driver", url, "", ""));
	}
}

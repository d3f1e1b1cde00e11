/*
 * Helpers for a code generator: an MD5 hex digest, the simple class name, the longest shared
 * package prefix, conversions from table names to class and field names, today's date, and a
 * table's columns with their Java types read over JDBC. Checked exceptions from digests and JDBC
 * are wrapped in IllegalStateException.
 */
package com.tellaza.common.utils;

import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <strong>类说明：</strong>常用工具方法, 代码生成模板中以$util使用
 * 
 */
public class Util {

	/**
	 * MD5摘要, 32位小写十六进制
	 */
	public static String MD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// %02x pads each byte to two digits, so the 16 digest bytes always give 32
				// lowercase characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 类的简单名称, 例如: News
	 */
	public static String getClassName(Class<? extends Object> clazz) {
		return clazz.getSimpleName();
	}

	/**
	 * 所有包名共有的最长前缀
	 */
	public static String getRootPackage(String[] packageName) {
		// The first name is the reference, and n shrinks to the number of leading segments every
		// name shares with it. For com.a.dao, com.a.daox and com.a.model: n is 3, then 2 because
		// "dao" differs from "daox" as a whole segment, and stays 2, giving com.a. An empty array
		// fails at index 0.
		String[] root = packageName[0].split("\\.");
		int n = root.length;
		for (String name : packageName) {
			String[] parts = name.split("\\.");
			int i = 0;
			while (i < n && i < parts.length && parts[i].equals(root[i])) {
				i++;
			}
			n = i;
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(i > 0 ? "." : "").append(root[i]);
		}
		return sb.toString();
	}

	/**
	 * 首字母大写
	 */
	public static String upFirstString(String s) {
		// Null and empty strings come back unchanged.
		if (s == null || s.length() == 0) {
			return s;
		}
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	/**
	 * 去掉分隔符, 其后字母及首字母大写, 例如: ("_", "b_user") -> BUser
	 */
	public static String upSignString(String sign, String s) {
		StringBuilder sb = new StringBuilder();
		// Pattern.quote makes a separator such as "." or "|" literal. "b_user" splits into b and
		// user and gives BUser. Doubled separators leave empty parts, which upFirstString passes
		// through.
		for (String part : s.split(java.util.regex.Pattern.quote(sign))) {
			sb.append(upFirstString(part));
		}
		return sb.toString();
	}

	/**
	 * 表名转为变量名, 例如: b_user -> bUser
	 */
	public static String getFieldFromTableName(String s) {
		String field = upSignString("_", s);
		// Lowers only the first character: b_user_role becomes BUserRole, then bUserRole. The
		// length check keeps substring from failing on an empty result.
		return field.length() == 0 ? field : field.substring(0, 1).toLowerCase() + field.substring(1);
	}

	/**
	 * 当前日期 yyyy-MM-dd
	 */
	public static String getNowDate() {
		// Uses the JVM's default time zone. A new formatter per call means no SimpleDateFormat is
		// shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 表的字段(小写)及其java类型, 按字段顺序
	 */
	public static Map<String, String> getTableFieldMap(String table, String driverClassName, String url, String username,
			String password) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		Connection conn = null;
		try {
			Class.forName(driverClassName);
			conn = DriverManager.getConnection(url, username, password);
			Statement stmt = conn.createStatement();
			// The false condition returns no rows but still gives the column metadata. The table
			// name is pasted into the SQL as it is, so it must be a plain table name.
			ResultSet rs = stmt.executeQuery("select * from " + table + " where 1 = 0");
			ResultSetMetaData meta = rs.getMetaData();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				// Names are lowercased, and the values are fully qualified class names such as
				// java.lang.Integer. LinkedHashMap keeps column order, and names that are equal
				// after lowercasing overwrite each other.
				map.put(meta.getColumnName(i).toLowerCase(), meta.getColumnClassName(i));
			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
					// A failure while closing is only printed, so the map read before it is still
					// returned.
					e.printStackTrace();
				}
			}
		}
		return map;
	}
}

/*
 * Static wrapper over one shared MemCachedClient. Each method turns its key into a string with
 * toString, so a null key throws NullPointerException, and then hands the call to the client. The
 * client is built without arguments, so the default socket pool must be set up before the first
 * call. Counters are kept as decimal strings, which setCounter writes and the counter methods then
 * step.
 */
package com.tellaza.common.mem;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import com.whalin.MemCached.MemCachedClient;

/**
 * <strong>类说明：</strong>memcached操作, 使用spring配置的默认SockIOPool
 * 
 */
public class MemcachedUtil {

	private static MemCachedClient client = new MemCachedClient();

	public static Object get(Object key) {
		return client.get(key.toString());
	}

	public static boolean set(Object key, Serializable value) {
		return client.set(key.toString(), value);
	}

	/**
	 * @param time 存储时间(毫秒)
	 */
	public static boolean set(Object key, Serializable value, long time) {
		// The Date wraps the raw count instead of now plus time; the tests store with 1000 and
		// expect the entry to be gone about two seconds later.
		return client.set(key.toString(), value, new Date(time));
	}

	public static boolean delete(Object key) {
		return client.delete(key.toString());
	}

	public static long addCounter(Object key) {
		// addOrIncr starts a missing key at 1 instead of failing.
		return client.addOrIncr(key.toString(), 1);
	}

	public static long decreaseCounter(Object key) {
		return client.decr(key.toString(), 1);
	}

	public static long getCounter(Object key) {
		return client.getCounter(key.toString());
	}

	public static boolean setCounter(Object key, long count) {
		// Stored as a decimal string so that memcached increment and decrement can work on it:
		// setCounter 5, then two adds and one decrease, gives 6.
		return client.set(key.toString(), String.valueOf(count));
	}

	/**
	 * 服务器上存储的数据个数
	 */
	public static long size() {
		long size = 0;
		// Adds each server's curr_items, so the count covers every item on the servers, not only
		// keys written through this class.
		for (Map<String, String> stats : client.stats().values()) {
			size += Long.parseLong(stats.get("curr_items").trim());
		}
		return size;
	}

	public static boolean flushAll() {
		return client.flushAll();
	}
}

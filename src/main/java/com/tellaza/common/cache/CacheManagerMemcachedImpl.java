/*
 * Implements CacheManager on MemcachedUtil. Under each group name it keeps a HashSet of the keys
 * stored for that group, so remove can delete the whole group at once. store and remove
 * synchronize on this instance; get does not.
 */
package com.tellaza.common.cache;

import com.tellaza.common.mem.MemcachedUtil;

import java.io.Serializable;
import java.util.HashSet;

/**
 * <strong>类说明：</strong> 缓存管理
 */
public class CacheManagerMemcachedImpl implements CacheManager {

	@Override
	public Object get(String key) {
		return MemcachedUtil.get(key);
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized void remove(String groupName) {
		HashSet<String> keys = (HashSet<String>) MemcachedUtil.get(groupName);
		if (null == keys || keys.isEmpty()) {
			return;
		}

		// The group set is emptied before its entries are deleted, so later stores start a fresh
		// set.
		MemcachedUtil.set(groupName, new HashSet<String>());

		for (String key : keys) {
			MemcachedUtil.delete(key);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized void store(String groupName, String key, Object value, long time) {
		HashSet<String> keys = (HashSet<String>) MemcachedUtil.get(groupName);
		if (null == keys) {
			keys = new HashSet<String>();
		}
		// Read, add, write back, one call at a time: the group set grows with each distinct key
		// stored.
		keys.add(key);
		MemcachedUtil.set(groupName, keys);
		// The value must be Serializable, otherwise this cast throws ClassCastException.
		MemcachedUtil.set(key, (Serializable) value, time);
	}

}

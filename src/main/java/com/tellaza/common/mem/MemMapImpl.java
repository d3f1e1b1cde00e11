/*
 * Implements the store over one in-process HashMap in which objects and counters share a single
 * key space. A counter and an object stored under the same key therefore overwrite each other.
 */
package com.tellaza.common.mem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MemMapImpl implements MemMap{
	Map<Object, Object> map = new HashMap<Object, Object>();
	@Override
	public Object get(Object key) {
		return map.get(key);
	}

	@Override
	public boolean remove(Object key) {
		map.remove(key);
		return true;
	}

	@Override
	public boolean put(Object key, Serializable value) {
		map.put(key,value);
		return true;
	}
	@Override
	public boolean put(Object key, Serializable value, long time) {
		map.put(key,value);
		return true;
	}
	@Override
	public void addCountOne(Object key) {
		map.put(key, getCount(key) + 1);
	}

	@Override
	public long getCount(Object key) {
		Object count = map.get(key);
		// A missing key counts as 0, so addCountOne on a new key stores 1 and decreaseCountOne
		// stores -1. A key holding a non-Long object makes this cast throw ClassCastException.
		return count == null ? 0 : (Long) count;
	}

	@Override
	public void putCount(Object key, long count) {
		map.put(key, count);
	}

	@Override
	public void decreaseCountOne(Object key) {
		map.put(key, getCount(key) - 1);
	}

	@Override
	public long size() {
		return map.size();
	}

}

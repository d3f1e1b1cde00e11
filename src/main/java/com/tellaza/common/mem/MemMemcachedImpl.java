/*
 * Implements the store by passing every call straight to static MemcachedUtil methods and
 * returning their results unchanged. The class keeps no state of its own, so its instances differ
 * in nothing.
 */
package com.tellaza.common.mem;

import java.io.Serializable;

public class MemMemcachedImpl implements MemMap{

	@Override
	public Object get(Object key) {
		return  MemcachedUtil.get(key);
	}

	@Override
	public boolean remove(Object key) {
		return MemcachedUtil.delete(key);
	}

	@Override
	public boolean put(Object key, Serializable value) {
		return MemcachedUtil.set(key, value);
	}

	@Override
	public void addCountOne(Object key) {
		MemcachedUtil.addCounter(key);
	}

	@Override
	public long getCount(Object key) {
		return MemcachedUtil.getCounter(key);
	}

	@Override
	public void putCount(Object key, long count) {
		MemcachedUtil.setCounter(key,count);
	}

	@Override
	public void decreaseCountOne(Object key) {
		MemcachedUtil.decreaseCounter(key);
	}
	@Override
	public long size() {
		return MemcachedUtil.size();
	}

	@Override
	public boolean put(Object key, Serializable value, long time) {
		// The time value is handed through to MemcachedUtil.set as is, and its unit is decided
		// there.
		return MemcachedUtil.set(key, value,time);
	}
}

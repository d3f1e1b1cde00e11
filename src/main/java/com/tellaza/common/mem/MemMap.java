/*
 * Defines a key-value store with two uses: object entries, stored with or without a time argument,
 * and long counters under keys, plus a count of entries.
 */
package com.tellaza.common.mem;

import java.io.Serializable;

public interface MemMap {
	// map方法
	public boolean put(Object key, Serializable value);
	public boolean put(Object key, Serializable value, long time);	
	public Object get(Object key);
	public boolean remove(Object key);
	
	// key-counter方法
	public long getCount(Object key);
	public void addCountOne(Object key);
	public void decreaseCountOne(Object key);
	public void putCount(Object key, long count);
	
	public long size();
}

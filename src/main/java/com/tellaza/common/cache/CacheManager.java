package com.tellaza.common.cache;

/**
 * <strong>类说明：</strong> 缓存管理.
 * <p>
 * 管理缓存数据, 采用注册模式支持底层实现插拔
 */
public interface CacheManager {
	/**
	 * Records key under groupName so remove(groupName) can delete every entry stored with it.
	 */
	void store(String groupName, String key, Object value, long time);

	void remove(String groupName);

	Object get(String key);
}

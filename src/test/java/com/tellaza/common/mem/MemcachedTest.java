/*
 * Runs against the memcached servers set up by the Spring context that Main.main starts. Each
 * instance's keys share a nanoTime prefix, so leftovers from earlier runs do not match.
 */
package com.tellaza.common.mem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tellaza.common.test.Main;

import org.junit.BeforeClass;
import org.junit.Test;

public class MemcachedTest {

	private final String prefix = "mem" + System.nanoTime();

	@BeforeClass
	public static void start() {
		Main.main(new String[0]);
	}

	@Test
	public void memcachedUtilTimeSizeAndFlush() throws Exception {
		// size counts every item on the servers, so it is checked against the count taken before.
		long before = MemcachedUtil.size();
		assertTrue(MemcachedUtil.set(prefix + "a", "1"));
		assertTrue(MemcachedUtil.set(prefix + "b", "2", 1000));
		assertEquals(before + 2, MemcachedUtil.size());
		assertEquals("2", MemcachedUtil.get(prefix + "b"));

		// Waits a little over twice the 1000 given, so entry b has expired while a, stored with no
		// time, remains.
		Thread.sleep(2100);
		assertNull(MemcachedUtil.get(prefix + "b"));
		assertEquals("1", MemcachedUtil.get(prefix + "a"));
		assertTrue(MemcachedUtil.flushAll());
		assertNull(MemcachedUtil.get(prefix + "a"));
	}

	@Test
	public void memMemcachedMapAndCounters() {
		MemMap map = new MemMemcachedImpl();
		assertTrue(map.put(prefix, "v"));
		assertEquals("v", map.get(prefix));
		assertTrue(map.remove(prefix));
		assertNull(map.get(prefix));

		map.putCount(prefix + "c", 5);
		map.addCountOne(prefix + "c");
		map.addCountOne(prefix + "c");
		map.decreaseCountOne(prefix + "c");
		assertEquals(6, map.getCount(prefix + "c"));
		// Adding to a missing counter starts it at 1.
		map.addCountOne(prefix + "new");
		assertEquals(1, map.getCount(prefix + "new"));
	}
}

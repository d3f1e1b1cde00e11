/*
 * Checks MemMapImpl: put, timed put, get, remove and size. It then checks counters: 5, plus one
 * twice, minus one gives 6, and a key never set counts 0.
 */
package com.tellaza.common.mem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MemMapImplTest {

	@Test
	public void mapAndCounters() {
		MemMap map = new MemMapImpl();
		map.put("a", "1");
		map.put("b", "2", 1000);
		assertEquals("1", map.get("a"));
		map.remove("a");
		assertNull(map.get("a"));
		assertEquals(1, map.size());

		map.putCount("c", 5);
		map.addCountOne("c");
		map.addCountOne("c");
		map.decreaseCountOne("c");
		assertEquals(6, map.getCount("c"));
		assertEquals(0, map.getCount("never"));
	}
}

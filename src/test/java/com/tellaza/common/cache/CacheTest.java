/*
 * Tests the cacheInterceptor bean from the Spring context by putting it in front of a plain
 * NewsController through a ProxyFactory. Main.main starts the context once. Before each test,
 * memcached is flushed and a new proxy is built, so no entries carry over. The target's runs
 * counter shows how many calls got past the cache: a repeated value means a hit. CacheManager
 * group removal is also checked directly, including under concurrent stores.
 */
package com.tellaza.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tellaza.common.mem.MemcachedUtil;
import com.tellaza.common.test.Main;
import com.tellaza.common.utils.SpringContainer;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.aopalliance.aop.Advice;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.validation.support.BindingAwareModelMap;

public class CacheTest {

	/**
	 * Each method puts the current run number in its result, so a cache hit shows an earlier
	 * number.
	 */
	public static class NewsController {
		int runs;

		@Cache
		public String list(Integer page, BindingAwareModelMap model) {
			// Pre-increment, so the first real run writes 1@1.
			model.put("page", page + "@" + ++runs);
			return "news/list";
		}

		@Cache
		public String count(Integer page) {
			return "count" + ++runs;
		}

		@RemoveCache
		public void save() {
		}

		@Cache(linkUser = true)
		public String mine(HttpServletRequest request, BindingAwareModelMap model) {
			return "mine" + ++runs;
		}

		@RemoveCache(linkUser = true)
		public void saveMine(HttpServletRequest request) {
		}
	}

	/**
	 * Kept apart from the proxy so tests can read runs directly. JUnit builds a new instance per
	 * test, so runs starts at 0.
	 */
	private NewsController target = new NewsController();

	private NewsController news;

	@BeforeClass
	public static void start() {
		Main.main(new String[0]);
	}

	@Before
	public void proxy() {
		MemcachedUtil.flushAll();
		ProxyFactory factory = new ProxyFactory(target);
		// A class-based proxy, because NewsController implements no interface to proxy.
		factory.setProxyTargetClass(true);
		factory.addAdvice((Advice) SpringContainer.getBean("cacheInterceptor"));
		news = (NewsController) factory.getProxy();
	}

	private MockHttpServletRequest login(String accName) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setCookies(new Cookie[] { new Cookie("ticket", accName + "-ticket") });
		// Sets both the ticket cookie and the session name, so each login request stands for one
		// user in the linkUser test.
		request.getSession().setAttribute("TELLAZA_USERNAME", accName);
		return request;
	}

	@Test
	public void managerRemovesByGroup() {
		CacheManager manager = (CacheManager) SpringContainer.getBean("cacheManager");
		// Two keys go under group g and one under h; removing g must drop k1 and k2 and keep k3.
		manager.store("g", "k1", "v1", 60000);
		manager.store("g", "k2", "v2", 60000);
		manager.store("h", "k3", "v3", 60000);
		assertEquals("v1", manager.get("k1"));

		manager.remove("g");
		assertNull(manager.get("k1"));
		assertNull(manager.get("k2"));
		assertEquals("v3", manager.get("k3"));
	}

	@Test
	public void cacheServesEqualCalls() {
		assertEquals("news/list", news.list(1, new BindingAwareModelMap()));
		BindingAwareModelMap model = new BindingAwareModelMap();
		// This model is a different object from the first call's, yet the call is a hit: runs
		// stays 1 and the model still receives 1@1 from the cached result.
		assertEquals("news/list", news.list(1, model));
		assertEquals("1@1", model.get("page"));
		assertEquals(1, target.runs);

		// Page 2 is a miss, so runs is 2. The test then expects count(1) to run both times, giving
		// count3 and then count4, so this method's result is not served from the cache.
		news.list(2, new BindingAwareModelMap());
		assertEquals(2, target.runs);
		assertEquals("count3", news.count(1));
		assertEquals("count4", news.count(1));
	}

	@Test
	public void nullArgumentIsCached() {
		// A null argument still forms a key, so the second call is a hit and runs stays 1.
		assertEquals("news/list", news.list(null, new BindingAwareModelMap()));
		assertEquals("news/list", news.list(null, new BindingAwareModelMap()));
		assertEquals(1, target.runs);
	}

	@Test
	public void concurrentStoresKeepGroupKeys() throws Exception {
		// Four threads each store 25 keys in group c at the same time. After remove, all 100 must
		// be gone, which checks that no key is lost from the group under concurrent stores.
		final CacheManager manager = (CacheManager) SpringContainer.getBean("cacheManager");
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			final int thread = t;
			threads[t] = new Thread() {
				public void run() {
					for (int i = 0; i < 25; i++) {
						manager.store("c", thread + "k" + i, "v", 60000);
					}
				}
			};
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}

		manager.remove("c");
		for (int t = 0; t < threads.length; t++) {
			for (int i = 0; i < 25; i++) {
				assertNull(manager.get(t + "k" + i));
			}
		}
	}

	@Test
	public void removeCacheClearsClassGroup() {
		// save clears this class's entries, so the repeated list(1) runs again and runs reaches 2.
		news.list(1, new BindingAwareModelMap());
		news.save();
		news.list(1, new BindingAwareModelMap());
		assertEquals(2, target.runs);
	}

	@Test
	public void linkUserKeepsUsersApart() {
		MockHttpServletRequest alice = login("alice");
		MockHttpServletRequest bob = login("bob");
		// Alice gets mine1, Bob mine2, and Alice's repeat hits with mine1. saveMine(alice) then
		// clears only Alice's entry: she gets mine3, while Bob still gets his cached mine2.
		assertEquals("mine1", news.mine(alice, new BindingAwareModelMap()));
		assertEquals("mine2", news.mine(bob, new BindingAwareModelMap()));
		assertEquals("mine1", news.mine(alice, new BindingAwareModelMap()));

		news.saveMine(alice);
		assertEquals("mine3", news.mine(alice, new BindingAwareModelMap()));
		assertEquals("mine2", news.mine(bob, new BindingAwareModelMap()));
	}
}

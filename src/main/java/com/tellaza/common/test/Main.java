/*
 * Loads the Spring context from applicationContext.xml on the classpath, then calls
 * MemcachedUtil.flushAll.
 */
package com.tellaza.common.test;

import com.tellaza.common.mem.MemcachedUtil;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Main {
	
    public static void main(String[] args) {	
   	new ClassPathXmlApplicationContext(new String[]{"applicationContext.xml"});
   	
   	MemcachedUtil.flushAll();
	 }
    
}

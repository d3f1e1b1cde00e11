/*
 * Gives static code access to Spring beans. When this class is declared as a bean, Spring calls
 * setApplicationContext as the context starts, storing the context in a static field that the
 * static lookups read. Until that happens the field is null, so every lookup throws
 * NullPointerException.
 */
package com.tellaza.common.utils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.ibatis.SqlMapClientFactoryBean;

public class SpringContainer implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	/**
	 * 实现ApplicationContextAware接口, 注入Context到静态变量中.
	 */
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		SpringContainer.applicationContext = applicationContext;
	}

	/**
	 * 从静态变量ApplicationContext中取得Bean.
	 */
	public static Object getBean(String name) {		
	    return applicationContext.getBean(name);
	}
	
	/**
	 * 根据类获取实现类
	 * 
	 * @param clazz
	 * @return
	 */
	public static Object getBeanByClass(Class<? extends Object> clazz) {
	    Map<String,Object> map =
		applicationContext.getBeansOfType(clazz);
	    Set<String> keyset = map.keySet();
	    Iterator<String> iterator = keyset.iterator();
	    // Returns the first bean the map's iterator yields among all beans of that type, or null
	    // when there is none. With several matches, the map's order decides which one is returned.
	    if (iterator.hasNext()) {
		String id = iterator.next();
		return map.get(id);
	    }
	    return null;
	}

	/**
	 * 获取某一类实例的个数, 例如: 要获取数据库连接个数，SqlMapClientFactoryBean.class
	 * 
	 * @param clazz
	 * @return
	 */
	public static int getBeanNumber(Class<? extends Object> clazz) {
	    Map<String,Object> map =
		applicationContext.getBeansOfType(clazz);
	    return map.size();
	}

	/**
	 * The bean is printed only if applicationContext.xml declares this class, because that
	 * declaration is what fills the static field.
	 */
	public static void main(String[] args) {
	    new ClassPathXmlApplicationContext("applicationContext.xml");
	    System.out.println(getBeanByClass(SqlMapClientFactoryBean.class));
	}
}

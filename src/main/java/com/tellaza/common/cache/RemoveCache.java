/*
 * Marks a method after which CacheInterceptor clears the listed cache groups. Names and the user
 * link resolve as in Cache.
 */
package com.tellaza.common.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
public @interface RemoveCache {

	String[] groupName() default { Cache.defaultGroupName };
	
	 /**
    * 存储与用户关联
    */
   boolean linkUser() default false;

}

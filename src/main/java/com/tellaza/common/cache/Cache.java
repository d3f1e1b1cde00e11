/*
 * CacheInterceptor reads this annotation at runtime to cache a method's model. The group name
 * sentinel stands for the target class name, and the default lifetime is 7,200,000 ms, which is
 * two hours.
 */
package com.tellaza.common.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
public @interface Cache {

   public final static String defaultGroupName = "className";

   String groupName() default defaultGroupName;

   /**
    * 存储时间(毫秒)
    */
   long time() default 1000 * 60 * 60 * 2l;
   
   /**
    * 存储与用户关联
    */
   boolean linkUser() default false;
}

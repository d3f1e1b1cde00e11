/*
 * Caches Spring models around method calls. For a method marked @Cache, it finds the
 * BindingAwareModelMap argument and builds a key from the target class, the method and the
 * argument hashes. It then either fills the model from the cache, or runs the method and stores
 * the whole model together with its return value. For a method marked @RemoveCache, it runs the
 * method and then clears each named group. Group names default to the target class name, and with
 * linkUser they get the session account name appended, so storing and removing resolve names the
 * same way.
 */
package com.tellaza.common.cache;

import com.tellaza.common.sso.SessionUtil;
import com.tellaza.common.utils.Util;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.log4j.Logger;
import org.springframework.ui.ModelMap;
import org.springframework.validation.support.BindingAwareModelMap;

/**
 * <strong>类说明：</strong> 缓存拦截器
 * <p>
 * 缓存方法参数中的Model内容及返回值, 并按组名清除缓存.
 */
public class CacheInterceptor implements MethodInterceptor {

    private final static String RETURN_URL = "return_url";
    private Logger logger = Logger.getLogger(CacheInterceptor.class);

    private CacheManager cacheManager;

    @Override
    public Object invoke(MethodInvocation mi) throws Throwable {
        Class<? extends Object> clazz = mi.getThis().getClass();
        Method method = mi.getMethod();

        Cache cache = method.getAnnotation(Cache.class);
        RemoveCache removeCache = method.getAnnotation(RemoveCache.class);

        // When a method carries both annotations, @Cache wins and no group is cleared.
        if (null != cache) {
            Object[] params = mi.getArguments();
            ModelMap mm = null;
            for (Object object : params) {
                // Exact class match: only BindingAwareModelMap itself is picked up. A null argument
                // is skipped here and hashes as 0 in getKey.
                if (null != object && object.getClass().equals(BindingAwareModelMap.class)) {
                    mm = (ModelMap) object;
                }
            }

            // 存在方法内参数中中没有参数的Model时, 不使用缓存
            if (null == mm) {
                return mi.proceed();
            }

            String key = getKey(clazz, method, params);

            ModelMap value = (ModelMap) cacheManager.get(key);
            logger.debug("Searche cache, key： " + key + ", value: " + value);

            // On a miss, the method runs first, so the stored model holds everything the method
            // added to it.
            if (null == value) {
                Object result = mi.proceed();

                // 支持返回值情况下对于返回信息的缓存
                if (null != result) {
                    // A hit returns the value stored here, so a method whose first call returned
                    // null yields whatever the model already holds under this key, normally
                    // nothing.
                    mm.put(RETURN_URL, result); // 0. 用于将拦截器中的缓存信息调用系统的自动绑定机制
                }

                String groupName = cache.groupName();
                // The sentinel is replaced by the class name, the same way the removal branch does
                // it, so both sides address the same group.
                groupName = (groupName.equals(Cache.defaultGroupName) ? Util.getClassName(clazz) : groupName);
                if (cache.linkUser()) {// 关联账户
                    HttpServletRequest request = getRequest(params);
                    String accName = (String) SessionUtil.get(request, SessionUtil.ACCNAME_TELLAZA);
                    groupName += "." + accName;
                }

                // 警告! 此处只处理了框架ModelMap的情况, 其他类型的implements ModelMap 将无法处理
                // 1. 将mm的数据全部缓存
                cacheManager.store(groupName, key, mm, cache.time());
                logger.debug("Store object to cache, group name: " + groupName);

                return result;

            } else { // 从缓存中取出处理后的Model进行反绑定
                // Cached entries are copied over the caller's model, so entries the caller already
                // set under the same names are replaced.
                mm.putAll(value);
                logger.debug("Get object from cache, key: " + key);

                // 2. 这样程序将自动获取到返回值
                return mm.get(RETURN_URL);
            }
        } else if (null != removeCache) {
            // Groups are cleared only after the method returns normally; if it throws, the cache
            // is left as it was.
            Object result = mi.proceed();

            String[] groupNames = removeCache.groupName();
            String accName = null;
            if (removeCache.linkUser()) {// 关联账户
                HttpServletRequest request = getRequest(mi.getArguments());
                accName = (String) SessionUtil.get(request, SessionUtil.ACCNAME_TELLAZA);
            }

            for (String groupName : groupNames) {
                // Each group name is resolved like a stored one, e.g. the sentinel becomes the
                // class name, plus "." and the account name when linkUser is set.
                groupName = (groupName.equals(Cache.defaultGroupName) ? Util.getClassName(clazz) : groupName);
                if (null != accName) {
                    groupName += "." + accName;
                }
                cacheManager.remove(groupName);
                logger.debug("Clear cache, group name: " + groupName);
            }

            return result;

        } else {
            return mi.proceed();

        }
    }

    /**
     * getInterfaces lists only the interfaces a class declares itself, so an argument that gets
     * HttpServletRequest only through a superclass is not matched. Without a match the result is
     * null.
     */
    private HttpServletRequest getRequest(Object[] params) {
        for (Object object : params) {
            if (null != object && ArrayUtils.contains(object.getClass().getInterfaces(), HttpServletRequest.class)) {
                return (HttpServletRequest) object;
            }
        }

        return null;
    }

    /**
     * The model argument itself is hashed too, and a map's hash depends on its entries, so the key
     * also varies with what the model holds at call time.
     */
    private String getKey(Class<? extends Object> clazz, Method method, Object[] args) {
        // Hashes are appended each with a comma, e.g. hashes 17 and -3 give "...list@17,-3," before
        // MD5.
        String key = clazz.getName() + method.getName() + "@";
        for (int i = 0; i < args.length; i++) {
            key += ObjectUtils.hashCode(args[i]) + ",";
        }

        // KEY accept at MD5 converter
        return Util.MD5(key);
    }

    public void setCacheManager(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }
}

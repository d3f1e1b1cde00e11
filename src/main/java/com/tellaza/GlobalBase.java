/*
 * Gives each subclass a commons-logging logger named after its runtime class.
 */
package com.tellaza;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <strong>类说明：</strong>基础类
 * 
 */
public abstract class GlobalBase {
	
	protected final Log logger = LogFactory.getLog(getClass());

}

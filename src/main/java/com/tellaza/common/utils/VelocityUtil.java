/*
 * Holds one shared Velocity engine, created and configured on the first call to any static getter
 * and reused after that. The template root path and the encodings are static fields that init
 * reads. They therefore affect the engine only if they are set before that first call; later
 * getVelocityUtil arguments change the fields but not the engine.
 */
package com.tellaza.common.utils;

import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.app.VelocityEngine;

/**
 * 封装一些方法
 * 
 */
public class VelocityUtil {

	private static String rootPath;

	private VelocityEngine ve;
	
	// 记录日志
	private Logger logger = Logger.getLogger(getClass());
	
	private static String outputEncoding = "utf-8";
	private static String inputEncoding = "utf-8";

	private static VelocityUtil vu;

	private VelocityUtil() {
	}

	public static synchronized VelocityUtil getVelocityUtil(String rootPath) {
		// The path is overwritten on every call, even when vu already exists and the new value can
		// no longer reach the engine.
		VelocityUtil.rootPath=rootPath;
		if (vu == null) {
			vu = new VelocityUtil();
			vu.init();
		}
		return vu;
	}
	
	private void init(){
		if (ve == null) {
			ve = new VelocityEngine();
			try {
				Properties properties = new Properties();
				// Without a root path, the file loader path property is left unset and Velocity's
				// default applies; getVelocityEngine never sets a path itself.
				if (rootPath != null) {
					properties
							.setProperty("file.resource.loader.path", rootPath);
				}
				properties.setProperty("file.resource.loader.cache", "true");
				properties.setProperty("input.encoding",inputEncoding);
				properties
						.setProperty("output.encoding", outputEncoding);
				// If init throws, the error is only logged, and the getters still return this
				// engine object.
				ve.init(properties);
			} catch (Exception e) {
				logger.error(e);
			}
		}
	}
	/**
	 * 自定义输出字符集
	 * @param rootPath 模板根目录
	 * @param inputEncoding 输入字符集
	 * @param outEncoding 输出字符集
	 * @return
	 */
	public static synchronized VelocityUtil getVelocityUtil(String rootPath,String inputEncoding,String outEncoding){
		VelocityUtil.rootPath=rootPath;

		if (vu == null) {
			vu = new VelocityUtil();
			vu.setInputEncoding(inputEncoding);
			vu.setOutputEncoding(outEncoding);
			vu.init();
		}
		return vu;		
	}

	public static synchronized VelocityEngine getVelocityEngine() {

		if (vu == null) {
			vu = new VelocityUtil();
			vu.init();
		}

		return vu.ve;
	}
	
	public static synchronized VelocityEngine getVelocityEngine(String inputEncoding,String outEncoding) {

		if (vu == null) {
			vu = new VelocityUtil();
			vu.setInputEncoding(inputEncoding);
			vu.setOutputEncoding(outEncoding);
			vu.init();
		}

		return vu.ve;
	}
	
	public Template getTemplate(String name)
			throws Exception {
		return ve.getTemplate(name);
	}

	/**
	 * A null argument leaves the current encoding in place. The field is static, so the value is
	 * shared by all callers, but only init reads it.
	 */
	public void setInputEncoding(String inputEncoding){
		if(inputEncoding!=null){
			VelocityUtil.inputEncoding=inputEncoding;
		}
	}
	public void setOutputEncoding(String outEncoding){
		if(outEncoding!=null){
			VelocityUtil.outputEncoding=outEncoding;
		}
	}
	public void setRootPath(String rootPath) {
		VelocityUtil.rootPath = rootPath;
	}

}

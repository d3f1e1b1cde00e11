/*
 * Loads bean.vm through VelocityUtil with src/test/resources/vm as the template root and utf-8 for
 * both encoding arguments. It then merges three context values and checks the exact rendered bean
 * line.
 */
package com.tellaza.common.utils;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.apache.velocity.VelocityContext;
import org.junit.Test;

public class VelocityUtilTest {

	@Test
	public void loadsTemplateFromRootPath() throws Exception {
		VelocityContext context = new VelocityContext();
		context.put("variable", "bUser");
		context.put("package", "com.x.dao");
		context.put("upfirsttable", "BUser");
		StringWriter writer = new StringWriter();
		VelocityUtil.getVelocityUtil("src/test/resources/vm", "utf-8", "utf-8").getTemplate("bean.vm").merge(context, writer);
		assertEquals("<bean id=\"bUserDao\" class=\"com.x.dao.BUserDao\"/>\n", writer.toString());
	}
}

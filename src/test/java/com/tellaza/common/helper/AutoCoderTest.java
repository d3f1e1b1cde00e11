/*
 * Tests AutoCoder with the templates under src/test/resources/vm, writing into a temporary folder
 * that is removed after each test. It covers one output file per template, model files built from
 * columns of an in-memory H2 table, bean elements inserted into a Spring XML with a .bak copy
 * kept, and the argument checks.
 */
package com.tellaza.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.DriverManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AutoCoderTest {

	private static final String VM = "src/test/resources/vm";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private AutoCoder coder = AutoCoder.getInstance();

	private String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void codeWritesEachTemplate() throws Exception {
		File out = new File(dir.getRoot(), "dao/BUserDao.java");
		// The package, path and template arrays are parallel, one entry per output. Only the start
		// of the generated text is compared.
		assertTrue(coder.code("b_user", "用户", new String[] { "com.x.dao" }, new String[] { out.getPath() }, VM,
				new String[] { "dao.vm" }));
		assertTrue(read(out).startsWith("package com.x.dao; // 用户 B_userDao bUser in "));
	}

	@Test
	public void codeModelAndXmlReadsColumns() throws Exception {
		String url = "jdbc:h2:mem:coder;DB_CLOSE_DELAY=-1";
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this connection closes, so
		// the coder's own connection still sees b_user.
		DriverManager.getConnection(url).createStatement().execute("create table b_user(id int, user_name varchar(20))");
		coder.setDatabaseInfo("org.h2.Driver", url, "", "");
		File out = new File(dir.getRoot(), "model/BUser.java");

		// The table name is given in upper case. Columns id and user_name come out as an Integer
		// id and a String userName.
		assertTrue(coder.codeModelAndXml(new String[] { "B_USER" }, new String[] { "com.x.model" },
				new String[] { out.getPath() }, VM, "model.vm"));
		assertEquals("package com.x.model;\npublic class BUser {\n\tprivate java.lang.Integer id;\n"
				+ "\tprivate java.lang.String userName;\n}\n", read(out));
	}

	@Test
	public void addSpringConfigerInsertsBeansAndKeepsBak() throws Exception {
		File xml = dir.newFile("spring.xml");
		String original = "<beans>\n</beans>\n";
		Files.write(xml.toPath(), original.getBytes("UTF-8"));

		// Each table gives one bean element, followed by a blank line, placed before the closing
		// beans tag. The file's earlier content is kept in spring.xml.bak.
		assertTrue(coder.addSpringConfiger(new String[] { "b_user", "c_role" }, new String[] { "com.x.dao" },
				new String[] { xml.getPath() }, VM, new String[] { "bean.vm" }));
		assertEquals("<beans>\n<bean id=\"bUserDao\" class=\"com.x.dao.B_userDao\"/>\n\n"
				+ "<bean id=\"cRoleDao\" class=\"com.x.dao.C_roleDao\"/>\n\n</beans>\n", read(xml));
		assertEquals(original, read(new File(xml.getPath() + ".bak")));
	}

	@Test
	public void argumentChecks() throws Exception {
		String[] one = { "a" };
		try {
			// One package against two paths must throw with "not equal", and a null table array
			// with "empty". addSpringConfiger instead returns false for an empty template list and
			// for a missing XML file.
			coder.code("t", "", one, new String[] { "a", "b" }, VM, one);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("not equal"));
		}
		try {
			coder.codeModelAndXml(null, one, one, VM, "model.vm");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("empty"));
		}
		assertFalse(coder.addSpringConfiger(one, one, one, VM, new String[0]));
		assertFalse(coder.addSpringConfiger(one, one, new String[] { dir.getRoot() + "/missing.xml" }, VM, one));
	}
}

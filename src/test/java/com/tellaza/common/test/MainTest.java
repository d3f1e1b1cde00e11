/*
 * Tests Main.main, which the tests expect to start the Spring context from the
 * applicationContext.xml on the class path and run the configured SQL file once. After a
 * successful run, the execute flag in that XML is turned off. A failing SQL file, run through
 * SqlFileExecuter directly, must leave the flag on. The Bean DAO's reads and batch updates and
 * SpringContainer's lookups are checked on the same context.
 */
package com.tellaza.common.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tellaza.common.helper.SqlFileExecuter;
import com.tellaza.common.utils.SpringContainer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.ibatis.SqlMapClientFactoryBean;

public class MainTest {

	/**
	 * The copy that Main.main loads and rewrites. It is restored from src/main/resources before
	 * each run that depends on the flag.
	 */
	private static final String LOADED = "target/classes/applicationContext.xml";

	@BeforeClass
	public static void start() {
		Main.main(new String[0]);
	}

	private JdbcTemplate jdbc() {
		return new JdbcTemplate((DataSource) SpringContainer.getBean("dataSource"));
	}

	@Test
	public void startRunsSqlFileOnce() throws Exception {
		// Restoring the source XML undoes any earlier run's flag change, so this run executes the
		// SQL file.
		Files.copy(Paths.get("src/main/resources/applicationContext.xml"), Paths.get(LOADED),
				StandardCopyOption.REPLACE_EXISTING);
		// Dropping the table first means the count reflects only the SQL file's rows: 3.
		jdbc().execute("drop table if exists t_user");

		Main.main(new String[0]);
		assertEquals(3, jdbc().queryForInt("select count(*) from t_user"));
		String loaded = new String(Files.readAllBytes(Paths.get(LOADED)), "UTF-8");
		assertTrue(loaded.contains("<property name=\"execute\" value=\"false\"/>"));

		// With one row deleted, a second start must not rerun the SQL file, so the count stays 2.
		jdbc().execute("delete from t_user where id = 3");
		Main.main(new String[0]);
		assertEquals(2, jdbc().queryForInt("select count(*) from t_user"));
	}

	@Test
	public void failingSqlKeepsFlagOn() throws Exception {
		Path sql = Files.createTempFile("init", ".sql");
		// The second statement names a table that does not exist, so execution fails after t_part
		// has been created. It runs against a temporary copy of the XML, so the real configuration
		// is untouched, and t_part is dropped afterwards.
		Files.write(sql, "create table t_part (id int);\nselect * from t_none;\n".getBytes("UTF-8"));
		Path xml = Files.createTempFile("context", ".xml");
		Files.copy(Paths.get("src/main/resources/applicationContext.xml"), xml, StandardCopyOption.REPLACE_EXISTING);
		SqlFileExecuter executer = new SqlFileExecuter();
		executer.setExecute(true);
		executer.setDataSource((DataSource) SpringContainer.getBean("dataSource"));
		executer.setSqlPath(sql.toString());
		executer.setSpringCofigerXmlPath(xml.toString());

		assertFalse(executer.execute());
		assertTrue(new String(Files.readAllBytes(xml), "UTF-8").contains("<property name=\"execute\" value=\"true\"/>"));
		jdbc().execute("drop table t_part");
	}

	@SuppressWarnings("unchecked")
	@Test
	public void beanReadsAndBatchUpdates() {
		Bean bean = (Bean) SpringContainer.getBean("bean");
		assertEquals("Tom", bean.get(1).get("name"));

		jdbc().execute("delete from t_user where id > 1000");
		// H2's system_range adds 600 rows with ids 1001 to 1600, filling the other columns with
		// 'u' and 0, so getList returns more than 600 rows for the batch update.
		jdbc().execute("insert into t_user select r.*, 'u', 0 from system_range(1001, 1600) r");
		List<Map> rows = bean.getList();
		assertTrue(rows.size() > 600);
		for (Map row : rows) {
			// Every row gets score 7. After update, a fresh read must show 7 in every row.
			row.put("score", 7);
		}
		bean.update(rows);
		for (Map row : bean.getList()) {
			assertEquals(7, row.get("score"));
		}
	}

	@Test
	public void springContainerLooksBeansUp() {
		assertTrue(SpringContainer.getBean("bean") instanceof Bean);
		// Lookup by type must find the factory bean, and the count by type must be exactly one.
		assertTrue(SpringContainer.getBeanByClass(SqlMapClientFactoryBean.class) instanceof SqlMapClientFactoryBean);
		assertEquals(1, SpringContainer.getBeanNumber(SqlMapClientFactoryBean.class));
	}
}

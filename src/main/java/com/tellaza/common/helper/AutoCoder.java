/*
 * Generates source and config files from Velocity templates. code fills one template per target
 * file with names derived from a table name. codeModelAndXml first reads each table's fields from
 * the database using the connection data set through setDatabaseInfo. addSpringConfiger splices
 * rendered text into existing Spring or SqlMap configuration files, keeping a .bak copy of each.
 * Every template is loaded through VelocityUtil from the given template directory. The shared
 * instance keeps the author, email, root package and database settings between calls.
 */
package com.tellaza.common.helper;

import com.tellaza.common.utils.Util;
import com.tellaza.common.utils.VelocityUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * <strong>类说明：</strong>代码自动生成类.
 * 
 */
public class AutoCoder {

	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static AutoCoder autoCoder = null;

	/**
	 * When this is null, code and codeModelAndXml derive it from the package names and keep it for
	 * all later calls.
	 */
	public String rootPcakage;

	public String author;

	public String email;

	private String driverClassName;

	private String url;

	private String password;

	private String username;

	private AutoCoder() {
	}

	public static AutoCoder getInstance() {
		if (autoCoder == null) {
			autoCoder = new AutoCoder();
		}

		return autoCoder;
	}

	/**
	 * 设置根包名
	 */
	public void setRootPcakage(String rootPcakage) {
		this.rootPcakage = rootPcakage;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setDatabaseInfo(String driverClassName, String url, String username, String password) {
		this.driverClassName = driverClassName;
		this.url = url;
		this.username = username;
		this.password = password;
	}

	/**
	 * Uses the four database settings, so setDatabaseInfo must be called before codeModelAndXml.
	 */
	private Map<String, String> getTableFields(String table) {
		return Util.getTableFieldMap(table, driverClassName, url, username, password);
	}

	/**
	 * <p>
	 * 批量生成方法
	 * <p>
	 * path传输目录, vm传输待生成的文件名称
	 */
	public boolean code(String tableName, String chineseName, String[] packageName, String[] filePath, String vmPath, String[] vm)
			throws Exception {
		if (tableName == null || packageName == null || filePath == null || vm == null) {
			throw new Exception("tableName, packageName, vm or  filePath is empty.");
		}

		if (packageName.length != filePath.length) {
			throw new Exception("packageName'length is not equal filePath'length.");
		}

		if (rootPcakage == null) {
			rootPcakage = Util.getRootPackage(packageName);
		}

		// Index i pairs packageName[i], filePath[i] and vm[i], so all three arrays are read in
		// step.
		for (int i = 0; i < filePath.length; i++) {
			VelocityContext velocityContext = new VelocityContext();
			velocityContext.put("util", new Util());
			velocityContext.put("rootPackage", rootPcakage);
			velocityContext.put("package", packageName[i]);
			velocityContext.put("variable", Util.getFieldFromTableName(tableName));
			velocityContext.put("date", Util.getNowDate());
			// The table name is lowercased first and then passed to upFirstString.
			velocityContext.put("upfirsttable", Util.upFirstString(tableName.toLowerCase()));
			velocityContext.put("chineseName", chineseName);
			velocityContext.put("author", author);
			velocityContext.put("email", email);

			try {
				File file = new File(filePath[i]);

				if (!file.getParentFile().exists()) {// 父目录路径不存在
					file.getParentFile().mkdirs();
				}

				if (!file.exists()) {
					file.createNewFile(); // create a new file
				}

				Template template = VelocityUtil.getVelocityUtil(vmPath, null, null).getTemplate(vm[i]);
				// FileOutputStream truncates an existing file, so earlier content of the target is
				// replaced.
				OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file));

				try {
					template.merge(velocityContext, osw);
					osw.flush();
				} finally {
					osw.close();
				}

				System.out.println("file path: " + filePath[i]);

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		return true;
	}

	/**
	 * 生成Model Model and XML
	 * 
	 * @param tableName
	 * @param packageName
	 * @param filePath
	 * @param vmPath
	 * @param vm
	 * @throws Exception
	 */
	public boolean codeModelAndXml(String[] tableName, String[] packageName, String[] filePath, String vmPath, String vm)
			throws Exception {
		if (tableName == null || filePath == null || vm == null || tableName.length != filePath.length) {
			throw new Exception("tableName, packageName or  vm is empty, or tableName'length is not equal filePath'length.");
		}

		if (rootPcakage == null) {
			rootPcakage = Util.getRootPackage(packageName);
		}

		// Unlike code, every table here is rendered with the same single template vm, into the
		// file at the matching index.
		for (int i = 0; i < filePath.length; i++) {
			VelocityContext velocityContext = new VelocityContext();
			Map<String, String> fieldMap = getTableFields(tableName[i]);

			velocityContext.put("fields", fieldMap);
			velocityContext.put("rootPackage", rootPcakage);
			velocityContext.put("table", tableName[i].toLowerCase());
			velocityContext.put("variable", Util.getFieldFromTableName(tableName[i]));
			// Here the table name goes through upSignString with "_" instead of upFirstString.
			velocityContext.put("upfirsttable", Util.upSignString("_", tableName[i].toLowerCase()));
			velocityContext.put("util", new Util());
			velocityContext.put("date", Util.getNowDate());
			velocityContext.put("package", packageName[i]);
			velocityContext.put("author", author);
			velocityContext.put("email", email);

			try {
				File file = new File(filePath[i]);

				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}

				if (!file.exists()) {
					file.createNewFile();
				}

				Template template = VelocityUtil.getVelocityUtil(vmPath, null, null).getTemplate(vm);
				OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file));

				try {
					template.merge(velocityContext, osw);
					osw.flush();
				} finally {
					osw.close();
				}

				System.out.println("model or xml path: " + filePath[i]);

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		return true;
	}

	/**
	 * 在spring配置中<br>
	 * 增加对应的bean
	 * 
	 * @param tableName
	 *            b_user
	 * @param filePath
	 * @param vm
	 * @return
	 */
	public boolean addSpringConfiger(String[] tableName, String[] packageName, String[] filePath, String vmPath, String[] vm) {

		// Index j pairs filePath[j] with vm[j] and packageName[j]. Each table is rendered into
		// every file.
		if (tableName == null || filePath == null || vm == null || vm.length != filePath.length) {
			return false;
		}

		for (int j = 0; j < vm.length; j++) {
			File file = new File(filePath[j]);

			if (!file.exists()) {
				System.err.println("文件:" + filePath[j] + "不存在!");
				return false;
			}

			BufferedReader br = null;
			BufferedWriter bw = null;

			File tmpfile = null;
			try {
				// If the temp file cannot be created, tmpfile stays null and only the stack trace
				// is printed.
				tmpfile = File.createTempFile(file.getName(), null);
			} catch (IOException e2) {
				e2.printStackTrace();
			}

			// A previous backup is deleted before the original file is renamed to that name.
			File bakfile = new File(filePath[j] + ".bak");
			if (bakfile.exists()) {
				bakfile.delete();
			}

			String line = null;
			String content = null;
			String sqlMapContent = null;
			try {
				br = new BufferedReader(new FileReader(file));
				bw = new BufferedWriter(new FileWriter(tmpfile));
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

			try {
				while ((line = br.readLine()) != null) {
					if (line.indexOf("</beans>") >= 0) {// spring
						for (int i = 0; i < tableName.length; i++) {
							content = getVelocityString(tableName[i], packageName[j], vmPath, vm[j]);
							bw.write(content);
							bw.newLine();
						}
					} // if

					// The line is copied after the beans, so they go in before "</beans>", and
					// before the sqlMap text, which follows the matched line.
					bw.write(line);
					bw.newLine();

					// The match must start after the first character, e.g. after indentation; a
					// line beginning with "<sqlMap resource" is not matched.
					if (line.indexOf("<sqlMap resource") > 0) { // SqlMapConfig.xml
						for (int i = 0; i < tableName.length; i++) {
							sqlMapContent = getVelocityString(tableName[i], packageName[j], vmPath, vm[j]);
							bw.write(sqlMapContent);
							bw.newLine();
						}
					}

				} // while
				bw.flush();
				bw.close();
				br.close();

				// The original becomes the .bak copy first, then the rewritten temp file takes its
				// name.
				file.renameTo(bakfile);
				tmpfile.renameTo(file);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}

		return true;
	}

	/**
	 * Renders one table with the given template and returns the text. On any loading or merge
	 * error it prints the trace and returns null.
	 */
	private String getVelocityString(String tableName, String packageName, String vmPath, String vm) {
		String content = null;

		VelocityContext velocityContext = new VelocityContext();
		velocityContext.put("table", tableName);
		velocityContext.put("package", packageName);
		// Unlike code, the table name is passed as given, without lowercasing.
		velocityContext.put("upfirsttable", Util.upFirstString(tableName));
		velocityContext.put("variable", Util.getFieldFromTableName(tableName));
		velocityContext.put("util", new Util());

		Template template = null;
		StringWriter stringWriter = new StringWriter();
		try {
			template = VelocityUtil.getVelocityUtil(vmPath, null, null).getTemplate(vm);

			template.merge(velocityContext, stringWriter);

			content = stringWriter.toString();

			stringWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return content;
	}

}

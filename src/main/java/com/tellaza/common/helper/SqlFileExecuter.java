/*
 * Runs a SQL script once against a DataSource when the execute flag is on. After a successful run
 * it rewrites the Spring XML so that this bean's execute property becomes false. getSqls drops
 * comment lines and splits the script on ';'. execute runs each piece on a single connection and
 * then calls updateProperties. dataSource, sqlPath and springCofigerXmlPath must all be set
 * through their setters before execute.
 */
package com.tellaza.common.helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * <strong>类说明：</strong>执行sql文件
 * 
 */
public class SqlFileExecuter {

    private Logger logger = Logger.getLogger(SqlFileExecuter.class);
    /**
     * Only the in-memory value guards execute; updateProperties changes the XML, not this field,
     * so calling execute again on the same instance runs the script again.
     */
    private boolean execute;
    private DataSource dataSource;
    private String sqlPath;
    private String springCofigerXmlPath;

    /**
     * 执行sql
     */
    public boolean execute() {
        if (!execute) {
            return false;
        }

        String[] sqls = null;
        try {
            // A read error is only printed; sqls stays null and the method still returns true.
            sqls = getSqls();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // With no script, nothing runs, the XML is left unchanged and true is returned.
        if (sqls != null) {
            logger.info("Execute sql start.");
            Connection conn = null;
            try {
                conn = dataSource.getConnection();
                // One Statement serves all pieces; it is closed together with the connection in
                // the finally block.
                Statement stmt = conn.createStatement();
                for (String sql : sqls) {
                    if (sql != null && !sql.trim().equals("")) {
                        // Only the keyword test is case-blind; the statement runs as written.
                        sql = sql.trim();
                        String head = sql.toLowerCase();
                        // Pieces starting with insert, update or delete use executeUpdate;
                        // anything else, such as create or drop, uses execute.
                        if (head.startsWith("insert") || head.startsWith("update") || head.startsWith("delete")) {
                            stmt.executeUpdate(sql);
                        } else {
                            stmt.execute(sql);
                        }

                        logger.info("Execute sql: " + sql);
                    }

                }
            } catch (Exception e) {
                // One failing statement stops the rest; the flag stays on and false is returned.
                e.printStackTrace();
                return false;
            } finally {
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }

            logger.info("Execute sql over.");

            try {
                // Runs only when every statement ran.
                updateProperties();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns true when the flag was on and no statement failed.
        return true;
    }

    private String[] getSqls() throws IOException {
        File sqlF = new File(sqlPath);

        if (!sqlF.exists()) {
            logger.info("Sql file is not exit." + "path: " + sqlPath);
            return null;
        }

        FileReader fr = new FileReader(sqlF);
        BufferedReader br = new BufferedReader(fr);
        String line = br.readLine();
        StringBuilder sqls = new StringBuilder();
        while (line != null) {
            // Prefixes are tested on the raw line, so an indented comment line is kept as SQL.
            if (!line.startsWith("--") && !line.startsWith("#") && !line.startsWith("//")) {
                // Lines are joined with a line break, so a statement may span lines.
                sqls.append(line).append('\n');
            }

            line = br.readLine();
        }

        br.close();
        fr.close();

        // Each ';' ends a piece. For example, "a;\nb;\n" gives "a", "\nb" and "\n", and execute
        // skips the last one as blank.
        return sqls.toString().split(";");
    }

    @SuppressWarnings("unchecked")
    public void updateProperties() throws Exception {
        SAXReader saxReader = new SAXReader();
        saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document document = saxReader.read(springCofigerXmlPath);

        List<Element> list = document.getRootElement().elements();
        for (Element node : list) {
            Attribute attr = node.attribute("class");
            if (null == attr) {
                continue;
            }
            String clazz = attr.getText();
            if (null != clazz && clazz.endsWith("SqlFileExecuter")) {
                List<Element> prolist = node.elements();
                for (Element property : prolist) {
                    // Compares against the "name" attribute of each child element of the bean,
                    // i.e. its property elements.
                    if (property.attribute("name").getText().equals("execute")) {
                        property.attribute("value").setText("false");

                        // The file is written only when the execute property is found; otherwise
                        // it is left untouched.
                        XMLWriter output = new XMLWriter(new FileWriter(new File(springCofigerXmlPath)));
                        output.write(document);
                        output.close();

                        logger.info("Close datasource initialization.");
                        break;
                    }

                }

                // Only the first matching bean is examined, whether or not it had an execute
                // property.
                break;
            }
        }
    }

    /**
     * Default setter methods
     */
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * This is the value that updateProperties sets to false in the XML, so a later load of that
     * configuration skips the script.
     */
    public void setExecute(boolean execute) {
        this.execute = execute;
    }

    public void setSqlPath(String sqlPath) {
        this.sqlPath = sqlPath;
    }

    public void setSpringCofigerXmlPath(String springCofigerXmlPath) {
        this.springCofigerXmlPath = springCofigerXmlPath;
    }

}

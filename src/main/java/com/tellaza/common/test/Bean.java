/*
 * Runs iBATIS statements through Spring's SqlMapClientTemplate: a single-row lookup by id, a list
 * query, and a batched update over many rows. Statement ids such as "select" and "update" refer to
 * the SQL map configuration.
 */
package com.tellaza.common.test;

import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class Bean extends SqlMapClientDaoSupport{
	
    public Map get(int id){
	
	return (Map) this.getSqlMapClientTemplate().queryForObject("select",id);
	
    }
    public void update(final List<Map> mapList) {
	this.getSqlMapClientTemplate().execute(new SqlMapClientCallback(){

		public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
			int n=0;
			//开始批量执行SQL语句
			executor.startBatch();
			//遍历结果集
			for(Map map : mapList){
				// n counts the rows queued so far, and every 500th row flushes the batch and
				// starts a new one. With 1200 maps, batches run at 500 and 1000, and the final
				// executeBatch sends the last 200.
				n++;
				//对每一行进行更新
				executor.update("update", map);
				//对数据进行分段提交
				if(n%500==0){
					//提交到数据库
					executor.executeBatch();
					//继续下一次批量更新操作
					System.out.println("------------------No."+n);
					executor.startBatch();
				}
			}
			//提交到数据库
			executor.executeBatch();
			
			return null;
		}
	    
	});
	
    }
    
    public List<Map> getList(){
	return this.getSqlMapClientTemplate().queryForList("select2");
    }
}

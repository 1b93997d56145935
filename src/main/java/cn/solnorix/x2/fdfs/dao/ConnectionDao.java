/*
 * An eagerly created singleton reads the JDBC settings from config.properties once and opens a new
 * connection on each request.
 */
package cn.solnorix.x2.fdfs.dao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

public class ConnectionDao {

	private static ConnectionDao instance = new ConnectionDao();
	private Properties conf = new Properties();

	private ConnectionDao() {
		try {
			// If the file is missing or unreadable, the error is only printed and conf stays
			// empty.
			conf.load(ConnectionDao.class.getResourceAsStream("/config.properties"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ConnectionDao getInstance() {
		return instance;
	}

	// 每次新建连接, 由调用者关闭
	public Connection getConnection() {
		try {
			return DriverManager.getConnection(conf.getProperty("jdbc.url"),
					conf.getProperty("jdbc.user"), conf.getProperty("jdbc.password"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

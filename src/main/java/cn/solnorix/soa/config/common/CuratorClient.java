/*
 * Lazily builds one ZooKeeper client from zookeeper.connect in config.properties and starts it, so
 * all callers share one started instance.
 */
package cn.solnorix.soa.config.common;

import java.util.Properties;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.ExponentialBackoffRetry;

public class CuratorClient {

	/**
	 * Stays null until a call succeeds; a failed properties load throws before assignment, so the
	 * next call tries again.
	 */
	private static CuratorFramework client;

	// 进程内唯一的已启动的ZooKeeper客户端
	public static synchronized CuratorFramework getCuratorClient()
			throws Exception {
		if (client == null) {
			Properties conf = new Properties();
			conf.load(CuratorClient.class.getResourceAsStream("/config.properties"));
			client = CuratorFrameworkFactory.newClient(
					conf.getProperty("zookeeper.connect"),
					new ExponentialBackoffRetry(1000, 3));
			client.start();
		}
		return client;
	}
}

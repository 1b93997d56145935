/*
 * Integration tests for FdfsClientConf that upload temp files, then check the table rows, FastDFS
 * storage and the client config file. Random article ids keep rows from other runs out of the
 * counts.
 */
package cn.solnorix.x2.fdfs.conf;

import static org.junit.Assert.*;

import cn.solnorix.soa.config.common.CuratorClient;
import cn.solnorix.x2.fdfs.dao.ConnectionDao;
import cn.solnorix.x2.fdfs.model.FdfsFile;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.UUID;

import org.csource.fastdfs.StorageClient1;
import org.csource.fastdfs.TrackerClient;
import org.junit.Test;

public class FdfsClientConfTest {

	private FdfsClientConf conf = new FdfsClientConf();

	/**
	 * Each call makes a new temp file of three bytes, so its size is 3 and its extension txt.
	 */
	private String upload(String articleId) throws Exception {
		File file = File.createTempFile("upload", ".txt");
		Files.write(file.toPath(), "abc".getBytes());
		return conf.fileUpload(file.getPath(), articleId);
	}

	@Test
	public void uploadRecordsTheFileForTheArticle() throws Exception {
		String a = UUID.randomUUID().toString();
		String fileId = upload(a);
		List<FdfsFile> list = conf.findByArticleId(a);
		assertEquals(1, list.size());
		String row = list.get(0).toSqlString();
		// Columns in toSql order: any id, a fixed MD5 hex, the article, any created, the returned
		// file id, the temp name, type txt, size 3, NULL source address, download count 0.
		assertTrue(row, row.matches(".*,'900150983cd24fb0d6963f7d28e17f72','" + a + "','.*','" + fileId
				+ "','upload\\d+\\.txt','txt','3',NULL,'0'"));
	}

	@Test(expected = RuntimeException.class)
	public void uploadFailsWhenNotRecorded() throws Exception {
		// A 65-character article id of zeros; the upload must throw a RuntimeException.
		upload(String.format("%065d", 0));
	}

	@Test
	public void uploadWithoutArticleHasNullArticleId() throws Exception {
		String fileId = upload(null);
		Connection c = ConnectionDao.getInstance().getConnection();
		PreparedStatement ps = c.prepareStatement("select article_id from tbfile where file_id=?");
		ps.setString(1, fileId);
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		assertNull(rs.getString(1));
		c.close();
	}

	@Test
	public void deleteRemovesTheArticlesFilesOnly() throws Exception {
		String a = UUID.randomUUID().toString(), b = UUID.randomUUID().toString();
		String f1 = upload(a), f2 = upload(a);
		upload(b);
		conf.deleteFdfsFile(a);
		assertEquals(0, conf.findByArticleId(a).size());
		assertEquals(1, conf.findByArticleId(b).size());
		StorageClient1 client = new StorageClient1(new TrackerClient().getConnection(), null);
		// Status 2 means storage no longer held the file, so deleteFdfsFile removed it there as
		// well as from the table.
		assertEquals(2, client.delete_file1(f1));
		assertEquals(2, client.delete_file1(f2));
	}

	@Test
	public void getFdfsConfWritesTheNodeToTheClassPath() throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		File file = new File(loader.getResource("").toURI().resolve("fdfs_client.conf"));
		// Removing any existing copy first makes the comparison check a file that getFdfsConf
		// wrote.
		file.delete();
		conf.getFdfsConf();
		byte[] node = CuratorClient.getCuratorClient().getData().forPath("/config/fdfs/conf_tracker");
		assertArrayEquals(node, Files.readAllBytes(new File(loader.getResource("fdfs_client.conf").toURI()).toPath()));
	}
}

/*
 * Uploads local files to FastDFS and records each upload as a row in the tbfile table linked to an
 * article ID, and deletes all of an article's stored files together with their rows. Upload and
 * delete each first call getFdfsConf, which writes the bytes of a ZooKeeper node to
 * fdfs_client.conf at the classpath root. They then load ClientGlobal from that file and open a
 * tracker connection. fileUpload hands the returned file ID to save, which builds the row.
 * deleteFdfsFile removes each stored file before deleting the rows.
 */
package cn.solnorix.x2.fdfs.conf;

import cn.solnorix.soa.config.common.CuratorClient;
import cn.solnorix.x2.fdfs.dao.FdfsFileileDao;
import cn.solnorix.x2.fdfs.model.FdfsFile;
import cn.solnorix.x2.fdfs.util.DigestUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

import org.csource.common.NameValuePair;
import org.csource.fastdfs.ClientGlobal;
import org.csource.fastdfs.StorageClient1;
import org.csource.fastdfs.StorageServer;
import org.csource.fastdfs.TrackerClient;
import org.csource.fastdfs.TrackerServer;

public class FdfsClientConf {

	/**
	 * ZooKeeper node whose data becomes fdfs_client.conf on the classpath.
	 */
	private static String FdfsClientConfKey = "/config/fdfs/conf_tracker";
	private static FdfsClientConf instance;

	public static FdfsClientConf getInstance() {
		if (instance == null) {
			return new FdfsClientConf();
		}
		return instance;
	}

	/**
	 * 从ZooKeeper上获取配置文件
	 * 返回到当前类路径: ...../fdfs_client.conf
	 * @throws Exception
	 */
	public void getFdfsConf() throws Exception {
		// The node is read before the existence check below, so ZooKeeper is contacted on every
		// call even when the file is already there.
		byte[] configFileByte = CuratorClient.getCuratorClient().getData()
				.forPath(FdfsClientConfKey);

		// Finds the classpath root directory; decoding turns escapes such as %20 in the URL path
		// back into characters that File can resolve.
		String path = URLDecoder.decode(Thread.currentThread()
				.getContextClassLoader().getResource("").getPath(), "utf-8");
		System.out.println(path);
		// configFileByte写到配置文件路径上
		File file = new File(path + File.separatorChar + "fdfs_client.conf");

		// An existing file is never overwritten, so later changes to the ZooKeeper node only apply
		// once the file is removed.
		if (file.exists()) {
			return;
		}

		FileOutputStream fs = new FileOutputStream(file);
		fs.write(configFileByte);
		fs.close();
	}

	/**
	 * 按文章ID从FastDfs上删除关联文件
	 * 
	 * @param articleId
	 * @throws Exception
	 */
	public void deleteFdfsFile(String articleId) throws Exception {

		// Must run before the getResource lookup below, which needs fdfs_client.conf to exist on
		// the classpath.
		getFdfsConf();

		String conf_filename = Thread.currentThread().getContextClassLoader()
				.getResource("fdfs_client.conf").getPath();
		// ClientGlobal holds static settings, so each call reloads the file and resets them for
		// the whole process.
		ClientGlobal.init(conf_filename);
		System.out.println("network_timeout=" + ClientGlobal.g_network_timeout
				+ "ms");
		System.out.println("charset=" + ClientGlobal.g_charset);

		TrackerClient tracker = new TrackerClient();
		TrackerServer trackerServer = tracker.getConnection();
		// A null storage server leaves the choice of storage server to the tracker connection.
		StorageServer storageServer = null;
		StorageClient1 client = new StorageClient1(trackerServer, storageServer);
		FdfsFileileDao dao = new FdfsFileileDao();

		List<FdfsFile> list = dao.findByArticleId(articleId);

		// Storage deletes run before the rows are deleted; if one throws, the method exits and the
		// rows remain. With no matching rows, nothing is deleted from storage and the row delete
		// still runs.
		for (FdfsFile file : list) {
			client.delete_file1(file.getFile_id());
		}
		trackerServer.close();

		dao.deleteByArticleId(articleId);

	}

	public List<FdfsFile> findByArticleId(String article_id) {
		FdfsFileileDao dao = new FdfsFileileDao();
		return dao.findByArticleId(article_id);
	}

	/**
	 * Uploads with no article link, so the saved row has a null article_id.
	 */
	public String fileUpload(String localPath) throws Exception {
		return fileUpload(localPath, null);
	}

	/**
	 * 文件关联文章ID,保存文件
	 * 
	 * @param localPath
	 * @param article_id
	 * @return
	 * @throws Exception
	 */
	public String fileUpload(String localPath, String article_id)
			throws Exception {

		getFdfsConf();

		String conf_filename = Thread.currentThread().getContextClassLoader()
				.getResource("fdfs_client.conf").getPath();

		ClientGlobal.init(conf_filename);
		System.out.println("network_timeout=" + ClientGlobal.g_network_timeout
				+ "ms");
		System.out.println("charset=" + ClientGlobal.g_charset);

		TrackerClient tracker = new TrackerClient();
		TrackerServer trackerServer = tracker.getConnection();
		StorageServer storageServer = null;

		StorageClient1 client = new StorageClient1(trackerServer, storageServer);

		// The full local path is stored as the "fileName" metadata on the uploaded file.
		NameValuePair[] metaList = new NameValuePair[1];
		metaList[0] = new NameValuePair("fileName", localPath);

		String fileId = client.upload_file1(localPath, null, metaList);

		trackerServer.close();

		// Returns the file ID, or null when the upload produced none.
		return save(fileId, localPath, article_id);
	}

	/**
	 * 保存文件关联文章
	 * 
	 * @param fileId
	 * @param localPath
	 * @param article_id
	 * @return
	 */
	private String save(String fileId, String localPath, String article_id) {
		// A null or empty file ID means nothing was stored, so no row is written.
		if (fileId == null || fileId.equals("")) {
			return null;
		}

		FdfsFile f = new FdfsFile();

		String MD5 = DigestUtil.getMd5DigestFile(localPath);

		// s stays 0 if the file is missing or the read fails; otherwise it is taken from
		// available().
		long s = 0;
		File file = new File(localPath);
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				s = fis.available();
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		f.setId(UUID.randomUUID().toString());
		f.setMD5(MD5);
		f.setFileSize(String.valueOf(s));
		f.setCreated(new Timestamp(System.currentTimeMillis()));
		f.setFile_id(fileId);
		// Text after the last dot, e.g. "/tmp/a.pdf" gives "pdf"; with no dot, lastIndexOf is -1
		// and the whole path is used.
		f.setType(localPath.substring(localPath.lastIndexOf(".") + 1));

		// Text after the last separator, e.g. "/tmp/a.pdf" gives "a.pdf" where the separator is
		// '/'.
		String name = localPath.substring(localPath
				.lastIndexOf(File.separatorChar) + 1);
		f.setArticle_id(article_id);
		f.setFile_name(name);
		f.setFileDownLoadCount("0");

		FdfsFileileDao dao = new FdfsFileileDao();
		dao.save(f);

		return fileId;
	}

	/**
	 * Deletes the files and rows for article "1".
	 */
	public static void main(String[] args) throws Exception {
		FdfsClientConf f = new FdfsClientConf();
		f.deleteFdfsFile("1");
	}
}

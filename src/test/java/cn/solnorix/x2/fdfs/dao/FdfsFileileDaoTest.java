/*
 * Saves rows through FdfsFileileDao and reads them back by article id, through both the dao and
 * FdfsClientConf.
 */
package cn.solnorix.x2.fdfs.dao;

import static org.junit.Assert.assertEquals;

import cn.solnorix.x2.fdfs.conf.FdfsClientConf;
import cn.solnorix.x2.fdfs.model.FdfsFile;

import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

public class FdfsFileileDaoTest {

	private FdfsFileileDao dao = new FdfsFileileDao();

	private FdfsFile save(String articleId) {
		FdfsFile f = new FdfsFile();
		f.setId(UUID.randomUUID().toString());
		f.setArticle_id(articleId);
		f.setCreated(Timestamp.valueOf("2026-12-16 10:20:30"));
		// The apostrophe exercises quote escaping across the round trip.
		f.setFile_name("it's.txt");
		f.setSrcIpAddr("127.0.0.1");
		dao.save(f);
		return f;
	}

	@Test
	public void listsAnArticlesFilesWithTheirValues() {
		String a = UUID.randomUUID().toString();
		FdfsFile f = save(a);
		List<FdfsFile> list = new FdfsClientConf().findByArticleId(a);
		assertEquals(1, list.size());
		// Comparing the full SQL text checks that all ten columns, including those left null, come
		// back unchanged.
		assertEquals(f.toSqlString(), list.get(0).toSqlString());
	}

	@Test
	public void deletesOnlyTheArticlesRows() {
		String a = UUID.randomUUID().toString(), b = UUID.randomUUID().toString();
		save(a);
		save(a);
		save(b);
		dao.deleteByArticleId(a);
		assertEquals(0, dao.findByArticleId(a).size());
		assertEquals(1, dao.findByArticleId(b).size());
	}
}

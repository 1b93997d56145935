/*
 * Stores FdfsFile records in the tbfile table: inserting one record, listing the records for an
 * article ID, and deleting all records for an article ID. Each method takes a connection from the
 * shared ConnectionDao and closes it on success. On SQL failure it prints the stack trace and
 * rethrows the error wrapped in a RuntimeException. save and deleteByArticleId turn off
 * auto-commit and commit explicitly, while findByArticleId reads without changing the commit mode.
 */
package cn.solnorix.x2.fdfs.dao;

import cn.solnorix.x2.fdfs.model.FdfsFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class FdfsFileileDao {

	private ConnectionDao cd = ConnectionDao.getInstance();

	public void save(FdfsFile f) {

		Connection connection = cd.getConnection();

		try {
			connection.setAutoCommit(false);
			Statement createStatement = connection.createStatement();
			// The same text is printed, then executed; the column list comes from FdfsFile.toSql
			// and the values from toSqlString, so their orders must match.
			System.out.println("insert into tbfile(" + FdfsFile.toSql()
					+ ") values (" + f.toSqlString() + ");");
			createStatement.executeUpdate("insert into tbfile("
					+ FdfsFile.toSql() + ") values (" + f.toSqlString() + ")"
					+ ";");

			connection.commit();
			connection.close();

		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	public List<FdfsFile> findByArticleId(String article_id) {
		Connection connection = cd.getConnection();

		// The column order here fixes the indexes 1 to 10 read below, so adding or reordering a
		// column means changing both.
		String sql = "select id,MD5,article_id,created,file_id,file_name,type,fileSize,srcIpAddr,fileDownLoadCount from tbfile where article_id=?";
		List<FdfsFile> fs = new ArrayList<FdfsFile>();

		try {
			PreparedStatement createStatement = connection.prepareStatement(sql);
			createStatement.setString(1, article_id);
			ResultSet rs = createStatement.executeQuery();

			while (rs.next()) {
				FdfsFile ff = new FdfsFile();
				ff.setId(rs.getString(1));
				ff.setMD5(rs.getString(2));
				ff.setArticle_id(rs.getString(3));
				ff.setCreated(rs.getTimestamp(4));
				ff.setFile_id(rs.getString(5));
				ff.setFile_name(rs.getString(6));
				ff.setType(rs.getString(7));
				ff.setFileSize(rs.getString(8));
				ff.setSrcIpAddr(rs.getString(9));
				ff.setFileDownLoadCount(rs.getString(10));

				fs.add(ff);
			}
			connection.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		// Empty list when no rows match the article ID.
		return fs;
	}

	public void deleteByArticleId(String articleId) {
		Connection connection = cd.getConnection();

		try {
			connection.setAutoCommit(false);
			String sql = "delete from tbfile where article_id=?";
			PreparedStatement createStatement = connection.prepareStatement(sql);
			createStatement.setString(1, articleId);
			// Removes every row for the article; zero matching rows is not an error.
			createStatement.execute();

			connection.commit();
			connection.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	/**
	 * Deletes the rows for article "1".
	 */
	public static void main(String[] args) {
		FdfsFileileDao dao = new FdfsFileileDao();
		dao.deleteByArticleId("1");
	}
}

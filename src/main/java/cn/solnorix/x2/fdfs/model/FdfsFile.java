/*
 * Holds one file record and renders it as SQL text. toSql gives the column names and toSqlString
 * the values in the same order, so the two line up position by position.
 */
package cn.solnorix.x2.fdfs.model;

import java.util.Date;

public class FdfsFile {

	private String id;
	private String MD5;
	private String article_id;
	private Date created;
	private String file_id;
	private String file_name;
	private String type;
	private String fileSize;
	private String srcIpAddr;
	private String fileDownLoadCount;

	public static String toSql() {
		return "id,MD5,article_id,created,file_id,file_name,type,fileSize,srcIpAddr,fileDownLoadCount";
	}

	/**
	 * Non-null values become quoted text via toString, and null becomes unquoted NULL; e.g. a
	 * file_name of it's.txt gives 'it\'s.txt'.
	 */
	public String toSqlString() {
		Object[] values = { id, MD5, article_id, created, file_id, file_name,
				type, fileSize, srcIpAddr, fileDownLoadCount };
		StringBuilder sb = new StringBuilder();
		for (Object v : values) {
			// Every appended piece is non-empty, so a non-zero length means a value was already
			// written and needs a separator.
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(v == null ? "NULL" : "'"
					+ v.toString().replace("\\", "\\\\").replace("'", "\\'")
					+ "'");
		}
		return sb.toString();
	}

	public String getFile_id() {
		return file_id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMD5(String mD5) {
		MD5 = mD5;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public void setSrcIpAddr(String srcIpAddr) {
		this.srcIpAddr = srcIpAddr;
	}

	public void setFileDownLoadCount(String fileDownLoadCount) {
		this.fileDownLoadCount = fileDownLoadCount;
	}
}

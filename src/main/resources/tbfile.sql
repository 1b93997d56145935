CREATE TABLE IF NOT EXISTS tbfile (
	id VARCHAR(36) PRIMARY KEY,
	MD5 VARCHAR(32),
	article_id VARCHAR(64),
	created DATETIME,
	file_id VARCHAR(255),
	file_name VARCHAR(255),
	type VARCHAR(32),
	fileSize VARCHAR(20),
	srcIpAddr VARCHAR(64),
	fileDownLoadCount VARCHAR(20)
);

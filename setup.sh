#!/usr/bin/env bash
set -e
cd "$(dirname "$0")"
Z=/usr/share/zookeeper/bin
if ! command -v mariadbd >/dev/null || [ ! -x $Z/zkServer.sh ]; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server zookeeper
fi
open() { (echo >/dev/tcp/127.0.0.1/$1) 2>/dev/null; }
up() { for i in $(seq 60); do open $1 && return; sleep 1; done; return 1; }

service mariadb start
mariadb -e "CREATE DATABASE IF NOT EXISTS x2; CREATE USER IF NOT EXISTS 'x2'@'%' IDENTIFIED BY 'x2'; GRANT ALL ON x2.* TO 'x2'@'%';"
mariadb x2 < src/main/resources/tbfile.sql

open 2181 || $Z/zkServer.sh start
up 2181
zk() { $Z/zkCli.sh -server 127.0.0.1:2181 "$@" >/dev/null 2>&1; }
for n in /config /config/fdfs /config/fdfs/conf_tracker; do zk create $n || true; done
zk set /config/fdfs/conf_tracker "connect_timeout = 2
network_timeout = 30
charset = UTF-8
tracker_server = 127.0.0.1:22122"

open 22122 || (setsid java stubs/FdfsServer.java /tmp/fdfs >/tmp/fdfs.log 2>&1 &)
up 22122

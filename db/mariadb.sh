#!/usr/bin/env bash
# Installs (when missing) and starts the local MariaDB that stands for the mysql dbtype,
# then makes the databases sg_test, sg_test2 (tests) and sg (example) and the user sg.
# Run as root; running it again does no harm.
set -e
if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1; then
	export DEBIAN_FRONTEND=noninteractive
	apt-get update -q
	apt-get install -y -q mariadb-server
fi
if ! mysqladmin ping >/dev/null 2>&1; then
	service mariadb start >/dev/null 2>&1 || service mysql start
	for i in $(seq 1 30); do
		mysqladmin ping >/dev/null 2>&1 && break
		sleep 1
	done
fi
mysql <<'SQL'
CREATE DATABASE IF NOT EXISTS sg_test CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS sg_test2 CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS sg CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'sg'@'localhost' IDENTIFIED BY 'sg';
GRANT ALL PRIVILEGES ON sg_test.* TO 'sg'@'localhost';
GRANT ALL PRIVILEGES ON sg_test2.* TO 'sg'@'localhost';
GRANT ALL PRIVILEGES ON sg.* TO 'sg'@'localhost';
FLUSH PRIVILEGES;
SQL

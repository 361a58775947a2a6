#!/usr/bin/env bash
# Stand-in for the host CMS's database server: installs and starts MariaDB where stubs/db.properties
# says, with the databases that it names. Running it twice is harmless.
set -eu
cd "$(dirname "$0")"
HOST=$(sed -n 's/^Default\.DBServerAddress=//p' db.properties)
PORT=$(sed -n 's/^Default\.DBPort=//p' db.properties)
DATA=/var/tmp/dbgather-mariadb
client() { mariadb --protocol=tcp -h"$HOST" -P"$PORT" -uroot "$@"; }
if ! command -v mariadbd >/dev/null; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server mariadb-client
fi
if ! client -e 'select 1' >/dev/null 2>&1; then
	if [ ! -d "$DATA/mysql" ]; then
		mkdir -p "$DATA"
		mariadb-install-db --user=root --datadir="$DATA" --auth-root-authentication-method=normal >/dev/null
	fi
	setsid mariadbd --user=root --datadir="$DATA" --bind-address="$HOST" --port="$PORT" \
		--socket="$DATA/mariadb.sock" --pid-file="$DATA/mariadb.pid" --log-error="$DATA/error.log" \
		--lower-case-table-names=1 --character-set-server=utf8mb4 </dev/null >/dev/null 2>&1 &
	for i in $(seq 60); do
		client -e 'select 1' >/dev/null 2>&1 && break
		sleep 1
	done
fi
for db in $(sed -n 's/^[A-Za-z0-9_]*\.DBName=//p' db.properties); do
	client -e "CREATE DATABASE IF NOT EXISTS \`$db\`"
done
echo "MariaDB answers on $HOST:$PORT"

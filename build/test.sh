#!/usr/bin/env bash
# Run as root from the project folder on a clean Debian machine: installs what the build and the
# tests need, starts the shop's PostgreSQL server on 127.0.0.1:5432 with the schema of the
# company the tests use, then builds and runs the tests.
set -euo pipefail
cd "$(dirname "$0")/.."

pacotes=(maven openjdk-17-jdk-headless unzip aapt android-framework-res postgresql)
faltam=()
for p in "${pacotes[@]}"; do dpkg -s "$p" >/dev/null 2>&1 || faltam+=("$p"); done
if [ ${#faltam[@]} -gt 0 ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${faltam[@]}"
fi

# The password is the one the app's ConexaoDAO connects with.
senha=$(sed -n 's/.*POSTGRESQL_PASSWORD = "\([^"]*\)".*/\1/p' src/main/java/com/syvelia/wageentrega/DAO/ConexaoDAO.java)
cnpj=11222333000181
pg=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
dados=/tmp/wage-pg
como_postgres() { runuser -u postgres -- "$@"; }

# Port 5432 is ours: stop the cluster that Debian's package may have started, and an earlier run.
pg_lsclusters -h 2>/dev/null | while read -r versao nome _ estado _; do
  [ "$estado" = online ] && pg_ctlcluster "$versao" "$nome" stop || true
done
[ -f "$dados/postmaster.pid" ] && como_postgres "$pg/pg_ctl" -D "$dados" -m fast stop || true
rm -rf "$dados"
install -d -o postgres -g postgres "$dados"
echo "$senha" > "$dados.senha"; chown postgres "$dados.senha"
como_postgres "$pg/initdb" -D "$dados" -U postgres --pwfile="$dados.senha" \
  --auth-local=trust --auth-host=scram-sha-256 >/dev/null
rm -f "$dados.senha"
como_postgres "$pg/pg_ctl" -D "$dados" -l "$dados/log" -w \
  -o "-c listen_addresses=127.0.0.1 -p 5432 -k $dados" start
psql=(como_postgres "$pg/psql" -q -v ON_ERROR_STOP=1 -h "$dados" -p 5432 -U postgres)
"${psql[@]}" -d postgres -c 'create database "Wage"'
"${psql[@]}" -d Wage -c "create schema wg_$cnpj"
{ echo "set search_path to wg_$cnpj;"; cat src/main/sql/wage.sql; } | "${psql[@]}" -d Wage

mvn -B test "$@"

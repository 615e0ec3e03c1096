#!/usr/bin/env bash
# Installs (Debian's package) and starts PostgreSQL, and creates the role and database the settings name:
# quavaza / quavaza on localhost:5432. Used by .ci/run and by the README's steps.
set -euo pipefail
if ! command -v pg_ctlcluster >/dev/null || [ -z "$(ls /etc/postgresql 2>/dev/null)" ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
version=$(ls /etc/postgresql | sort -n | tail -1)
pg_ctlcluster "$version" main start 2>/dev/null || pg_ctlcluster "$version" main status >/dev/null
as_postgres() { su postgres -c "psql -v ON_ERROR_STOP=1 -qtAc \"$1\""; }
[ "$(as_postgres "SELECT 1 FROM pg_roles WHERE rolname='quavaza'")" = 1 ] \
    || as_postgres "CREATE ROLE quavaza LOGIN PASSWORD 'quavaza'"
[ "$(as_postgres "SELECT 1 FROM pg_database WHERE datname='quavaza'")" = 1 ] \
    || as_postgres "CREATE DATABASE quavaza OWNER quavaza"

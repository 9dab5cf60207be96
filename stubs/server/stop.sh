#!/bin/sh
# Stops the server stand-in started by start.sh and waits until it has exited.
root=$(cd "$(dirname "$0")/../.." && pwd)
pidfile=$root/target/stub-server/pid
[ -f "$pidfile" ] || exit 0
pid=$(cat "$pidfile")
kill "$pid" 2>/dev/null || true
for i in $(seq 50); do
    kill -0 "$pid" 2>/dev/null || break
    sleep 0.2
done
rm -f "$pidfile"

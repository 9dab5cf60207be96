#!/bin/bash
# Starts the server stand-in in the background (making its certificate first if missing) and waits
# until ports 80 and 443 answer. Pid: target/stub-server/pid; log and requests.log: target/stub-server/.
set -e
PASS=stubpass  # as in make-cert.sh
here=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$here/../.." && pwd)
run=$root/target/stub-server
[ -f "$root/target/stub-certs/server.p12" ] || "$here/make-cert.sh"
mkdir -p "$run"
answers() { (exec 3<>/dev/tcp/127.0.0.1/$1) 2>/dev/null; }
if [ -f "$run/pid" ] && kill -0 "$(cat "$run/pid")" 2>/dev/null; then
    echo "stub server already running (pid $(cat "$run/pid"))"
    exit 0
fi
if answers 80 || answers 443; then
    echo "ports 80/443 are held by another process (a stand-in that mvn clean or another checkout left?); stop it first" >&2
    exit 1
fi
nohup java -Dstub.keystore="$root/target/stub-certs/server.p12" -Dstub.password="$PASS" -Dstub.logdir="$run" \
    "$here/StubServer.java" "$here/data" > "$run/server.out" 2>&1 &
echo $! > "$run/pid"
for i in $(seq 120); do
    if answers 80 && answers 443; then
        echo "stub server running (pid $(cat "$run/pid"))"
        exit 0
    fi
    kill -0 "$(cat "$run/pid")" 2>/dev/null || break
    sleep 0.5
done
echo "stub server did not start:" >&2
kill "$(cat "$run/pid")" 2>/dev/null || true
rm -f "$run/pid"
cat "$run/server.out" >&2
exit 1

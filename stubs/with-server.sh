#!/usr/bin/env bash
# Runs a command while the stub server (stubs/server/stub_server.py) is up.
# The port comes from server_url in src/main/res/values/config.xml.
# Usage: bash stubs/with-server.sh mvn -B test
set -u

here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
root="$(dirname "$here")"
config="$root/src/main/res/values/config.xml"

if [ $# -eq 0 ]; then
    echo "usage: $0 command [args...]" >&2
    exit 2
fi

port="$(sed -n 's|.*name="server_url"[^>]*>[^<]*:\([0-9][0-9]*\)/*<.*|\1|p' "$config" 2>/dev/null | head -n 1)"
if [ -z "$port" ]; then
    echo "with-server: no port found in server_url of $config" >&2
    exit 2
fi

log="$(mktemp "${TMPDIR:-/tmp}/stub-server.XXXXXX.log")"
python3 "$here/server/stub_server.py" --port "$port" >"$log" 2>&1 &
server_pid=$!

stop_server() {
    kill "$server_pid" 2>/dev/null && wait "$server_pid" 2>/dev/null
    rm -f "$log"
}
trap stop_server EXIT
trap 'exit 130' INT
trap 'exit 143' TERM

up=0
for _ in $(seq 1 50); do
    if python3 - "$port" <<'EOF' 2>/dev/null
import sys, urllib.request
opener = urllib.request.build_opener(urllib.request.ProxyHandler({}))
opener.open("http://127.0.0.1:%s/1.1/classes/cj_video?limit=0" % sys.argv[1], timeout=1).read()
EOF
    then
        up=1
        break
    fi
    if ! kill -0 "$server_pid" 2>/dev/null; then
        break
    fi
    sleep 0.2
done
sleep 0.1
if [ "$up" -ne 1 ] || ! kill -0 "$server_pid" 2>/dev/null; then
    echo "with-server: stub server did not start on port $port" >&2
    cat "$log" >&2
    exit 1
fi

"$@"
exit $?

#!/usr/bin/env bash
# Starts the server stand-in (stubs/StubServer.java) and the app under Robolectric, its host here,
# and prints what the app's screens show.
# Usage: [KEY=licence-key] [LOOKUP=phone:P|plate:N|serial:S] [OTHER_LAUNCHER=ok|wait] ./start.sh [port]
set -euo pipefail
cd "$(dirname "$0")"
port=${1:-8080}
java stubs/StubServer.java "$port" &
server=$!
trap 'kill $server' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 0.5; done
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DserverUrl="http://localhost:$port/" \
  ${KEY:+-DlicenseKey="$KEY"} ${LOOKUP:+-Dlookup="$LOOKUP"} ${OTHER_LAUNCHER:+-DotherLauncher="$OTHER_LAUNCHER"}

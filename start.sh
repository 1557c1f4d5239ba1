#!/usr/bin/env bash
# Starts the program: the stub server of stubs/ with its data, then MainActivity under Robolectric
# (StartExample prints the screen's visible texts and saves target/start.png).
set -euo pipefail
cd "$(dirname "$0")"
coproc STUB { exec python3 stubs/server.py 0; }
trap 'kill $STUB_PID' EXIT
read -r _ PORT <&"${STUB[0]}"
mvn -B -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false \
  -Dpeltador.server="http://127.0.0.1:$PORT/Eventos" \
  -Dpeltador.geocoder="http://127.0.0.1:$PORT/maps/api/geocode/json"

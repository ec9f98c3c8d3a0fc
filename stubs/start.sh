#!/usr/bin/env bash
# Starts the stand-in server with the built plug-in, plus the local update server (serves stubs/update/VERSION
# on 127.0.0.1:8766) and the Discord webhook receiver (127.0.0.1:8765). Options go to the stand-in server:
# --folia, --name NAME, --placeholderapi, --worldguard. Run from the project's root after building.
set -e
cd "$(dirname "$0")/.."
mkdir -p run
python3 -m http.server 8766 --bind 127.0.0.1 --directory stubs/update >/dev/null 2>&1 &
UPDATE_PID=$!
CP="$PWD/stubs/target/standin-server-1.0.jar:$PWD/stubs/target/lib/*"
java -cp "$CP" standin.WebhookReceiver 8765 &
WEBHOOK_PID=$!
trap 'kill $UPDATE_PID $WEBHOOK_PID 2>/dev/null' EXIT
JAR="$(ls "$PWD"/target/sCheckPlayer-*.jar | grep -v original | head -1)"
cd run
java -Dscheckplayer.versionUrl=http://127.0.0.1:8766/VERSION -cp "$CP" standin.Launcher "$@" "$JAR"

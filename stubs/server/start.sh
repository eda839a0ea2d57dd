#!/usr/bin/env bash
# Stand-in for the app's servers (not the real ones): starts the REST server (rest.js), the signaling
# server (signaling.js) and Debian's mosquitto on this machine, in the background, and waits until
# their ports answer. Does nothing for a server whose port already answers. Logs go to $LOG_DIR.
# Settings (env): PORT=8080 ISQB=0 BLOCK_REPORTS=1 WEBRTC=127.0.0.1:9090 API=127.0.0.1 MQTT_PORT=1883
set -e
cd "$(dirname "$0")"
: "${PORT:=8080}" "${WEBRTC:=127.0.0.1:9090}" "${MQTT_PORT:=1883}" "${LOG_DIR:=/tmp/livetalk-servers}"
export PORT WEBRTC
SIG_HOST=${WEBRTC%%,*}; SIG_PORT=${SIG_HOST##*:}; SIG_HOST=${SIG_HOST%:*}
mkdir -p "$LOG_DIR"

up() { (exec 3<>"/dev/tcp/$1/$2") 2>/dev/null; }

[ -d node_modules ] || npm ci --no-audit --no-fund --silent

up 127.0.0.1 "$PORT" || { setsid nohup node rest.js >"$LOG_DIR/rest.log" 2>&1 </dev/null & }
up "$SIG_HOST" "$SIG_PORT" || { setsid nohup node signaling.js >"$LOG_DIR/signaling.log" 2>&1 </dev/null & }
if ! up 127.0.0.1 "$MQTT_PORT"; then
  printf 'listener %s 127.0.0.1\nallow_anonymous true\n' "$MQTT_PORT" >"$LOG_DIR/mosquitto.conf"
  mosquitto -d -c "$LOG_DIR/mosquitto.conf"
fi

for i in $(seq 300); do
  up 127.0.0.1 "$PORT" && up "$SIG_HOST" "$SIG_PORT" && up 127.0.0.1 "$MQTT_PORT" && { echo "servers up: rest :$PORT, signaling $SIG_HOST:$SIG_PORT, mqtt :$MQTT_PORT"; exit 0; }
  sleep 0.1
done
echo "servers did not start; see $LOG_DIR" >&2
exit 1

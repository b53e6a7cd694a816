#!/usr/bin/env bash
# (Re)starts the backend stand-in (server.py) on 127.0.0.1:443 and :80. It makes a self-signed
# certificate for the app's hosts, a JKS trust store, a hosts file mapping those hosts to this
# machine, and target/server/jvm.args: the JVM settings that point the app at this server.
# SERVER_ADDR=127.0.0.N SERVER_DIR=target/server-N runs a second one beside it (another checkout's tests).
set -euo pipefail
cd "$(dirname "$0")/../.."
dir=${SERVER_DIR:-target/server}
addr=${SERVER_ADDR:-127.0.0.1}
hosts="api.example stats.example server.example share.example docs.example www.guide-site.example"
mkdir -p "$dir"
if [ -f "$dir/server.pid" ]; then kill "$(cat "$dir/server.pid")" 2>/dev/null || true; sleep 0.5; fi
if [ ! -f "$dir/truststore.jks" ]; then
  san=$(printf 'DNS:%s,' $hosts); san=${san%,}
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=api.example -addext "subjectAltName=$san" \
    -keyout "$dir/backend.key" -out "$dir/backend.crt" 2>/dev/null
  keytool -importcert -noprompt -alias backend -file "$dir/backend.crt" -storetype JKS \
    -keystore "$dir/truststore.jks" -storepass changeit >/dev/null 2>&1
fi
{ for h in $hosts; do echo "$addr $h"; done; echo "127.0.0.1 localhost"; } > "$dir/hosts"
echo "-Djdk.net.hosts.file=$PWD/$dir/hosts -Djavax.net.ssl.trustStore=$PWD/$dir/truststore.jks" > "$dir/jvm.args"
nohup python3 -u stubs/server/server.py "$dir" "$addr" > "$dir/server.log" 2>&1 &
echo $! > "$dir/server.pid"
for _ in $(seq 50); do
  if grep -q "backend stand-in on" "$dir/server.log"; then echo "stubs/server started (log: $dir/server.log)"; exit 0; fi
  if ! kill -0 "$(cat "$dir/server.pid")" 2>/dev/null; then break; fi
  sleep 0.2
done
cat "$dir/server.log"; echo "stubs/server did not start" >&2; exit 1

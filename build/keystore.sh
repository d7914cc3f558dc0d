#!/usr/bin/env bash
# Test set-up (generate-test-resources): points the hosts of the app's servers at this machine
# (target/hosts, given to the test JVM as jdk.net.hosts.file) and makes the certificate that the
# server stand-in of stubs/ serves and the test JVM trusts (target/stub-keystore.p12).
set -e
target="$(dirname "$0")/../target"
hosts="api.example api.workouts.example content.example groupings.example promo.example wellness-app.example console.example web.example app.example"
echo "127.0.0.1 $hosts localhost" > "$target/hosts"
[ -f "$target/stub-keystore.p12" ] && exit 0
san=$(for h in $hosts localhost; do printf 'dns:%s,' "$h"; done)
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
  -ext "SAN=${san%,}" -storetype PKCS12 -keystore "$target/stub-keystore.p12" \
  -storepass changeit -keypass changeit >/dev/null

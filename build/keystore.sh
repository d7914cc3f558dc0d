#!/usr/bin/env bash
# Test set-up (generate-test-resources): makes the certificate that the server stand-in of stubs/
# serves and the test JVM trusts (target/stub-keystore.p12), for the hosts that stubs/hosts (given
# to the test JVM as jdk.net.hosts.file) points at this machine.
set -e
target="$(dirname "$0")/../target"
hosts=$(cut -d' ' -f2- "$(dirname "$0")/../stubs/hosts")
[ -f "$target/stub-keystore.p12" ] && exit 0
san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
  -ext "SAN=${san%,}" -storetype PKCS12 -keystore "$target/stub-keystore.p12" \
  -storepass changeit -keypass changeit >/dev/null

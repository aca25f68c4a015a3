#!/bin/bash
# Makes the stand-in server's self-signed TLS certificate (key store $1, password "standin"),
# naming every host of the hosts file beside this script and 127.0.0.1. Runs and tests trust
# the same file (-Djavax.net.ssl.trustStore).
set -e
store="$1"
san="ip:127.0.0.1"
for host in $(grep -v '^#' "$(dirname "$0")/hosts" | awk '{for (i = 2; i <= NF; i++) print $i}'); do
    san="$san,dns:$host"
done
rm -f "$store"
mkdir -p "$(dirname "$store")"
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext "SAN=$san" -keystore "$store" -storetype PKCS12 -storepass standin -keypass standin

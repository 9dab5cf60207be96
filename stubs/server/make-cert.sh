#!/bin/sh
# Makes the server stand-in's TLS certificate for every host in ./hosts:
#   target/stub-certs/server.p12      key + certificate, loaded by StubServer (-Dstub.keystore)
#   target/stub-certs/truststore.p12  the certificate, for the app's JVM (-Djavax.net.ssl.trustStore)
# Both stores use the password below.
set -e
PASS=stubpass
here=$(cd "$(dirname "$0")" && pwd)
dir=$(cd "$here/../.." && pwd)/target/stub-certs
mkdir -p "$dir"
rm -f "$dir/server.p12" "$dir/truststore.p12" "$dir/server.crt"
san=$(awk '$1 == "127.0.0.1" { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' "$here/hosts")
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server \
    -ext "SAN=$san" -storetype PKCS12 -keystore "$dir/server.p12" -storepass "$PASS" -keypass "$PASS"
keytool -exportcert -alias stub -keystore "$dir/server.p12" -storepass "$PASS" -file "$dir/server.crt"
keytool -importcert -noprompt -alias stub -file "$dir/server.crt" -storetype PKCS12 \
    -keystore "$dir/truststore.p12" -storepass "$PASS"

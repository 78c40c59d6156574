#!/usr/bin/env bash
# Starts the app on the phone stand-in (stubs/host/phone/Phone.java) beside the weather service
# stand-in (stubs/host/weather/WeatherServer.java), building first. Commands come as arguments,
# one each ("tab Home" "pick Denver" "wait 25" show), or on standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/phone.classpath < /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/hosts -Djava.awt.headless=true \
    -cp "target/test-classes:target/classes:$(cat target/phone.classpath)" phone.Phone "$@"

#!/usr/bin/env bash
# Starts the app as Android would, on the stand-ins in stubs/, and saves its screen as
# target/screen.png.
#   bash stubs/start.sh [other|tv] [seconds] [QR_CODE_OBJECT json, for tv]
# other: the STOMP server and the log collector stand-ins run, so the app plays an OTHER device;
#        each line on standard input goes to the STOMP stand-in: "<topic> <payload>", where topic
#        is listen, deviceinfo or disconnect.
# tv:    the TV's JAPIT service and the log collector stand-ins run, so the app plays a TV.
set -euo pipefail
cd "$(dirname "$0")/.."
device=${1:-other}
seconds=${2:-30}
qr_code_object=${3:-}

mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
cp="target/test-classes:target/classes:$(cat target/classpath.txt)"

pids=()
trap 'kill "${pids[@]}" 2>/dev/null || true' EXIT
java -cp "$cp" stubs.LogCollector & pids+=($!)
if [ "$device" = tv ]; then
    java -cp "$cp" stubs.JapitService & pids+=($!)
else
    exec 3<&0
    java -cp "$cp" stubs.StompServer <&3 & pids+=($!)
fi
sleep 2

mvn -q surefire:test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
    -Dlaunch.seconds="$seconds" -Dlaunch.qrCodeObject="$qr_code_object"

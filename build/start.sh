#!/bin/bash
# The start: builds the app, starts the backend stand-in on 127.0.0.1:8080 (state in
# target/backend) and runs the launcher activity under Robolectric through StartHost, which prints
# each screen's texts and saves target/screens/NN-Name.png.
set -e
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
mkdir -p target/backend
java -cp "target/classes:$(cat target/classpath.txt)" server.BackendServer target/backend 8080 &
BACKEND=$!
trap 'kill $BACKEND' EXIT
for i in $(seq 1 50); do (echo > /dev/tcp/127.0.0.1/8080) 2>/dev/null && break; sleep 0.2; done
mvn -q -B surefire:test -Dtest=StartHost

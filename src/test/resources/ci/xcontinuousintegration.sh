#!/bin/sh
# The xci engine that the xci launcher (043) runs: the CI command line (006), run from this script's folder, which holds
# its xstudio.conf. @CLASSPATH@ stands for the program's class path (target/classes and the libraries).
cd "$(dirname "$0")" && exec java -cp "@CLASSPATH@" com.zenrano.xcontinuous_integration.CContinuousIntegrationMain "$@"

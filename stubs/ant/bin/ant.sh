#!/bin/sh
# Stand-in for the "bin/ant.sh" script that the Ant launcher (010_ant) calls under ANT_HOME: Ant's
# distributions ship "bin/ant" only. It hands the command line on to the real Ant on the PATH
# (Debian's package "ant", installed by .ci/run), which finds its own home.
unset ANT_HOME
exec ant "$@"

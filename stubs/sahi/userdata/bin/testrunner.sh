#!/bin/sh
# Stand-in for Sahi 6's testrunner (031_sahi60): "testrunner.sh <script.sah> <start URL> <browser>" runs the script
# with the stand-in runner sahi.js of this install, which writes the report into ../logs/playback.
exec node "$(dirname "$(readlink -f "$0")")/../../sahi.js" "$1" "$2" "$3"

#!/bin/sh
# Stand-in for Gatling 2's "bin/gatling.sh", which the Gatling launcher (015_gatling) calls with Gatling 2's
# options (-sf, -s, -m, -rd, -on): no registry serves a Gatling that takes them. It hands them on to
# lib/GatlingStandIn.java (run by Java's source launcher), which runs the simulation itself.
exec java "$(dirname "$0")/../lib/GatlingStandIn.java" "$@"

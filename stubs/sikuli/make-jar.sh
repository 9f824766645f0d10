#!/bin/sh
# Builds sikuli-script.jar, the jar form of the Sikuli stand-in (SikuliScript.java), into the folder given
# (this folder by default), with the JDK given (else JAVA_HOME, else the javac and jar on the PATH).
# usage: sh stubs/sikuli/make-jar.sh [output folder] [JDK home]
set -e
here=$(cd "$(dirname "$0")" && pwd)
out=${1:-$here}
jdk=${2:-$JAVA_HOME}
bin=${jdk:+$jdk/bin/}
classes=$(mktemp -d)
"${bin}javac" -d "$classes" "$here/SikuliScript.java"
"${bin}jar" --create --file "$out/sikuli-script.jar" --main-class SikuliScript -C "$classes" .
rm -rf "$classes"

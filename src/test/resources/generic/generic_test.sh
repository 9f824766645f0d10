#!/bin/sh
# Test script run by the generic launcher: "$1" is "/testcaseIndex=<n>"; it writes the result file
# <test name><extension>_<n>.txt that the launcher reads, in the folder it runs in.
# Testcase 1 passes, testcase 2 fails, testcase 3 writes no result file.
index=${1#/testcaseIndex=}
out="generic_test.sh_${index}.txt"
case "$index" in
	1) { echo "[Log] computing 6*7"
	     if [ $((6*7)) -eq 42 ]; then echo "[Success] 6*7 = 42"; else echo "[Failure] 6*7 is not 42"; fi; } > "$out" ;;
	2) { echo "[Log] looking for expected_file.txt"
	     if [ -f expected_file.txt ]; then echo "[Success] expected_file.txt found"; else echo "[Failure] expected_file.txt not found"; fi; } > "$out" ;;
	*) echo "testcase $index: no result file written" ;;
esac

#!/bin/sh
# Post-processing script of the offline launcher's JUnit example: "$1" is the file of the session's results
# ("test <id> <result>" and "testcase <id> <result>" lines); it prints how many tests and testcases passed.
echo "post-processing: $(grep -c '^test .* 1$' "$1") of $(grep -c '^test ' "$1") tests passed, $(grep -c '^testcase .* 1$' "$1") of $(grep -c '^testcase ' "$1") testcases passed"

#!/bin/sh
# Initialization script of the offline launcher's JUnit example: it writes, in its own folder, the JUnit XML report
# that the launcher then reads (testcase "adds" passes, "divides" fails).
cat > junit.xml <<'XML'
<?xml version="1.0" encoding="UTF-8"?>
<testsuite name="com.example.CalculatorTest" tests="2" failures="1" errors="0" skipped="0" time="0.012">
  <testcase classname="com.example.CalculatorTest" name="adds" time="0.004">
    <system-out>2+2=4</system-out>
  </testcase>
  <testcase classname="com.example.CalculatorTest" name="divides" time="0.008">
    <failure type="java.lang.AssertionError" message="expected 3 but was 2">at com.example.CalculatorTest.divides(CalculatorTest.java:21)</failure>
  </testcase>
</testsuite>
XML
echo "junit.xml written"

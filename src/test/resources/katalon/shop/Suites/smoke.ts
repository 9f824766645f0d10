<?xml version="1.0" encoding="UTF-8"?>
<TestSuiteEntity>
   <name>smoke</name>
   <testCaseLink>
      <testCaseId>Test Cases/Login</testCaseId>
   </testCaseLink>
</TestSuiteEntity>

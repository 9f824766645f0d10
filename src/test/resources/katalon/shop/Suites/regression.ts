<?xml version="1.0" encoding="UTF-8"?>
<TestSuiteEntity>
   <name>regression</name>
   <testCaseLink>
      <testCaseId>Test Cases/Login</testCaseId>
   </testCaseLink>
   <testCaseLink>
      <testCaseId>Test Cases/Checkout</testCaseId>
   </testCaseLink>
</TestSuiteEntity>

<?xml version="1.0" encoding="UTF-8"?>
<!-- test suite run by the soatestcli stand-in (stubs/soatest): each TestCase reads its url and expects a text -->
<TestSuite name="payments">
	<TestSuite name="Scenario: Pay by card">
		<TestSuite name="Card payment">
			<Test name="authorize">
				<TestCase params="amount=10" url="responses/authorize_10.json" expect="&quot;approved&quot;"/>
				<TestCase params="amount=20" url="responses/authorize_20.json" expect="&quot;approved&quot;"/>
			</Test>
		</TestSuite>
	</TestSuite>
	<TestSuite name="Scenario: Refund">
		<TestSuite name="Refund payment">
			<Test name="refund">
				<TestCase params="amount=10" url="responses/refund_10.json" expect="&quot;refunded&quot;"/>
			</Test>
		</TestSuite>
	</TestSuite>
	<TestSuite name="Scenario: Chargeback">
		<TestSuite name="Chargeback payment">
			<Test name="chargeback">
				<TestCase params="amount=10" url="responses/chargeback_10.json" expect="&quot;charged back&quot;"/>
			</Test>
		</TestSuite>
	</TestSuite>
</TestSuite>

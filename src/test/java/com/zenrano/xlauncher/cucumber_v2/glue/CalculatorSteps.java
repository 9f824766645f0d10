package com.zenrano.xlauncher.cucumber_v2.glue;

import io.cucumber.java.en.Then;
import io.cucumber.java.en.When;

/**
 * Step definitions of the features that the Cucumber launcher's test runs (src/test/resources/cucumber); they print
 * the [Log], [Success] and [Failure] lines that the launcher reads.
 */
public class CalculatorSteps {

	private int result;

	@When("I multiply {int} by {int}")
	public void multiply(int a, int b) {
		System.out.println("[Log] multiplying " + a + " by " + b);
		result = a * b;
	}

	@Then("the result is {int}")
	public void resultIs(int expected) {
		if (result != expected) {
			System.out.println("[Failure] the result is " + result + ", not " + expected);
			throw new AssertionError("the result is " + result + ", not " + expected);
		}
		System.out.println("[Success] the result is " + expected);
	}
}

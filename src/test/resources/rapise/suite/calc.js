// Rapise test script of the calc test: the product of 6 and 7 must be the testcase's "expected" parameter
function Test(params) {
	var product = 6 * 7;
	Tester.Message("6*7 = " + product);
	Tester.Assert("the product is " + params.g_expected, product == Number(params.g_expected));
}

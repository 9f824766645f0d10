// spec of testcase wrong_password, run by the wdio stand-in through mocha (its second test fails)
const assert = require('assert');

describe('login with a wrong password', () => {
	it('refuses the password', () => {
		assert.notStrictEqual('guess', 'secret');
	});
	it('shows the error page', () => {
		assert.strictEqual('home page', 'error page');
	});
});

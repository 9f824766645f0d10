// spec of testcase valid_user, run by the wdio stand-in through mocha
const assert = require('assert');

describe('login with a valid user', () => {
	it('accepts the password', () => {
		const users = { alice: 'secret' };
		assert.strictEqual(users.alice, 'secret');
	});
	it('greets the user', () => {
		assert.strictEqual(`Welcome, ${'alice'}!`, 'Welcome, alice!');
	});
});

// Test file run by the mocha launcher: "adds items" passes, "applies a discount" fails, "pays online" is pending.
const assert = require('assert');

function total(items, discount) {
	const sum = items.reduce((s, item) => s + item.price * item.quantity, 0);
	return sum - sum * discount;
}

describe('cart', function () {
	it('adds items', function () {
		assert.strictEqual(total([{ price: 2, quantity: 3 }, { price: 5, quantity: 1 }], 0), 11);
	});

	it('applies a discount', function () {
		assert.strictEqual(total([{ price: 10, quantity: 1 }], 0.1), 8);
	});

	it('pays online');
});

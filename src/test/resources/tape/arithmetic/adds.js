var test = require('tape');

test('adds', function (t) {
	t.equal(2 + 3, 5, '2 + 3 = 5');
	t.equal(0.5 + 0.25, 0.75, '0.5 + 0.25 = 0.75 without a rounding error');
	t.end();
});

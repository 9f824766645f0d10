var test = require('tape');

test('divides', function (t) {
	t.equal(10 / 4, 2.5, '10 / 4 = 2.5');
	t.equal(Math.trunc(-7 / 2), -4, 'integer part of -7 / 2 is -4');
	t.end();
});

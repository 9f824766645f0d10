// the basket of the demo page is empty, so the second expectation fails
describe('demo shop basket', function () {
	it('is shown', async function () {
		await browser.get('file://' + require('path').resolve(__dirname, '../site/index.html'));
		expect(await element(by.id('basket')).isPresent()).toBe(true);
	});
	it('holds one item', async function () {
		expect(await element(by.id('basket')).getText()).toEqual('1 item');
	});
});

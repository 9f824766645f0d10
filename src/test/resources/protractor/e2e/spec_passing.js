// the demo page shows its title and says welcome
describe('demo shop', function () {
	it('shows its title', async function () {
		await browser.get('file://' + require('path').resolve(__dirname, '../site/index.html'));
		expect(await browser.getTitle()).toEqual('Demo shop');
	});
	it('says welcome', async function () {
		expect(await element(by.css('h1')).getText()).toEqual('Welcome');
	});
});

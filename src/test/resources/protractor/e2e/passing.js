// Protractor configuration of the passing test: Debian's Chromium, headless, through the Selenium server the launcher starts
exports.config = {
	framework: 'jasmine',
	specs: ['spec_passing.js'],
	capabilities: {
		browserName: 'chrome',
		chromeOptions: {binary: '/usr/bin/chromium', args: ['--headless', '--no-sandbox', '--disable-gpu', '--no-first-run',
			'--disable-background-networking', '--disable-component-update', '--disable-sync']}
	},
	onPrepare: function () { browser.waitForAngularEnabled(false); }
};

// WebdriverIO (v4) configuration read by the wdio stand-in (stubs/webdriverio): the json reporter writes reporter.json
// beside this file, in the test root that the launcher reads
exports.config = {
	framework: 'mocha',
	baseUrl: 'http://localhost:8080',
	reporters: ['dot', 'json'],
	reporterOptions: { outputDir: __dirname, filename: 'reporter' },
	mochaOpts: { timeout: 10000 }
};

// Stand-in for Sahi's script runner (no Sahi in the registries reached here), used by bin/java (the TestRunner of
// 030_sahi) and userdata/bin/testrunner.sh (Sahi 6's testrunner, 031_sahi60):
//   sahi.js <script.sah> <start URL> [<browser>]
// It opens the start URL (http:, https: or file:) and runs the script, JavaScript with these functions:
//   _navigateTo(url)  opens a page (relative to the current one)    _title()  the title of the current page
//   _pageText()  the text of the current page                        _log(message)
//   _assert(condition, message)    _assertEqual(expected, actual, message)
// Then it writes the report <script name>__<time>.html in ../logs/playback/ (from the runner's folder, userdata/bin):
// a table of class "summary" (its second row: script, steps, failures, errors, success rate, time in ms), then one
// <div><a class="SUCCESS|FAILURE|ERROR|INFO">step</a><span>at HH:MM:SS</span></div> per step.
// Exit code 1 when the script cannot be read or compiled (no report), else 0.
const fs = require('fs');
const path = require('path');
const vm = require('vm');
const {execFileSync} = require('child_process');

const [scriptFile, startUrl] = process.argv.slice(2);
const started = Date.now();
const steps = [];
let url = startUrl;
let page = '';

function step(kind, message) {
	const time = new Date().toTimeString().substring(0, 8);
	steps.push({kind: kind, message: String(message).replace(/</g, '(').replace(/>/g, ')').replace(/&/g, '+'), time: time});
}
function load(target) {
	url = new URL(target, url).href;
	page = url.startsWith('file:') ? fs.readFileSync(new URL(url), 'utf8')
		: execFileSync(process.execPath, ['-e', 'fetch(process.argv[1]).then(r => r.text()).then(t => process.stdout.write(t))', url], {encoding: 'utf8'});
}
const api = {
	_navigateTo: function (target) { load(target); step('INFO', '_navigateTo ' + url); },
	_title: function () { return ((/<title>([^<]*)<\/title>/i.exec(page) || [])[1] || '').trim(); },
	_pageText: function () { return page.replace(/<[^>]*>/g, ' ').replace(/\s+/g, ' ').trim(); },
	_log: function (message) { step('INFO', message); },
	_assert: function (condition, message) { step(condition ? 'SUCCESS' : 'FAILURE', '_assert ' + (message || '')); },
	_assertEqual: function (expected, actual, message) {
		step(expected === actual ? 'SUCCESS' : 'FAILURE', '_assertEqual ' + (message || '') + ': expected "' + expected + '", got "' + actual + '"');
	}
};

let script;
try {
	script = new vm.Script(fs.readFileSync(scriptFile, 'utf8'), {filename: scriptFile});
} catch (e) {
	console.error('cannot run ' + scriptFile + ': ' + e.message);
	process.exit(1);
}
try {
	load(startUrl);
	script.runInNewContext(api);
} catch (e) {
	step('ERROR', 'error: ' + e.message);
}

const failures = steps.filter(s => s.kind === 'FAILURE').length;
const errors = steps.filter(s => s.kind === 'ERROR').length;
const counted = steps.filter(s => s.kind !== 'INFO').length;
const name = path.basename(scriptFile, '.sah');
const folder = path.resolve('../logs/playback');
fs.mkdirSync(folder, {recursive: true});
const report = path.join(folder, name + '__' + started + '.html');
fs.writeFileSync(report, '<table class="summary">\n'
	+ '<tr><th>Script</th><th>Steps</th><th>Failures</th><th>Errors</th><th>Success Rate</th><th>Time Taken (ms)</th></tr>\n'
	+ '<tr><td>' + name + '.sah</td><td>' + counted + '</td><td>' + failures + '</td><td>' + errors + '</td><td>'
	+ (counted ? Math.round(100 * (counted - failures - errors) / counted) : 100) + '</td><td>' + (Date.now() - started) + '</td></tr>\n</table>\n'
	+ steps.map(s => '<div><a class="' + s.kind + '">' + s.message + '</a><span>at ' + s.time + '</span></div>\n').join(''));
steps.forEach(s => console.log('[' + s.kind + '] ' + s.message));
console.log('report: ' + report);

// Stand-in for the Rapise test engine that the launcher runs through cscript (no Rapise outside Windows):
//   engine.js <test>.sstest ["-eval:<JavaScript>"]
// It evaluates the -eval code (the launcher sets g_testSetParams there), runs the test's script (the .sstest names it
// in a Script="..." attribute, else <test>.js beside it) and calls its Test(params) function, where Tester.Assert(message,
// condition) checks and Tester.Message(text) reports. In the folder it runs in (the test's), it writes last.trp (a
// status= line, then one line per Assert and Message with its type "Pass", "Fail" or "Info"), last.tap and summary.log.
// Exit code 0 when every assertion passed, 1 otherwise.
const fs = require('fs');
const path = require('path');
const vm = require('vm');

const sstest = process.argv[2];
const rows = [];
global.g_testSetParams = {};
global.Tester = {
	Assert: function (message, condition) { rows.push({type: condition ? 'Pass' : 'Fail', message: String(message)}); },
	Message: function (text) { rows.push({type: 'Info', message: String(text)}); }
};
try {
	process.argv.slice(3).filter(arg => arg.startsWith('-eval:')).forEach(arg => vm.runInThisContext(arg.substring(6)));
	const script = (/Script\s*=\s*"([^"]+)"/.exec(fs.readFileSync(sstest, 'utf8')) || [])[1] || path.basename(sstest, '.sstest') + '.js';
	vm.runInThisContext(fs.readFileSync(path.resolve(path.dirname(sstest), script), 'utf8'), {filename: script});
	if (typeof Test === 'function') {
		Test(g_testSetParams);
	}
} catch (e) {
	rows.push({type: 'Fail', message: 'exception: ' + e.message});
}
const failed = rows.filter(row => row.type === 'Fail').length;
const quote = text => '"' + text.replace(/"/g, "'") + '"';
fs.writeFileSync('last.trp', ['status=' + (failed ? 'Failed' : 'Passed')].concat(rows.map(row => 'type=' + quote(row.type) + ' message=' + quote(row.message))).join('\n') + '\n');
const asserts = rows.filter(row => row.type !== 'Info');
fs.writeFileSync('last.tap', '1..' + asserts.length + '\n' + asserts.map((row, i) => (row.type === 'Pass' ? 'ok ' : 'not ok ') + (i + 1) + ' - ' + row.message).join('\n') + '\n');
fs.writeFileSync('summary.log', path.basename(sstest) + ': ' + (asserts.length - failed) + ' passed, ' + failed + ' failed\n');
rows.forEach(row => console.log('[' + row.type + '] ' + row.message));
process.exit(failed ? 1 : 0);

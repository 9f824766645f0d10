#!/usr/bin/env python3
# Stand-in for SoapUI's load test runner (bin/loadtestrunner.sh): runs the load test of one test case of a
# project file and prints its summary on the console.
#   loadtestrunner.sh -r [-F<format>] [-R<report name>] [-f<report folder>] -s<test suite> -c<test case>
#                     [-e<endpoint>] <project file>
# The project holds testSuite / testCase / testStep / assertion / loadTest elements (any namespace). A test step
# reads <endpoint>/<path> (a URL, or a file path relative to the project's folder); -e replaces the endpoint of
# every step. Each assertion (type "Simple Contains") checks that the response holds its token. The load test
# runs the test case's steps <testLimit> times over <threadCount> threads. With -f, report.xml (JUnit XML) is
# written in the report folder; no PDF is rendered. Exit code 0 when nothing failed, 1 otherwise.
import os, sys, time, urllib.request, xml.etree.ElementTree as ET
from concurrent.futures import ThreadPoolExecutor

opts, project = {}, None
for arg in sys.argv[1:]:
    if arg.startswith('-') and len(arg) > 1:
        opts[arg[1]] = arg[2:]
    else:
        project = arg
if not project or not os.path.isfile(project):
    print('error: project file not found: %s' % project)
    sys.exit(1)

def local(element):
    return element.tag.split('}')[-1]

def children(element, name):
    return [child for child in element if local(child) == name]

root = ET.parse(project).getroot()
suite = next((s for s in root.iter() if local(s) == 'testSuite' and s.get('name') == opts.get('s')), None)
case = next((c for c in children(suite, 'testCase') if c.get('name') == opts.get('c')), None) if suite is not None else None
if case is None:
    print('error: no test case [%s] in test suite [%s] of %s' % (opts.get('c'), opts.get('s'), project))
    sys.exit(1)
load = (children(case, 'loadTest') or [ET.Element('loadTest', name='LoadTest')])[0]
threads, runs = int(load.get('threadCount', '1')), int(load.get('testLimit', '1'))
print('[SoapUILoadTestRunner] Running LoadTest [%s] of TestCase [%s] in TestSuite [%s] with %d threads, %d runs'
      % (load.get('name'), case.get('name'), suite.get('name'), threads, runs))

def run_steps(_):
    failures = []
    for step in children(case, 'testStep'):
        endpoint = opts.get('e') or step.get('endpoint', '')
        url = endpoint.rstrip('/') + '/' + step.get('path', '').lstrip('/')
        if '://' not in url:
            url = 'file://' + os.path.abspath(os.path.join(os.path.dirname(project), url))
        try:
            with urllib.request.urlopen(url, timeout=10) as response:
                body = response.read().decode('utf-8', 'replace')
        except Exception as e:
            failures.append('TestStep [%s]: request to %s failed: %s' % (step.get('name'), url, e))
            continue
        for assertion in children(step, 'assertion'):
            if assertion.get('token') not in body:
                failures.append('TestStep [%s]: assertion [%s] failed: no "%s" in the response of %s'
                                % (step.get('name'), assertion.get('type'), assertion.get('token'), url))
    return failures

start = time.time()
with ThreadPoolExecutor(max_workers=threads) as pool:
    failures = [f for run in pool.map(run_steps, range(runs)) for f in run]
taken = int((time.time() - start) * 1000)
for failure in sorted(set(failures)):
    print('[SoapUILoadTestRunner] ' + failure)
print('[SoapUILoadTestRunner] LoadTest [%s] finished with status %s' % (load.get('name'), 'FAILED' if failures else 'FINISHED'))
print('Time Taken: %dms' % taken)
print('Total TestCases: 1 (%d failed)' % (1 if failures else 0))
print('Total Failed Assertions: %d' % len(failures))
if 'f' in opts:
    os.makedirs(opts['f'], exist_ok=True)
    report = ET.Element('testsuite', name=suite.get('name'), tests='1', failures='1' if failures else '0', time=str(taken / 1000))
    testcase = ET.SubElement(report, 'testcase', name=case.get('name'), time=str(taken / 1000))
    for failure in sorted(set(failures)):
        ET.SubElement(testcase, 'failure', message=failure)
    ET.ElementTree(report).write(os.path.join(opts['f'], 'report.xml'), encoding='utf-8', xml_declaration=True)
sys.exit(1 if failures else 0)

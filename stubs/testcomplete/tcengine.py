# Engine of the TestComplete and TestExecute stand-ins (bin/TestComplete.exe here, and
# stubs/testexecute/bin/TestExecute.exe): runs the tests of a project suite as the two Windows programs do from
# their command line, and answers with their exit code and logs.
#   <program> <project suite file> [/project:<name> [/test:<name>]] [/ExportLog:<file>] [/ErrorLog:<file>] /run /exit
# Windows paths (with "\") are read as this system's paths. The project suite file is XML: ProjectSuite holding
# Project elements holding Test elements, each a list of FileCheckpoint elements; a checkpoint passes when its
# file (relative to the project suite file) holds its "contains" text. All tests of the project (or of every
# project) run unless /test: names one. Each run writes an MHT log in the Log folder beside the project suite;
# /ExportLog: writes the .tcLogX zip (Description.tcLog and root.dat, XML with Node and Prp elements), /ErrorLog:
# a text file of the failed checkpoints. Exit code: 0 all passed, 2 a checkpoint failed, 3 cannot be executed
# (no such project suite, project or test).
import getpass, html, os, socket, sys, time, zipfile, xml.etree.ElementTree as ET


def main(args):
    suite_path, options = None, {}
    for arg in args:
        if arg.startswith('/'):
            name, _, value = arg[1:].partition(':')
            options[name.lower()] = value.replace('\\', '/')
        elif suite_path is None:
            suite_path = arg.replace('\\', '/')
    if not suite_path or not os.path.isfile(suite_path):
        print('cannot be executed: project suite not found: %s' % suite_path)
        sys.exit(3)
    projects = [p for p in ET.parse(suite_path).getroot().iter('Project')
                if options.get('project') in (None, p.get('name'))]
    tests = [(p, t) for p in projects for t in p.iter('Test') if options.get('test') in (None, t.get('name'))]
    if not tests:
        print('cannot be executed: no project [%s] with test [%s] in %s' % (options.get('project'), options.get('test'), suite_path))
        sys.exit(3)

    folder = os.path.dirname(os.path.abspath(suite_path))
    root = ET.Element('Nodes')
    errors, rows = [], []
    success_tests = error_tests = 0
    for project, test in tests:
        test_node = ET.SubElement(root, 'Node', name='test')
        checkpoints_failed = 0
        for checkpoint in test.iter('FileCheckpoint'):
            path = os.path.join(folder, checkpoint.get('file', ''))
            try:
                with open(path, encoding='utf-8') as f:
                    passed = checkpoint.get('contains', '') in f.read()
            except OSError:
                passed = False
            if not passed:
                checkpoints_failed += 1
                errors.append('%s/%s: file checkpoint failed: no "%s" in %s' % (project.get('name'), test.get('name'), checkpoint.get('contains'), checkpoint.get('file')))
            node = ET.SubElement(test_node, 'Node', name='checkpoint')
            ET.SubElement(node, 'Prp', name='name', value='File Checkpoint [%s]' % checkpoint.get('file'))
            ET.SubElement(node, 'Prp', name='status', value='0' if passed else '2')
        ET.SubElement(test_node, 'Prp', name='name', value='Script Test Log [%s]' % test.get('name'))
        ET.SubElement(test_node, 'Prp', name='status', value='2' if checkpoints_failed else '0')
        error_tests += 1 if checkpoints_failed else 0
        success_tests += 0 if checkpoints_failed else 1
        rows.append('<tr><td>%s</td><td>%s</td><td>%s</td></tr>' % (html.escape(project.get('name')), html.escape(test.get('name')), 'Error' if checkpoints_failed else 'OK'))
        print('%s/%s: %s' % (project.get('name'), test.get('name'), 'error' if checkpoints_failed else 'ok'))

    log_folder = os.path.join(folder, 'Log')
    os.makedirs(log_folder, exist_ok=True)
    with open(os.path.join(log_folder, time.strftime('%Y%m%d_%H%M%S_') + str(time.time_ns() % 1000000) + '.mht'), 'w') as f:
        f.write('MIME-Version: 1.0\nContent-Type: multipart/related; boundary="log"\n\n--log\nContent-Type: text/html; charset="utf-8"\n\n'
                '<html><body><table>%s</table><pre>%s</pre></body></html>\n--log--\n' % (''.join(rows), html.escape('\n'.join(errors))))
    if 'exportlog' in options:
        description = ET.Element('Nodes')
        node = ET.SubElement(description, 'Node', name='description')
        for name, value in (('computer name', socket.gethostname()), ('user name', getpass.getuser()), ('root file name', 'root.dat'),
                            ('error count', len(errors)), ('warning count', 0), ('error test count', error_tests),
                            ('warning test count', 0), ('success test count', success_tests)):
            ET.SubElement(node, 'Prp', name=name, value=str(value))
        with zipfile.ZipFile(options['exportlog'], 'w') as z:
            z.writestr('Description.tcLog', ET.tostring(description, encoding='unicode'))
            z.writestr('root.dat', ET.tostring(root, encoding='unicode'))
    if 'errorlog' in options and errors:
        with open(options['errorlog'], 'w') as f:
            f.write('\n'.join(errors) + '\n')
    sys.exit(2 if errors else 0)

# Stand-in for the FortiSOAR connector engine: inspects the info.json of a connector and writes the findings into
# inspect_report.json in the output folder.
import json
import os
import re

from connectors.scripts import run_generator

VERSION = re.compile(r'^[1-9]\d*\.(0|[1-9]\d*)\.(0|[1-9]\d*)$')
STRINGS = ('name', 'label', 'version', 'description', 'publisher', 'category')


def inspect_fields(fields, where, findings):
    names = set()
    for index, field in enumerate(fields):
        for key in ('name', 'title', 'type'):
            if not isinstance(field.get(key), str) or not field.get(key):
                findings.append('{0}[{1}]: "{2}" is missing'.format(where, index, key))
        if field.get('name') in names:
            findings.append('{0}: "{1}" is defined twice'.format(where, field.get('name')))
        names.add(field.get('name'))


def inspect(info, folder):
    findings = []
    for key in STRINGS:
        if not isinstance(info.get(key), str) or not info.get(key):
            findings.append('"{0}" must be a non-empty string'.format(key))
    if isinstance(info.get('version'), str) and not VERSION.match(info['version']):
        findings.append('"version" must look like 1.0.0')
    if info.get('name') != os.path.basename(folder):
        findings.append('"name" differs from the folder name "{0}"'.format(os.path.basename(folder)))
    for key in ('icon_small_name', 'icon_large_name'):
        if info.get(key) and not os.path.isfile(os.path.join(folder, 'images', info[key])):
            findings.append('"{0}": images/{1} does not exist'.format(key, info[key]))
    configuration = info.get('configuration')
    if not isinstance(configuration, dict) or not isinstance(configuration.get('fields', []), list):
        findings.append('"configuration.fields" must be a list')
    else:
        inspect_fields(configuration.get('fields', []), 'configuration.fields', findings)
    operations = info.get('operations')
    if not isinstance(operations, list):
        return findings + ['"operations" must be a list']
    operations_py = ''
    if os.path.isfile(os.path.join(folder, 'operations.py')):
        with open(os.path.join(folder, 'operations.py'), encoding='utf-8') as file:
            operations_py = file.read()
    names = set()
    for index, operation in enumerate(operations):
        name = operation.get('operation')
        where = 'operations[{0}]'.format(index) if not name else 'operation "{0}"'.format(name)
        for key in ('operation', 'title', 'category'):
            if not isinstance(operation.get(key), str) or not operation.get(key):
                findings.append('{0}: "{1}" is missing'.format(where, key))
        if not isinstance(operation.get('parameters'), list):
            findings.append('{0}: "parameters" must be a list'.format(where))
        else:
            inspect_fields(operation['parameters'], where + ' parameters', findings)
        if name in names:
            findings.append('{0}: defined twice'.format(where))
        names.add(name)
        if name and not os.path.isfile(os.path.join(folder, name + '.py')):
            findings.append('{0}: {1}.py does not exist'.format(where, name))
        if name and '"{0}": {0}'.format(name) not in operations_py:
            findings.append('{0}: not listed in operations.py'.format(where))
    return findings


def generate(info_path, output_path):
    with open(info_path, encoding='utf-8') as file:
        info = json.load(file)
    findings = inspect(info, os.path.dirname(os.path.abspath(info_path)))
    os.makedirs(output_path, exist_ok=True)
    with open(os.path.join(output_path, 'inspect_report.json'), 'w', encoding='utf-8') as file:
        json.dump({'connector': info.get('name'), 'version': info.get('version'), 'info_json': info_path,
                   'passed': not findings, 'findings': findings}, file, indent=4)


def main():
    run_generator('Inspects the info.json of a connector.', generate, 'Connector inspection not generated', 'folder of the report')


if __name__ == '__main__':
    main()

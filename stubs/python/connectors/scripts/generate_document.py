# Stand-in for the FortiSOAR connector engine: writes the document of a connector (README.md in the output folder)
# from its info.json and its sample playbooks.
import json
import os

from connectors.scripts import run_generator


def cell(value):
    return str('' if value is None else value).replace('|', '\\|').replace('\n', ' ')


def table(fields):
    lines = ['| Parameter | Type | Required | Description |', '| --- | --- | --- | --- |']
    for field in fields:
        lines.append('| {0} | {1} | {2} | {3} |'.format(cell(field.get('title') or field.get('name')),
                                                     cell(field.get('type')), 'Yes' if field.get('required') else 'No',
                                                     cell(field.get('description'))))
    return lines if fields else ['None.']


def document(info, playbooks):
    lines = ['# {0}'.format(info.get('label', info['name'])), '', info.get('description') or '', '',
             '| Version | Publisher | Category | Name |', '| --- | --- | --- | --- |',
             '| {0} | {1} | {2} | {3} |'.format(cell(info.get('version')), cell(info.get('publisher')),
                                              cell(info.get('category')), cell(info['name'])),
             '', '## Configuration', ''] + table((info.get('configuration') or {}).get('fields') or [])
    lines += ['', '## Operations']
    for operation in info.get('operations') or []:
        lines += ['', '### {0}'.format(operation.get('title') or operation['operation']), '',
                  operation.get('description') or '', '', 'Operation: `{0}`'.format(operation['operation']), '']
        lines += table(operation.get('parameters') or [])
        if operation.get('output_schema'):
            lines += ['', 'Output schema:', '', '```json', json.dumps(operation['output_schema'], indent=4), '```']
    lines += ['', '## Sample playbooks', '']
    lines += ['- {0}'.format(playbook['name']) for playbook in playbooks] or ['None generated.']
    return '\n'.join(lines) + '\n'


def generate(info_path, output_path):
    with open(info_path, encoding='utf-8') as file:
        info = json.load(file)
    playbooks = []
    playbooks_path = os.path.join(os.path.dirname(os.path.abspath(info_path)), 'playbooks', 'playbooks.json')
    if os.path.exists(playbooks_path):
        with open(playbooks_path, encoding='utf-8') as file:
            playbooks = [playbook for collection in json.load(file).get('data', [])
                         for playbook in collection.get('workflows', [])]
    os.makedirs(output_path, exist_ok=True)
    with open(os.path.join(output_path, 'README.md'), 'w', encoding='utf-8') as file:
        file.write(document(info, playbooks))


def main():
    run_generator('Writes the document of a connector.', generate, 'Document not generated', 'folder of the document')


if __name__ == '__main__':
    main()

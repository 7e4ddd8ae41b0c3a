# Stand-in for the FortiSOAR connector engine: writes a sample playbook for every operation of a connector into
# <connector>/playbooks/playbooks.json.
import json
import os
import uuid

from connectors.scripts import run_generator


def step(name, step_type, arguments, key):
    return {'@type': 'WorkflowStep', 'name': name, 'description': None, 'arguments': arguments,
            'status': None, 'stepType': '/api/3/workflow_step_types/' + step_type, 'uuid': key}


def playbook(info, operation, collection_key):
    key = str(uuid.uuid5(uuid.NAMESPACE_URL, '{0}/{1}'.format(info['name'], operation['operation'])))
    start_key = str(uuid.uuid5(uuid.NAMESPACE_URL, key + '/start'))
    action_key = str(uuid.uuid5(uuid.NAMESPACE_URL, key + '/action'))
    params = {param['name']: param.get('value', '') for param in operation.get('parameters') or []}
    action = step(operation.get('title') or operation['operation'], 'connector', {
        'name': info.get('label'), 'config': '', 'params': params, 'version': info.get('version'),
        'connector': info['name'], 'operation': operation['operation'],
        'operationTitle': operation.get('title'), 'step_variables': {'output_data': '{{vars.result}}'}}, action_key)
    start = step('Start', 'start', {'step_variables': {'input': {'records': '{{vars.input.records}}'}}}, start_key)
    return {'@type': 'Workflow', 'name': operation.get('title') or operation['operation'],
            'description': operation.get('description'), 'collection': '/api/3/workflow_collections/' + collection_key,
            'tag': '#' + info.get('label', info['name']), 'isActive': False, 'debug': False,
            'singleRecordExecution': False, 'parameters': [], 'synchronous': False,
            'triggerStep': '/api/3/workflow_steps/' + start_key, 'steps': [start, action],
            'routes': [{'@type': 'WorkflowRoute', 'name': 'Start -> ' + action['name'],
                        'sourceStep': '/api/3/workflow_steps/' + start_key,
                        'targetStep': '/api/3/workflow_steps/' + action_key,
                        'uuid': str(uuid.uuid5(uuid.NAMESPACE_URL, key + '/route'))}],
            'uuid': key, 'recordTags': [info['name']]}


def generate(info_path):
    with open(info_path, encoding='utf-8') as file:
        info = json.load(file)
    collection_key = str(uuid.uuid5(uuid.NAMESPACE_URL, info['name']))
    collection = {'@type': 'WorkflowCollection',
                  'name': 'Sample - {0} - {1}'.format(info.get('label', info['name']), info.get('version', '')),
                  'description': info.get('description'), 'visible': True, 'image': None, 'uuid': collection_key,
                  'recordTags': [info['name']],
                  'workflows': [playbook(info, operation, collection_key) for operation in info.get('operations', [])]}
    folder = os.path.join(os.path.dirname(os.path.abspath(info_path)), 'playbooks')
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'playbooks.json'), 'w', encoding='utf-8') as file:
        json.dump({'type': 'workflow_collections', 'data': [collection], 'exported_tags': [info['name']]}, file, indent=4)


def main():
    run_generator('Writes a sample playbook for every operation of a connector.', generate, 'Sample playbooks not generated')


if __name__ == '__main__':
    main()

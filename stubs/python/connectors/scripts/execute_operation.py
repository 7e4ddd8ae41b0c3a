# Stand-in for the FortiSOAR connector engine: runs an operation, or the health check, of a connector and prints
# its result.
import argparse
import importlib
import json
import os
import re
import sys
import traceback
import types

from connectors.core.connector import Connector

MASK = '********'


def parse_arguments(description):
    parser = argparse.ArgumentParser(description=description)
    parser.add_argument('--connector-path', required=True, help='folder of info.json, connector.py and operations.py')
    parser.add_argument('--connector-name', help='key of the connector in the local data (default: folder name)')
    parser.add_argument('--operation-name', required=True, help='operation of info.json, or check_health')
    parser.add_argument('--config-name', nargs='?', default='', help='name of the saved configuration')
    parser.add_argument('--local-data-path', help='.fortisoar/local_data.json')
    parser.add_argument('--connector-data', help='the connector entry of the local data, as JSON (- : read from stdin)')
    parser.add_argument('--keys-to-mask', nargs='?', default='', help='comma separated keys hidden in the output')
    args = parser.parse_args()
    args.connector_path = os.path.abspath(args.connector_path)
    if not args.connector_name:
        args.connector_name = os.path.basename(args.connector_path)
    return args


def connector_data(args):
    """The connector entry of the local data: given inline or on stdin, else read from the local data file."""
    if args.connector_data == '-':
        return json.load(sys.stdin)
    if args.connector_data:
        return json.loads(args.connector_data)
    if args.local_data_path and os.path.exists(args.local_data_path):
        with open(args.local_data_path, encoding='utf-8') as file:
            return json.load(file).get(args.connector_name) or {}
    return {}


def load_connector(connector_path):
    """Imports connector.py of the folder as a package module and returns an instance of its Connector class."""
    package_name = 'connector_' + re.sub(r'\W', '_', os.path.basename(connector_path))
    package = types.ModuleType(package_name)
    package.__path__ = [connector_path]
    sys.modules[package_name] = package
    module = importlib.import_module(package_name + '.connector')
    for value in vars(module).values():
        if isinstance(value, type) and issubclass(value, Connector) and value is not Connector:
            return value()
    raise ImportError('No subclass of Connector in {0}'.format(os.path.join(connector_path, 'connector.py')))


def run_operation(args):
    data = connector_data(args)
    config = (data.get('config') or {}).get(args.config_name) or {}
    params = (data.get('params') or {}).get(args.operation_name) or {}
    connector = load_connector(args.connector_path)
    if args.operation_name == 'check_health':
        return connector.check_health(config)
    return connector.execute(config, args.operation_name, params)


def mask(value, keys):
    if isinstance(value, dict):
        return {k: MASK if k in keys else mask(v, keys) for k, v in value.items()}
    if isinstance(value, list):
        return [mask(v, keys) for v in value]
    return value


def keys_to_mask(args):
    return {key.strip() for key in (args.keys_to_mask or '').split(',') if key.strip() not in ('', '""')}


def main():
    args = parse_arguments('Runs an operation of a connector, or its health check.')
    try:
        result = run_operation(args)
    except Exception:
        traceback.print_exc()
        sys.exit(1)
    print(json.dumps(mask(result, keys_to_mask(args)), indent=4, default=str))


if __name__ == '__main__':
    main()

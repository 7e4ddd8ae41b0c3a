# Stand-in for the FortiSOAR connector engine: runs an operation and saves the schema of its result in the local data.
import json
import os
import sys
import traceback

from connectors.scripts.execute_operation import parse_arguments, run_operation


def output_schema(value):
    """Keeps the shape of the result: every leaf becomes "", a list keeps one example element."""
    if isinstance(value, dict):
        return {key: output_schema(item) for key, item in value.items()}
    if isinstance(value, (list, tuple)):
        return [output_schema(value[0])] if value else []
    return ''


def save_output_schema(local_data_path, connector_name, operation_name, schema):
    local_data = {}
    if os.path.exists(local_data_path):
        with open(local_data_path, encoding='utf-8') as file:
            local_data = json.load(file)
    connector = local_data.setdefault(connector_name, {})
    connector.setdefault('output_schema', {})[operation_name] = schema
    os.makedirs(os.path.dirname(os.path.abspath(local_data_path)), exist_ok=True)
    with open(local_data_path, 'w', encoding='utf-8') as file:
        json.dump(local_data, file, indent=4)


def main():
    args = parse_arguments('Runs an operation and saves the schema of its result in the local data.')
    if not args.local_data_path:
        print('--local-data-path is required')
        sys.exit(2)
    try:
        schema = output_schema(run_operation(args))
        save_output_schema(args.local_data_path, args.connector_name, args.operation_name, schema)
    except Exception:
        traceback.print_exc()
        sys.exit(1)
    print(json.dumps(schema, indent=4))


if __name__ == '__main__':
    main()

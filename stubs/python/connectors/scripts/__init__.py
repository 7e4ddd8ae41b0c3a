# Stand-in for the FortiSOAR connector engine: the scripts that the plug-in starts with "python -m".
import argparse
import sys


def run_generator(description, generate, failure, output_help=None):
    """Reads --connector-info (and --output-path when output_help is given) and calls generate with them: prints
    nothing on success, one short line and a non-zero exit on failure."""
    parser = argparse.ArgumentParser(description=description)
    parser.add_argument('--connector-info', required=True, help='info.json of the connector')
    if output_help:
        parser.add_argument('--output-path', required=True, help=output_help)
    args = parser.parse_args()
    try:
        if output_help:
            generate(args.connector_info, args.output_path)
        else:
            generate(args.connector_info)
    except Exception as err:
        print('{0}: {1!r}'.format(failure, err))
        sys.exit(1)

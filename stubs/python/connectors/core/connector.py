# Stand-in for the FortiSOAR connector engine: the base class, logger and error that connector code imports.
import logging
import sys


class ConnectorError(Exception):
    """Error raised by a connector when an operation or the health check fails."""


class Connector:
    """Base class of a connector; its connector.py subclasses it."""

    def execute(self, config, operation, params, **kwargs):
        raise NotImplementedError('execute is not implemented by the connector')

    def check_health(self, config):
        raise NotImplementedError('check_health is not implemented by the connector')


def get_logger(name):
    """Returns the logger of a connector; it writes to stderr."""
    logger = logging.getLogger(name)
    if not logger.handlers:
        handler = logging.StreamHandler(sys.stderr)
        handler.setFormatter(logging.Formatter('%(asctime)s %(levelname)s %(name)s: %(message)s'))
        logger.addHandler(handler)
        logger.setLevel(logging.INFO)
    return logger

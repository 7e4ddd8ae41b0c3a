# Stand-in for the FortiSOAR connector engine: the API that connector code imports.

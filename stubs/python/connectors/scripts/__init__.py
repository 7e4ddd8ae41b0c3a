# Stand-in for the FortiSOAR connector engine: the scripts that the plug-in starts with "python -m".

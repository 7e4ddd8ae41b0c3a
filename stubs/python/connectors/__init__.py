# Stand-in for the FortiSOAR connector engine (package "connectors"): runs a connector on the developer's machine.

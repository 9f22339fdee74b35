package com.aldero;

import com.aldero.net.ServerAddress;
import com.aldero.standin.StandInServer;

import org.junit.rules.ExternalResource;

/**
 * Starts the stand-in backend on a free loopback port and points the app at it through the
 * aldero.server setting; stops it and clears the setting afterwards.
 */
public class StandInServerRule extends ExternalResource {

	private StandInServer server;

	@Override
	protected void before() throws Throwable {
		server = new StandInServer();
		// Port 0 lets the system pick a free port, so getPort() is read only after start() to
		// build the address.
		server.start(0);
		System.setProperty(ServerAddress.PROPERTY, "http://127.0.0.1:" + server.getPort());
	}

	@Override
	protected void after() {
		// The setting is cleared before the stop, so nothing after this test reaches a stopped
		// server through it.
		System.clearProperty(ServerAddress.PROPERTY);
		server.stop();
	}

	public StandInServer server() {
		return server;
	}
}

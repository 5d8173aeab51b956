/*
 * Checks that RemoteService builds URLs under /ws/rest/ from the configured IP and port, and that
 * getServerData logs in and returns a 36-character session id. Once the port points where nothing
 * listens, it returns "failed".
 */
package com.pribenex;

import static org.junit.Assert.assertEquals;

import de.galradex.util.RemoteService;

import java.net.ServerSocket;

import org.junit.Test;

public class RemoteServiceTest extends AppCase {

	@Test
	public void serverUrlAndTestLogin() throws Exception {
		assertEquals("http://127.0.0.1:" + server.getPort() + "/ws/rest/category/v1/list",
				RemoteService.getServerURL("category/v1/list"));
		String sessionId = RemoteService.getServerData();
		assertEquals(36, sessionId.length());
		assertEquals(1, calls("login/v1/validate"));

		// Port 0 binds a free port, and closing the socket leaves nothing listening on it.
		try (ServerSocket closed = new ServerSocket(0)) {
			RemoteService.setServerport(String.valueOf(closed.getLocalPort()));
		}
		assertEquals("failed", RemoteService.getServerData());
	}
}

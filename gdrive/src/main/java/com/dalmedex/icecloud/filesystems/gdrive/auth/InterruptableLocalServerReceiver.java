/*
 * Runs a one-shot loopback HTTP server that receives the OAuth redirect. getRedirectUri() starts
 * the server and resets its state. The server thread stores the code or error and wakes any
 * waiter. waitForCode() blocks on the instance monitor until a result arrives or stop() sets the
 * stopped flag. The fields code, error and stopped are read and written only under that monitor,
 * and listeners are told after it is released.
 */
package com.dalmedex.icecloud.filesystems.gdrive.auth;

import com.google.api.client.extensions.java6.auth.oauth2.VerificationCodeReceiver;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the OAuth redirect on a loopback HTTP server. Unlike a plain receiver, stop() also ends
 * a pending waitForCode(), so closing the sign-in window ends the attempt.
 */
public class InterruptableLocalServerReceiver implements VerificationCodeReceiver {

	private static final String CALLBACK_PATH = "/Callback";

	/**
	 * Copy-on-write, so listeners can be added while the server thread iterates over them without
	 * a lock.
	 */
	private final List<CallbackReceivedListener> listeners = new CopyOnWriteArrayList<CallbackReceivedListener>();
	private HttpServer server;
	private String code;
	private String error;
	private boolean stopped;

	public void addCallbackReceivedListener(CallbackReceivedListener listener) {
		listeners.add(listener);
	}

	/**
	 * Starts the server on a free loopback port.
	 */
	@Override
	public synchronized String getRedirectUri() throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		// Port 0 lets the OS pick any free port, and the port it picked is read back to build the
		// returned URI.
		server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		server.createContext(CALLBACK_PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				handleCallback(exchange);
			}
		});
		server.start();
		// Clearing the results lets a receiver used before start a new attempt with no stale code,
		// error or stop flag.
		code = null;
		error = null;
		stopped = false;
		return "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort() + CALLBACK_PATH;
	}

	private void handleCallback(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String receivedCode = parameter(query, "code");
		// The error parameter is read only when no code came; for example, "?error=access_denied"
		// gives "access_denied".
		String receivedError = receivedCode == null ? parameter(query, "error") : null;
		byte[] page = ("<html><body>" + (receivedCode != null ? "Received verification code. You may now close this window."
				: "Authorization failed: " + receivedError) + "</body></html>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html");
		exchange.sendResponseHeaders(200, page.length);
		OutputStream out = exchange.getResponseBody();
		try {
			out.write(page);
		} finally {
			out.close();
		}
		synchronized (this) {
			code = receivedCode;
			// Error is never left null without a code, so a callback carrying neither parameter
			// still ends the wait, with "no code".
			error = receivedCode == null ? (receivedError == null ? "no code" : receivedError) : null;
			notifyAll();
		}
		for (CallbackReceivedListener listener : listeners) {
			listener.onCallbackReceived();
		}
	}

	/**
	 * Returns the URL-decoded value of the first pair whose key equals name. It returns null for a
	 * null query or a missing key, and it skips pairs with no '=' or an empty key.
	 */
	private static String parameter(String query, String name) throws IOException {
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals(name)) {
					return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				}
			}
		}
		return null;
	}

	/**
	 * Blocks until the redirect brought a code or an error, or until stop() was called.
	 */
	@Override
	public synchronized String waitForCode() throws IOException {
		// A loop rather than a single wait, so a spurious wakeup goes back to waiting.
		while (code == null && error == null && !stopped) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IOException("Interrupted while waiting for authorization", e);
			}
		}
		if (code == null) {
			throw new IOException("User authorization failed (" + (error != null ? error : "cancelled") + ")");
		}
		return code;
	}

	@Override
	public synchronized void stop() throws IOException {
		// The flag is set before notifyAll, so a blocked waitForCode() wakes, finds no code and
		// throws "cancelled".
		stopped = true;
		notifyAll();
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/**
	 * Told when the redirect has reached the receiver.
	 */
	public interface CallbackReceivedListener {
		void onCallbackReceived();
	}
}

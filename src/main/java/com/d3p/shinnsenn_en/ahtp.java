/*
 * One HTTP request at a time: start(url, post) runs it on its own thread (GET, or POST of the
 * given bytes); isDone, isOK and get tell how it ended.
 */
package com.d3p.shinnsenn_en;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ahtp {

	private volatile boolean done = true;
	private volatile boolean ok;
	private volatile byte[] body;

	public void start(final String url, final byte[] post) {
		done = false;
		ok = false;
		body = null;
		new Thread(new Runnable() { public void run() {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setConnectTimeout(10000);
				c.setReadTimeout(20000);
				if (post != null) {
					c.setDoOutput(true);
					c.setRequestMethod("POST");
					try (OutputStream o = c.getOutputStream()) { o.write(post); }
				}
				if (c.getResponseCode() == 200) {
					try (InputStream in = c.getInputStream()) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] b = new byte[8192];
						for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
						body = out.toByteArray();
					}
					ok = true;
				}
				c.disconnect();
			} catch (Exception e) {
				ok = false;
			}
			done = true;
		}}).start();
	}

	public boolean isDone() { return done; }
	public boolean isOK() { return ok; }
	public byte[] get() { return body; }
}

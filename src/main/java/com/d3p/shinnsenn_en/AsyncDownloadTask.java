/*
 * Downloads each named zip from domain and unpacks it into the destination folder. state is 0
 * while it runs, 1 when done, 2 when the download failed, 3 when writing failed;
 * nFileSizeCount and nTotalFileSize give the progress in bytes.
 */
package com.d3p.shinnsenn_en;

import android.os.AsyncTask;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Runs on a background thread while other threads poll state, nFileSizeCount and nTotalFileSize,
 * which is why these fields are volatile or atomic.
 */
public class AsyncDownloadTask extends AsyncTask<Integer, Integer, Integer> {

	public volatile int state;
	/**
	 * Holds the compressed bytes read so far. Nothing resets it between files, so with several
	 * files it keeps growing while nTotalFileSize holds only the current file's length.
	 */
	public AtomicInteger nFileSizeCount = new AtomicInteger();
	/**
	 * Takes the value of getContentLength, which is -1 when the server sends no length.
	 */
	public AtomicInteger nTotalFileSize = new AtomicInteger();
	String[] files;
	String dest, domain;

	public AsyncDownloadTask(String[] files, String dest, String domain) {
		this.files = files;
		this.dest = dest;
		this.domain = domain;
	}

	@Override
	protected Integer doInBackground(Integer... p) {
		for (String name : files) {
			ZipInputStream zin;
			try {
				// Adds no separator, so any slash between domain and name must already be in one
				// of them.
				HttpURLConnection c = (HttpURLConnection) new URL(domain + name).openConnection();
				c.setConnectTimeout(10000);
				c.setReadTimeout(20000);
				// Sends a non-200 answer to the catch below as a download failure, state 2.
				if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
				nTotalFileSize.set(c.getContentLength());
				final InputStream in = c.getInputStream();
				// Counts bytes as ZipInputStream pulls them from the network, so progress is in
				// compressed bytes, not unpacked ones.
				zin = new ZipInputStream(new InputStream() {
					public int read() throws IOException {
						int b = in.read();
						// The -1 end marker is not counted.
						if (b >= 0) nFileSizeCount.incrementAndGet();
						return b;
					}
					public int read(byte[] b, int o, int l) throws IOException {
						int n = in.read(b, o, l);
						if (n > 0) nFileSizeCount.addAndGet(n);
						return n;
					}
				});
			} catch (IOException e) {
				state = 2;
				return state;
			}
			// nextEntry and read wrap stream errors in ReadError (state 2). Any other IOException
			// here comes from creating or writing files (state 3).
			try {
				byte[] b = new byte[8192];
				for (ZipEntry e; (e = nextEntry(zin)) != null; ) {
					File f = new File(dest, e.getName());
					if (e.isDirectory()) { f.mkdirs(); continue; }
					// Creates the parent folders because an archive may list a file without
					// listing its folder first.
					f.getParentFile().mkdirs();
					try (FileOutputStream out = new FileOutputStream(f)) {
						// read returns -1 at the end of each entry, which ends this loop.
						for (int n; (n = read(zin, b)) > 0; ) out.write(b, 0, n);
					}
				}
				zin.close();
			} catch (ReadError e) {
				state = 2;
				return state;
			} catch (IOException e) {
				state = 3;
				return state;
			}
		}
		// Reached only after every file has been unpacked; an empty files array gives 1 at once.
		state = 1;
		return state;
	}

	/** A failure of the download itself, told apart from one of writing. */
	static class ReadError extends IOException {
		ReadError(IOException e) { super(e); }
	}

	private static ZipEntry nextEntry(ZipInputStream z) throws ReadError {
		try { return z.getNextEntry(); } catch (IOException e) { throw new ReadError(e); }
	}

	private static int read(ZipInputStream z, byte[] b) throws ReadError {
		try { return z.read(b); } catch (IOException e) { throw new ReadError(e); }
	}
}

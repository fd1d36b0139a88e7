/*
 * One data archive: a language pack in the bundled assets, or the folder that the downloaded
 * data zip was unpacked into. UnZipData(name) gives a file's bytes, or null when it is missing.
 */
package com.d3p.shinnsenn_en;

import android.content.res.AssetManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class afil {

	AssetManager am;	// a bundled pack, or
	String pack;
	File dir;			// a folder
	int aes;

	public afil(AssetManager am, String pack) {
		this.am = am;
		this.pack = pack;
	}

	public afil(File dir) {
		this.dir = dir;
	}

	public void setaes(int n) {
		aes = n;
	}

	public boolean isexists() {
		String[] l = dir.list();
		return l != null && l.length != 0;
	}

	public void delete() {
		delete(dir);
	}

	private static void delete(File f) {
		File[] l = f.listFiles();
		if (l != null) for (File c : l) delete(c);
		f.delete();
	}

	public byte[] UnZipData(String name) {
		try (InputStream in = am != null ? am.open(pack + "/" + name) : new FileInputStream(new File(dir, name))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}

/*
 * Streams each archive entry into a file under the destination directory, making parent folders as
 * needed. It returns true only if every entry was written.
 */
package cn.domob.offer.wall.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded template archive (it holds domob_android_ow_tpl/index.html).
 */
final class ZipExtractor {

	final boolean extract(String zipPath, String destDir) {
		try {
			File root = new File(destDir).getCanonicalFile();
			ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
			byte[] buf = new byte[4096];
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				File out = new File(root, entry.getName()).getCanonicalFile();
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				for (int n; (n = zip.read(buf)) > 0;) {
					os.write(buf, 0, n);
				}
				os.close();
			}
			zip.close();
			return true;
		} catch (Exception e) {
			// Any failure returns false, and files already written are left in place.
			return false;
		}
	}
}

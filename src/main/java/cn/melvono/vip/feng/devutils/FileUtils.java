/*
 * Static helpers that overwrite a file with a byte array, creating its parent folders, and read a
 * whole file back. Errors are swallowed: a failed write only prints a stack trace, and a failed
 * read returns an empty array. The singleton accessor is not needed by either method.
 */
package cn.melvono.vip.feng.devutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写（积分的外部存储镜像）
 */
public final class FileUtils {

	private static FileUtils instance = null;

	private FileUtils() {
	}

	public static synchronized FileUtils getInstance() {
		if (instance == null) {
			instance = new FileUtils();
		}
		return instance;
	}

	/** 写入文件（覆盖），失败时只打印 */
	public static void write(byte[] data, File file) {
		OutputStream out = null;
		try {
			// A bare file name has no parent. A failed mkdirs is not checked and shows up as the
			// FileOutputStream exception.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			out.write(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/** 读出文件内容，文件不存在或读不了时为空 */
	public static byte[] read(File file) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0;) {
				data.write(buffer, 0, n);
			}
		} catch (Exception e) {
			// Discards any partly read bytes, so a failure gives an empty array and never a
			// truncated one.
			data.reset();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
		return data.toByteArray();
	}
}

/*
 * Downloads a model archive over HTTP into the app's files directory, unpacks it there, and
 * records the model version only when unpacking succeeds. It runs on the caller's thread and
 * blocks it.
 */
package cn.domob.offer.wall.api;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloader {

  /**
   * Static and shared by every download, it holds the last reply's content length, which is
   * negative when the server gives none.
   */
  static int totalBytes = 0;

  public static void download(String url, String modelVersion, Context context) {
    String filesDir = context.getFilesDir().getAbsolutePath() + File.separator;
    HttpClient client = new DefaultHttpClient();
    String[] fileArr = url.split("/");
    String fileName = fileArr[fileArr.length - 1];
    HttpGet get = new HttpGet(url);
    try {
      // The request runs synchronously and blocks the calling thread until the whole body has been
      // read.
      HttpEntity entity = client.execute(get).getEntity();
      totalBytes = ((int) entity.getContentLength());
      InputStream in = entity.getContent();
      FileOutputStream fos = null;
      if (in != null) {
        File file = new File(filesDir + fileName);
        fos = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        // Copies the body in 1 KB chunks until read returns -1 at end of stream.
        for (; ; ) {
          int len = in.read(buffer);
          if (len == -1) {
            break;
          }
          fos.write(buffer, 0, len);
        }
      }
      fos.flush();
      if (fos != null) {
        fos.close();
      }
      // Unpack the downloaded archive and remember its version on success
      ZipExtractor zipExtractor = new ZipExtractor();
      // The archive is extracted into the same files directory. A failed extraction leaves the old
      // version stored, so a later config offering the same version downloads again.
      if (zipExtractor.extract(filesDir + fileName, filesDir)) {
        WallPrefs.getInstance().saveModelVersion(context, modelVersion);
      }
    } catch (ClientProtocolException e) {
    } catch (IOException e) {
    }
  }
}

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

  static int totalBytes = 0;

  public static void download(String url, String modelVersion, Context context) {
    String localPath = context.getFilesDir().getAbsolutePath() + File.separator;
    HttpClient client = new DefaultHttpClient();
    String[] fileArr = url.split("/");
    String fileName = fileArr[fileArr.length - 1];
    HttpGet localHttpGet = new HttpGet(url);
    try {
      HttpEntity entity = client.execute(localHttpGet).getEntity();
      totalBytes = ((int) entity.getContentLength());
      InputStream localInputStream = entity.getContent();
      FileOutputStream fos = null;
      if (localInputStream != null) {
        File localFile = new File(localPath + fileName);
        fos = new FileOutputStream(localFile);
        byte[] arrayOfByte = new byte[1024];
        for (; ; ) {
          int len = localInputStream.read(arrayOfByte);
          if (len == -1) {
            break;
          }
          fos.write(arrayOfByte, 0, len);
          if (totalBytes > 0) {}
        }
      }
      fos.flush();
      if (fos != null) {
        fos.close();
      }
      // Unpack the downloaded archive and remember its version on success
      ZipExtractor zipExtractor = new ZipExtractor();
      if (zipExtractor.extract(localPath + fileName, localPath)) {
        WallPrefs.getInstance().saveModelVersion(context, modelVersion);
      }
    } catch (ClientProtocolException e) {
    } catch (IOException e) {
    }
  }
}

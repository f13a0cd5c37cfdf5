/*
 * Fetches content over HTTP in three ways: as a raw response stream, as the whole response body in
 * one string, or as a file saved to disk. downFile skips the download when the target file already
 * exists, writes through buffered streams, logs percent progress from the Content-Length header,
 * and deletes a partial file when the copy fails. It returns 0 for a fresh download, 1 when the
 * file was already present and -1 on any exception. Every method overwrites the url field.
 */
package com.welvebex.lib;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 从网络下载文本或文件
 */
public class HttpDownloader {
	/**
	 * Holds the URL built by the most recent call; it is shared across calls, not kept per call.
	 */
	private URL url = null;

	/**
	 * 根据URL返回一个包含资源内容的InputStream对象
	 * 
	 * @param urlStr
	 *            URL路经
	 * @return
	 */
	public InputStream getInputStreamFromUrl(String urlStr) throws MalformedURLException, IOException {
		InputStream inputStream = null;
		url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		inputStream = urlConn.getInputStream();
		return inputStream;
	}
	/**
	 * 返回传入URL字符串的TEXT信息
	 * @param urlStr URL的地址
	 * @return TEXT信息
	 */
	public String download(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				// buffer is still null if the connection failed before the reader was made; the
				// resulting exception is caught here.
				buffer.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * path is joined with "/" for FileUtils, so it should not already end in a separator.
	 */
	public int downFile(String urlStr, String path, String fileName) {
		int result = -1;
		FileUtils fileUtils = new FileUtils();
		try {
			fileUtils.setSDPATH(path + "/");
            fileUtils.createFolder();
            // An existing file with this name counts as done whatever its content, and no request
            // is made.
            if (!fileUtils.isFileExist(fileName)) {
                Log.d("DownloadHandler", "downFile,start download");
                URL downloadFileUrl = new URL(urlStr);
                // This connection supplies only the Content-Length; the bytes come from a second
                // request made by openStream.
                URLConnection connection = downloadFileUrl.openConnection();
                connection.connect();
                // this will be used to write the downloaded data into the file we created
                InputStream input = new BufferedInputStream(downloadFileUrl.openStream());
                File file = new File(path, fileName);
                BufferedOutputStream bos = null;
                boolean done = false;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(file));

                    // this is the total size of the file
                    int lenghtOfFile = connection.getContentLength();
                    // create a buffer...
                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    long total = 0;
                    while ((len1 = input.read(buffer)) != -1) {
                        bos.write(buffer, 0, len1);
                        total += len1; // add the byte to total
                        // Example: 512 of 2048 bytes gives 25.0. When the length is unknown,
                        // getContentLength returns -1 and the value goes negative; it only feeds
                        // the log.
                        float progress = total / (float) lenghtOfFile * 100;
                        Log.d("DownloadHandler", "downFile,sendbroadcast,progress: " + progress);
                    }

                    // flushing output
                    bos.flush();

                    // closing streams
                    bos.close();
                    // Set only after a full copy and close, so the finally block knows to keep the
                    // file.
                    done = true;
                } finally {
                    // Streams are closed on every path; an incomplete file is removed.
                    if (!done) {
                        // bos stays null if the FileOutputStream could not be opened.
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (IOException ignored) {
                            }
                        }
                        // Removing the partial file keeps the existence check from treating it as
                        // a finished download next time.
                        file.delete();
                    }
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                }

                Log.d("DownloadHandler", "downFile,finish download");
                result = 0;
            }
            else {
                Log.d("DownloadHandler", "downFile,file exist,path: " + path + "/,fileName: " + fileName);
                result = 1;
            }
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("DownloadHandler", "downFile,download error");
			// Any exception ends here, including one from the copy after the finally block has
			// cleaned up.
			result = -1;
		}
		return result;
	}
}

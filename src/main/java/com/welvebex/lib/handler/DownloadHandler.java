/*
 * Turns HttpDownloader.downFile into a yes/no result: true only for a fresh download (code 0),
 * while an existing file (1) and errors (-1) both give false.
 */
package com.welvebex.lib.handler;

import com.welvebex.lib.HttpDownloader;

public class DownloadHandler {
    public static boolean downloadFile(String url, String path, String fileName) {
        HttpDownloader httpDownloader = new HttpDownloader();
        int result = httpDownloader.downFile(url, path, fileName);

        if (result == 0) {
            return true;
        }
        else {
            return false;
        }
    }
}

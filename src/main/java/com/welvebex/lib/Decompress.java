/*
 * Extracts a zip archive that sits inside the target directory into that same directory, then
 * deletes the archive. The constructor makes sure the target directory exists. unzip streams the
 * entries one by one with Commons Compress and opens java.util.zip.ZipFile only to learn the entry
 * count used in progress log lines. Every entry path goes through _entryTarget, which rejects
 * names that resolve outside the target folder, and any exception makes unzip return false.
 */
package com.welvebex.lib;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipFile;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

public class Decompress {
  /**
   * Archive file name, relative to _location.
   */
  private String _zipFile;
  private String _location;

  public Decompress(String zipFile, String location) {
    _zipFile = zipFile;
    _location = location;

    // An empty suffix makes the target directory itself get created when it is missing.
    _dirChecker("");
  }

  /**
   * Returns false when the archive is missing or any step throws; after a true result the archive
   * file has been deleted.
   */
  public boolean unzip() {
    try  {
        File filePath = new File(_location + "/" + _zipFile);

        if (!filePath.exists()) {
            Log.d("Adam", "Decompress, unzip," +
                    "file doesn't exist,path: " + filePath.getAbsolutePath());
            return false;
        }

        Log.d("Adam", "Decompress, start unzip filePath: " + filePath.getAbsolutePath());
        FileInputStream fin = new FileInputStream(filePath);
        java.util.zip.ZipFile zf = new java.util.zip.ZipFile(_location + "/" + _zipFile);
        // ZipFile.size() counts entries, not bytes, so a progress string such as "3/10" means the
        // third entry of ten.
        long totalSize = zf.size();
        ZipArchiveInputStream zin = new ZipArchiveInputStream(fin);
        ZipArchiveEntry ze = null;
        // onceReaded holds the byte count of the last read; readingFile counts entries seen so
        // far, directories included.
        int onceReaded = 0;
        int readingFile = 0;
        while ((ze = zin.getNextZipEntry()) != null) {
            Log.v("Adam", "Decompress, Unzipping " + ze.getName());
            readingFile++;
            if(ze.isDirectory()) {
                Log.v("Adam", "Decompress, isDirectory");
                // Called only for its check, which throws if the directory name escapes the target
                // folder.
                _entryTarget(ze.getName());
                _dirChecker(ze.getName());
            } else {
                File entryFile = _entryTarget(ze.getName());
                FileOutputStream fout = new FileOutputStream(entryFile);
                byte[] buffer = new byte[1024];
                // Each read returns -1 at the end of the current entry, not only at the end of the
                // archive, so this loop copies exactly one entry.
                while ((onceReaded = zin.read(buffer)) != -1) {
                    fout.write(buffer, 0, onceReaded);

                    String progress = (readingFile) + "/" + (totalSize);
                    Log.d("Adam", "Decompress,sendbroadcast,content: " + progress);
                }

                fout.close();
                Log.v("Adam", "Decompress, finish unzip");
            }
        }

        // The streams are closed before the archive file is deleted.
        zin.close();
        fin.close();
        zf.close();
        //delete zip file
        filePath.delete();
    }  catch(Exception e) {
      Log.e("Decompress", "unzip", e);
      return false;
    }

    return true;
  }

  /**
   * Resolves an entry name under _location and throws IOException unless its canonical path is the
   * target folder itself or lies inside it. Example: with _location "/data/x", the name "../y"
   * canonicalizes to "/data/y", which does not start with "/data/x/", so it throws.
   */
  private File _entryTarget(String name) throws IOException {
    String basePath = new File(_location + "/").getCanonicalPath();
    // The trailing separator keeps "/data/xy" from passing a prefix test against "/data/x".
    if (!basePath.endsWith(File.separator)) {
      basePath += File.separator;
    }
    File target = new File(_location + "/" + name);
    String targetPath = target.getCanonicalPath();
    if (!(targetPath + File.separator).equals(basePath) && !targetPath.startsWith(basePath)) {
      throw new IOException("Zip entry is outside of the target folder: " + name);
    }
    return target;
  }

  /**
   * Creates _location joined directly with dir, parents included, when that path is not already a
   * directory; the mkdirs result is not checked.
   */
  private void _dirChecker(String dir) {
    File f = new File(_location + dir);

    if(!f.isDirectory()) {
      f.mkdirs();
    }
  }
}

/*
 * Static file-system helpers built on java.io: listing names in a directory, unzipping through
 * Decompress, writing a string to a file and reading it back, and deleting a file or a directory
 * one level deep. Paths are joined with "/" from separate path and name arguments. Most errors are
 * printed and swallowed, so callers see a default result such as null, an empty string or false
 * rather than an exception.
 */
package com.welvebex.lib.handler;

import android.util.Log;

import com.welvebex.lib.Decompress;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileHandler {


    /** 給定路徑及過濾條件，回傳路徑下所有符合的檔名列表
     *
     * @param path       路徑
     * @param filter     FilenameFilter 規則
     * @return           檔名列表，路徑不存在時回傳null
     */
    public static String[] getFileNameList(String path, FilenameFilter filter) {
        File filePath = new File(path + "/");
        if (filePath.exists() == false) {
            return null;
        }

        File[] filsList = filePath.listFiles(filter);
        String[] result = new String[filsList.length];
        // Names keep the order listFiles gives, which is not sorted.
        for (int i = 0; i < result.length; i++) {
            result[i] = filsList[i].getName();

            Log.d("FileHandler", "filename: " + result[i]);
        }
        return result;
    }

    /** 給定路徑，回傳路徑下所有檔名列表
     *
     * @param path       路徑
     * @return           檔名列表，路徑不存在時回傳null
     */
    public static String[] getFileNameList(String path) {
        File filePath = new File(path + "/");
        if (filePath.exists() == false) {
            return null;
        }

        File[] filsList = filePath.listFiles();
        String[] result = new String[filsList.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = filsList[i].getName();

            Log.d("FileHandler", "filename: " + result[i]);
        }
        return result;
    }

    /** 解壓縮
     *
     * @param path      解壓縮後路徑
     * @param zipFile   zip檔名
     * @return          true - 解壓縮成功
     *                  false - 解壓縮失敗
     */
    public static boolean decompressZip(String path, String zipFile) {
        // The directory must already exist; Decompress then expects the zip inside it and deletes
        // the zip after extracting.
        File filePath = new File(path + "/");
        boolean result = false;
        if (!filePath.exists()) {
            result = false;
        }
        else {
            Decompress d = new Decompress(zipFile, path);
            result = d.unzip();
        }
        return result;
    }

    /** 寫字串至檔名
     *
     * @param string    字串
     * @param path      寫檔路徑
     * @param fileName  檔名
     */
    public static void writeStringToFile(String string, String path, String fileName) {
        File filePath = new File(path + "/");
        // Creates missing parent directories so that the FileOutputStream below can open.
        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        File file = new File(path + "/" + fileName);
        FileOutputStream fOut = null;
        try
        {
            // Replaces any existing content; getBytes encodes with the platform default charset.
            fOut = new FileOutputStream(file);
            // Write the string to the file
            fOut.write( string.getBytes() );
            fOut.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /** 讀取檔名內容
     *
     * @param filePath  路徑
     * @param fileName  檔名
     * @return          檔案內容字串，當檔名不存在時回傳null
     */
    public static String getStringFromFile(String filePath, String fileName) {
        File file = new File(filePath + "/" + fileName);
        if (!file.exists()) {
            return null;
        }
        // Stays empty if reading throws after the file was found.
        String result = "";
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            // convertStreamToString closes the reader and with it fin, so the close below runs on
            // a stream that is already closed.
            result = convertStreamToString(fin);
            // Make sure you close all streams.
            fin.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 將InputStream轉成String
     *
     * @param is        InputStream
     * @return
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // Every line, the last included, gets a trailing "\n", so a file holding "a\nb"
                // reads back as "a\nb\n".
                sb.append(line).append("\n");
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * For a directory, deletes its direct children and then the directory itself. A child
     * directory that still has content fails to delete, and the parent delete then fails too. A
     * plain file skips the loop and is deleted directly.
     */
    public static boolean deleteFileOrFolder(String path) {
        File fileDir = new File(path + "/");
        boolean result = false;
        if (fileDir.exists()) {
            if (fileDir.isDirectory()) {
                String[] files = fileDir.list();
                for (int i = 0; i < files.length; i++) {
                    File deleteFile = new File(fileDir, files[i]);
                    // result is overwritten on each pass, so the directory log line shows only the
                    // last child's outcome.
                    result = deleteFile.delete();
                    Log.d("FileHandler", "TCVerifyWithServerActivity,delete file: " + files[i] + ",IsSuccess: " + result);
                }
                Log.d("FileHandler", "TCVerifyWithServerActivity,delete dir: " + path + "/,IsSuccess: " + result);
            }

            // The returned value reflects only this final delete.
            result = fileDir.delete();
        }

        return result;
    }
}

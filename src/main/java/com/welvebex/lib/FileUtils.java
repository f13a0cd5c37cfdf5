/*
 * Builds paths by plain string concatenation onto a base directory, which defaults to the external
 * storage root with a trailing slash, and creates, tests and writes files there. write2SDFromInput
 * creates the subdirectory, then the file, then copies the stream into it in 4 KB chunks. Callers
 * that change the base with setSDPATH must include the trailing separator themselves.
 */
package com.welvebex.lib;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件处理
 */
public class FileUtils {
	/**
	 * Base prefix for every path; it is expected to end with "/".
	 */
	private String SDPATH;
	
	public FileUtils() {
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}
	
	public String getSDPATH(){
		return SDPATH;
	}
	
	public void setSDPATH(String path) {
        this.SDPATH = path;
    }
	/**
	 * 在SD卡上创建文件
	 * 
	 * @throws IOException
	 */
	public File creatSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		// createNewFile does nothing if the file already exists, so an existing file is reused and
		// later overwritten.
		file.createNewFile();
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 * 
	 * @param dirName
	 */
	public File creatSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		// The mkdirs result is ignored, so an existing directory is accepted.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 判断SD卡上的文件是否存在
	 */
	public boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

    /**
     * 创建文件夹
     */
    public void createFolder() {
        // Creates the base directory, with its parents, only when nothing exists at that path.
        File f = new File(SDPATH);
        if (!f.exists()) {
            Log.d("Adam", "downFile,createFolder");
            f.mkdirs();

        }
    }

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		// fileName is appended straight after path, so path needs its own trailing separator.
		// Errors are printed, not thrown. The returned File may be null if creation failed, or
		// only partly written if the copy failed. input is left open for the caller.
		File file = null;
		OutputStream output = null;
		try {
			creatSDDir(path);
			file = creatSDFile(path + fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];// 4K
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				output.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return file;
	}
}

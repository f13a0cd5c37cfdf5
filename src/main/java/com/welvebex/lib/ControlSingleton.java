/*
 * Holds one process-wide instance that builds the shared helper objects, hands them out, and keeps
 * a stored Context. The first call to getInstance fixes the Context given to the network and
 * layout helpers, and later calls ignore their argument and return the same object. The network
 * helper and the stored Context can be replaced through setters, while the other helpers stay as
 * built. clearData removes a settings file from the app's private files directory, which it finds
 * through the stored Context.
 */
package com.welvebex.lib;

import android.content.Context;

import com.welvebex.lib.handler.CaculateHandler;
import com.welvebex.lib.handler.CommonHandler;
import com.welvebex.lib.handler.DownloadHandler;
import com.welvebex.lib.handler.FileHandler;
import com.welvebex.lib.handler.LayoutHandler;
import com.welvebex.lib.handler.NetworkHandler;
import com.welvebex.lib.handler.StringHandler;

import java.io.File;

public class ControlSingleton {

    /**
     * Created lazily on the first getInstance call and null until then.
     */
    private static ControlSingleton instance = null;

    private StringHandler mStringHandler;
    private FileHandler mFileHandler;
    private DownloadHandler mDownloadHandler;
    private NetworkHandler mNetworkHandler;
    private CaculateHandler mCaculateHandler;
    private LayoutHandler mLayoutHandler;
    private CommonHandler mCommonHandler;

    private Context mApplicationContext;

    private static final String USERINFO_FILE_NAME = "welvebex_control.setting";

    /**
     * Synchronized so that two threads racing on the first call cannot build two instances; the
     * context argument only matters on that first call.
     */
    public static synchronized ControlSingleton getInstance(Context context) {
        if (null == instance) {
            instance = new ControlSingleton(context);
        }
        return instance;
    }

    private ControlSingleton(Context context) {
        this.mApplicationContext = context;

        this.mStringHandler = new StringHandler();
        this.mFileHandler = new FileHandler();
        this.mDownloadHandler = new DownloadHandler();
        // Built without a GPS listener; setNetworkHandler can install a handler constructed with
        // one.
        this.mNetworkHandler = new NetworkHandler(context, null);
        this.mCaculateHandler = new CaculateHandler();
        this.mLayoutHandler = new LayoutHandler(context);
        this.mCommonHandler = new CommonHandler();
    }

    public StringHandler getStringHandler() {
        return this.mStringHandler;
    }

    public FileHandler getFileHandler() {
        return this.mFileHandler;
    }

    public DownloadHandler getDownloadHandler() {
        return this.mDownloadHandler;
    }

    public NetworkHandler getNetworkHandler() {
        return this.mNetworkHandler;
    }

    /**
     * Replaces the shared network helper for every later getNetworkHandler caller.
     */
    public void setNetworkHandler(NetworkHandler handler) {
        this.mNetworkHandler = handler;
    }

    public CaculateHandler getCaculateHandler() {
        return this.mCaculateHandler;
    }

    public LayoutHandler getLayoutHandler() {return this.mLayoutHandler;}

    public Context getApplicationContext() {
        return this.mApplicationContext;
    }

    /**
     * Changes only the stored Context; helpers built in the constructor keep the one they were
     * given.
     */
    public void setApplicationContext(Context context) {
        this.mApplicationContext = context;
    }

    /**
     * Deletes the named settings file from the getFileStreamPath directory if it exists, and
     * returns true whether or not a file was there or the delete succeeded.
     */
    public boolean clearData() {
        File file = mApplicationContext.getFileStreamPath(USERINFO_FILE_NAME);
        if (file.exists()) {
            file.delete();
        }
        return true;
    }
}

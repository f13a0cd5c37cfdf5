package tw.gov.jaldavel.TWeBooking.ecp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ECPUtility
 * <pre>
 *     Provides common functions in this app.
 * </pre>
 */
public class ECPUtility {

    public static final String COMMON_BULLETIN_BOARD = "COMMON_BULLETIN_BOARD";

    public static final String COMMON_EXPRESS_MAIL = "COMMON_EXPRESS_MAIL";

    private final static String ACCOUNT_SERVICE = "AppService/AccountService.ashx";

    private final static String MY_NEW_MESSAGE_SERVICE = "AppService/GetMyNewMessageService.ashx";

    private final static String MESSAGE_SERVICE_V5 = "AppService/MessageServiceV5.ashx";

    private final static String CONTACT_SERVICE = "AppService/ContactService.ashx";

    private final static String INTERACTIVE_GROUP_SERVICE = "AppService/InteractiveGroupService.ashx";

    private final static String INTERACTIVE_GROUP_FILE_DOWNLOAD_SERVICE = "AppService/CloudFileService.ashx";

    public final static String DOWNLOAD_CONTENT_TYPE_SUCCESS = "application/x-download";

    public final static String INTERACTIVEGROUP_GROUP_IMAGES = "Images/";

    public final static String INTERACTIVEGROUP_GROUP_FILMS = "Films/";

    public final static String INTERACTIVEGROUP_GROUP_FILES = "Files/";

    public final static int INTERACTIVEGROUP_GROUP_IMAGES_TYPE = 1;

    public final static int INTERACTIVEGROUP_GROUP_FILMS_TYPE = 2;

    public final static int INTERACTIVEGROUP_GROUP_FILES_TYPE = 3;

    public final static int EXTERNAL_STORAGE_DOWNLOAD = 2;

    public final static int EXTERNAL_STORAGE_WELVEBEX = 3;

    public final static int INTERNAL_STORAGE = 1;

    // email pattern
    private final static String EMAIL_PATTERN =
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    private final static String EMAIL_NAME_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*$";

    // VOIP
    public static final String VOIP_SERVER_ADDRESS = "203.0.113.10";

    public static final int VOIP_SERVER_PORT = 5080;

    public static final int VOIP_CALLER_CANCEL = 0;

    public static final int VOIP_TALKING = 1;

    public static final int VOIP_CALLEE_CANCEL = 2;

    /**
     * Formats a duration in milliseconds as m:ss with two-digit fields, adding an hours field at
     * 60 minutes or more. For example 3725000 ms gives "1:02:05" and 65000 ms gives "01:05".
     */
    public static String convertTimeToString(long totalTime) {
        StringBuffer time = new StringBuffer();

        // Integer division drops any partial second.
        int minius = (int) (totalTime / 1000L) / 60;
        int seconds = (int) (totalTime / 1000L) % 60;

        if (minius >= 60) {
            int hours = minius / 60;
            time.append(hours);
            time.append(":");

            minius = minius % 60;
        }

        time.append(String.format("%02d:%02d", minius, seconds));

        return time.toString();
    }

    private static String getURL() {
        return ACUtility.getServerUrlString();
    }

    public static String getAccountServiceUrlString() {
        return getURL() + ACCOUNT_SERVICE;
    }

    public static String getInterActiveGroupServiceUrlString() {
        return getURL() + INTERACTIVE_GROUP_SERVICE;
    }

    public static String getInterActiveGroupFileDownloadServiceUrlString() {
        return getURL() + INTERACTIVE_GROUP_FILE_DOWNLOAD_SERVICE;
    }

    public static String getContactServiceUrlString() {
        return getURL() + CONTACT_SERVICE;
    }

    public static String getMessageServiceV5UrlString() {
        return getURL() + MESSAGE_SERVICE_V5;
    }

    public static String getMyNewMessageServiceUrlString() {
        return getURL() + MY_NEW_MESSAGE_SERVICE;
    }

    /**
     * Maps a storage constant to its directory and creates it if absent. Unknown values fall back
     * to internal storage.
     */
    private static File getMobileFilePath(int storage) {
        File fileDirectory;

        switch (storage) {
            case INTERNAL_STORAGE:
                fileDirectory = ACUtility.getFilesPath();
                break;

            case EXTERNAL_STORAGE_DOWNLOAD:
                fileDirectory = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS);
                break;

            case EXTERNAL_STORAGE_WELVEBEX:
                fileDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/welvebex/");
                break;

            default:
                fileDirectory = ACUtility.getFilesPath();
                break;
        }

        if (!fileDirectory.isDirectory()) {
            fileDirectory.mkdirs();
        }

        return fileDirectory;
    }

    /**
     * The folder is created as a subfolder of the storage directory. Unknown message types use
     * the files folder.
     */
    public static File getIGSFilePath(int storage, int msgType) {
        File fileDirectory = getMobileFilePath(storage);

        switch (msgType) {
            case INTERACTIVEGROUP_GROUP_IMAGES_TYPE:
                fileDirectory = new File(fileDirectory, INTERACTIVEGROUP_GROUP_IMAGES);
                break;

            case INTERACTIVEGROUP_GROUP_FILMS_TYPE:
                fileDirectory = new File(fileDirectory, INTERACTIVEGROUP_GROUP_FILMS);
                break;

            case INTERACTIVEGROUP_GROUP_FILES_TYPE:
                fileDirectory = new File(fileDirectory, INTERACTIVEGROUP_GROUP_FILES);
                break;

            default:
                fileDirectory = new File(fileDirectory, INTERACTIVEGROUP_GROUP_FILES);
                break;
        }

        if (!fileDirectory.isDirectory()) {
            fileDirectory.mkdirs();
        }

        return fileDirectory;
    }

    public static void openFile(Context context, File fileWithWholePath) {
        //Open the file with the relevant application of android device
        if (fileWithWholePath.exists()) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            String fileName = fileWithWholePath.getName();
            // With no dot in the name, lastIndexOf returns -1 and the whole name is used as the
            // extension.
            String fileExtension = fileName.substring(fileName.lastIndexOf('.') + 1);
            // The MIME type is null when the extension is unknown to MimeTypeMap.
            String dataMIMEType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);

            intent.setDataAndType(Uri.fromFile(fileWithWholePath), dataMIMEType);
            context.startActivity(intent);
        }
    }

    public static float getDensity(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();

        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * The pattern is compiled on every call.
     */
    public static boolean emailValidate(String emailString) {
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(emailString);

        return matcher.matches();
    }

    /**
     * A full address is reduced to the part before "@" before checking; any other input is checked
     * as a bare name.
     */
    public static boolean emailNameValidate(String emailNameString) {
        String emailName = emailNameString;

        if (emailValidate(emailNameString)) {
            emailName = emailNameString.split("@")[0];
        }

        Pattern pattern = Pattern.compile(EMAIL_NAME_PATTERN);
        Matcher matcher = pattern.matcher(emailName);

        return matcher.matches();
    }
}

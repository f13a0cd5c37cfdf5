package tw.gov.jaldavel.TWeBooking.ecp.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;

/**
 * PermissionUtility
 * <pre>
 *     Utility is able to operate Android permissions with below API 23 and above 23.
 * </pre>
 */
public class PermissionUtility {

    public final static int REQUEST_PERMISSION = 1;

    public final static int REQUEST_MULTIPLE_PERMISSION = 2;

    /**
     * Returns true when the permission is not granted and sorts it into one of two lists. It goes
     * into needShowPermissionList when no rationale is to be shown, otherwise into permissionList.
     * The context must be an Activity or the cast fails.
     */
    private static boolean checkPermissions(Context context, ArrayList<String> permissionList, ArrayList<String> needShowPermissionList, String permission) {
        boolean result = false;

        //Is app hasn't granted permission yet?
        int checkResult = ContextCompat.checkSelfPermission(context, permission);
        if (checkResult != PackageManager.PERMISSION_GRANTED) {
            result = true;

            if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                needShowPermissionList.add(permission);
            } else {
                permissionList.add(permission);
            }
        }

        return result;
    }

    /* For check multiple permissions */
    public static boolean shouldRequestPermission(Context context, String[] permissions) {
        //Is app can request permission?
        //If build version less than 23(Marshmallow)
        //There is not necessary to do permission operation
        boolean result = false;

        ArrayList<String> permissionList = new ArrayList<>();
        ArrayList<String> needShowPermissionList = new ArrayList<>();

        // Below API 23, permissions are granted at install, so false is returned and nothing is
        // requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return result;
        }

        if (permissions.length > 0) {
            boolean isNeedRequest = false;

            for (String permission : permissions) {
                if (checkPermissions(context, permissionList, needShowPermissionList, permission)) {
                    isNeedRequest = true;
                }
            }

            // The result is true whenever some permission is missing, whether a dialog is shown
            // first or the request is sent at once.
            if (isNeedRequest) {
                result = true;

                //If app has previously denied a permission and the user check to
                //“Never ask again”, shouldShowRequestPermissionRationale will return false.
                //When This situation happen, there is no point in ever launching the permission dialog,
                //as an error will automatically appear
                //so we should let's give the user a prompt explaining why they should allow permission.
                if (needShowPermissionList.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    String message = "";

                    //We must check which permissions which user requests,
                    //so we mush check every permission which user requests
                    for (int i = 0; i < needShowPermissionList.size(); i++) {
                        // The newline is added only before the first text, so later permission
                        // messages run on with no separator.
                        if (message.equals("")) {
                            message += "\n";
                        }

                        // Permissions other than phone call and location add no text, so the
                        // dialog message may be just a newline.
                        switch (needShowPermissionList.get(i)) {
                            case Manifest.permission.CALL_PHONE:
                                message += ACUtility.getResourceString(R.string.phone_call_permission);
                                break;
                            case Manifest.permission.ACCESS_FINE_LOCATION:
                            case Manifest.permission.ACCESS_COARSE_LOCATION:
                                message += ACUtility.getResourceString(R.string.m77);
                                break;
                        }
                    }

                    builder.setMessage(message);
                    // Pressing the button requests every missing permission from both lists in a
                    // single request, using the multiple-permission code.
                    builder.setPositiveButton(R.string.ecp_verification, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //Request all permissions
                            ArrayList<String> totalPermissionList = new ArrayList<>();

                            totalPermissionList.addAll(needShowPermissionList);
                            totalPermissionList.addAll(permissionList);

                            ActivityCompat.requestPermissions((Activity) context,
                                    totalPermissionList.toArray(new String[totalPermissionList.size()]),
                                    REQUEST_MULTIPLE_PERMISSION);
                        }
                    });
                    builder.create().show();
                    //Let's be transparent with our users if they ask for a specific permission,
                    // you should always give them the reason why.
                } else {
                    //Request all permissions
                    ActivityCompat.requestPermissions((Activity) context,
                            permissionList.toArray(new String[permissionList.size()]),
                            REQUEST_MULTIPLE_PERMISSION);
                }
            }
        }
        return result;
    }

    /* For check single permission */
    public static boolean shouldRequestPermission(final Context context, final String permission) {
        boolean result = false;

        //Is app can request permission?
        //If build version less than 23(Marshmallow)
        //There is not necessary to do permission operation
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return result;
        }

        //Is app hasn't granted permission yet?
        int checkResult = ContextCompat.checkSelfPermission(context, permission);
        if (checkResult != PackageManager.PERMISSION_GRANTED) {
            result = true;

            // A false rationale result leads to an explanation dialog, and the request is sent
            // only after the user presses its button.
            if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                //If app has previously denied a permission and the user check to
                //“Never ask again”, shouldShowRequestPermissionRationale will return false.
                //When This situation happen, there is no point in ever launching the permission dialog,
                //as an error will automatically appear
                //so we should let's give the user a prompt explaining why they should allow permission.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Permissions other than phone call and location get a dialog with no message.
                switch (permission) {
                    case Manifest.permission.CALL_PHONE:
                        builder.setMessage(R.string.phone_call_permission);
                        break;
                    case android.Manifest.permission.ACCESS_FINE_LOCATION:
                    case android.Manifest.permission.ACCESS_COARSE_LOCATION:
                        builder.setMessage(R.string.m77);
                        break;
                }
                builder.setPositiveButton(R.string.ecp_verification, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{permission},
                                REQUEST_PERMISSION);
                    }
                });
                builder.create().show();
                //Let's be transparent with our users if they ask for a specific permission,
                // you should always give them the reason why.
            } else {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{permission},
                        REQUEST_PERMISSION);
            }
        }
        // True means a dialog or request is in progress and the caller should await the permission
        // result.
        return result;
    }
}

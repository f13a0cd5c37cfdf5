/*
 * Holds one shared instance, built on the first getInstance call from the Context passed then. The
 * null check is repeated inside a lock on the class, so concurrent first calls create only one
 * object.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.control;

import android.content.Context;

public class ECPMessageControlSingleton {
    private static ECPMessageControlSingleton instance;
    private Context mContext;

    private ECPMessageControlSingleton(Context context) {
        mContext = context;
    }

    /**
     * Later calls return the existing instance and never use their own context argument.
     */
    public static ECPMessageControlSingleton getInstance(Context context) {
        if (instance == null) {
            synchronized (ECPMessageControlSingleton.class) {
                if (instance == null) {
                    instance = new ECPMessageControlSingleton(context);
                }
            }
        }
        return instance;
    }
}

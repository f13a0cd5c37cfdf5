package tw.gov.jaldavel.TWeBooking.ecp.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;

/**
 * LanguageUtility
 * <pre>
 *     Provides common functions related to languages.
 * </pre>
 */
public class LanguageUtility {

    /**
     * Captured once at class load on API 24 and up, so later changes to the system list only take
     * effect through setSystemLocaleList.
     */
    private static LocaleList sLocaleList;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sLocaleList = LocaleList.getDefault();
        }
    }

    /**
     * On API 24 and up, an empty saved locale selects the first captured system locale. On older
     * versions, an empty saved locale leaves the configuration unchanged.
     */
    public static void setLocale(Context context) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (TextUtils.isEmpty(WELVEBEXApplication.getUserInfoSingletonInstance().getLocale())) {
                conf.setLocale(sLocaleList.get(0));
            } else {
                conf.setLocale(getLocale());
            }

        } else {
            if (!TextUtils.isEmpty(WELVEBEXApplication.getUserInfoSingletonInstance().getLocale())) {
                switch (WELVEBEXApplication.getUserInfoSingletonInstance().getLocale()) {
                    // Only "zh" maps to Taiwan Chinese; any other non-empty value means English.
                    case "zh":
                        conf.locale = Locale.TAIWAN;
                        break;

                    default:
                        conf.locale = Locale.ENGLISH;
                        break;
                }
            }
        }

        // Changes the passed context's resources in place.
        res.updateConfiguration(conf, dm);
    }

    public static Locale getLocale() {
        if (TextUtils.isEmpty(WELVEBEXApplication.getUserInfoSingletonInstance().getLocale())) {
            return Locale.getDefault();
        } else {
            switch (WELVEBEXApplication.getUserInfoSingletonInstance().getLocale()) {
                case "zh":
                    return Locale.TAIWAN;
                default:
                    return Locale.ENGLISH;
            }
        }
    }

    public void setSystemLocaleList(LocaleList localeList) {
        sLocaleList = localeList;
    }
}

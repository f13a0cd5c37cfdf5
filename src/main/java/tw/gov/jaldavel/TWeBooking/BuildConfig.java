package tw.gov.jaldavel.TWeBooking;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public final class BuildConfig {
    public static final String APPLICATION_ID = "tw.gov.jaldavel.TWeBooking";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "railway";
    public static final String LIBRARY_NAME = "E8DSecurity";
    public static final ACUtility.RELEASE_TYPES RELEASE_TYPES_2 = ACUtility.RELEASE_TYPES.Production;
    public static final int VERSION_CODE = 23040001;
    public static final String VERSION_NAME = "2.3.4";
}

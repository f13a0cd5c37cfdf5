/*
 * Custom permission names declared by the app, kept as string constants.
 */
package tw.gov.jaldavel.TWeBooking;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "tw.gov.jaldavel.TWeBooking.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "tw.gov.jaldavel.TWeBooking.permission.MAPS_RECEIVE";
    }
}

package tw.gov.jaldavel.TWeBooking.ecp;

/**
 * Base of the railway screens that hand a result back to their caller and finish; the locale and
 * the foreground count are kept as in WELVEBEXBaseActivity.
 */
public class WELVEBEXBaseResultFinishActivity extends WELVEBEXBaseActivity {
}

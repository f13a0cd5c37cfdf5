package tw.gov.jaldavel.TWeBooking.setting.data;

/**
 * Base row type of the FAQ list.
 */
public class FaqItemData {
}

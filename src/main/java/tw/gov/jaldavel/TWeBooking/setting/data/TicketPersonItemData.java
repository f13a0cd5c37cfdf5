package tw.gov.jaldavel.TWeBooking.setting.data;

/**
 * Base row type of the ticket person list.
 */
public class TicketPersonItemData {
}

/*
 * Declares an empty class with no fields, methods or supertype.
 */
package tw.gov.jaldavel.TWeBooking.buyticket;

public class TCBuyTicketActivity {
  
}

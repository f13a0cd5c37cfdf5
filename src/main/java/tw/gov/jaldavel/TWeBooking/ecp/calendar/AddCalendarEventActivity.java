package tw.gov.jaldavel.TWeBooking.ecp.calendar;

import android.os.Bundle;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXBaseActivity;

public class AddCalendarEventActivity extends WELVEBEXBaseActivity
{	
	/**
	 * onCreate does not set a content view, so this screen shows nothing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}

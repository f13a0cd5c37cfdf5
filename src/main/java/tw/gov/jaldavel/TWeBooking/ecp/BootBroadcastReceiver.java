/*
 * Starts RAILWAYService whenever a broadcast arrives, through the application object instead of
 * the receiver's context. Any failure is only printed and swallowed.
 */
package tw.gov.jaldavel.TWeBooking.ecp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tw.gov.jaldavel.TWeBooking.ecp.service.RAILWAYService;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			WELVEBEXApplication ecpApplication = (WELVEBEXApplication) WELVEBEXApplication.getWELVEBEXApplicationContext();
			ecpApplication.startService(new Intent(context, RAILWAYService.class));	
		}catch (Exception e){
			e.printStackTrace();
		}
	}

}

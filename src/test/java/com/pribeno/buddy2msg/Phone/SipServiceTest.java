package com.pribeno.buddy2msg.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.mainfragment.MainFragmentActivity;
import tw.gov.jaldavel.TWeBooking.ecp.voip.phone.CallingPanelActivity;
import tw.gov.jaldavel.TWeBooking.ecp.voip.phone.MainActivity;

/**
 * Runs SipService on the UALib stand-in, whose server registers the user and whose peer answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SipServiceTest {

    @Test
    public void registersThenPlacesACallThatIsAnsweredAndEnded() throws Exception {
        ServiceController<SipService> controller = startRegistered();
        SipService service = controller.get();
        assertTrue(service.CanMakeCall());

        assertTrue(service.MakeCall("0922333444"));
        waitForEvent(UAEvent.UAE_CONNECTED);
        // SipReceiver (from the manifest) opened the calling panel on the dialing broadcast.
        Intent panel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallingPanelActivity.class.getName(), panel.getComponent().getClassName());
        assertEquals("sip:0922333444@127.0.0.1:5060", panel.getStringExtra("target"));

        assertTrue(service.DropCall());
        waitForEvent(UAEvent.UAE_DISCONNECTED);
        assertTrue(service.isDisconnected());
        controller.destroy();
    }

    @Test
    public void dialPadEndButtonEndsTheCall() throws Exception {
        ServiceController<SipService> controller = startRegistered();
        Application application = RuntimeEnvironment.getApplication();
        // the messaging main screen binds this service; the dial pad reaches it through that screen
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, SipService.class),
                controller.get().new LocalBinder());
        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class).setup();

        MainActivity dialPad = Robolectric.buildActivity(MainActivity.class,
                new Intent(application, MainActivity.class).putExtra(MainActivity.VoIPNumber, "0922333444")).setup().get();
        waitForEvent(UAEvent.UAE_CONNECTED);
        dialPad.findViewById(R.id.BUTTON_END).performClick();

        waitForEvent(UAEvent.UAE_DISCONNECTED);
        main.destroy();
        controller.destroy();
    }

    @Test
    public void noCallAfterTheNetworkIsLost() throws Exception {
        ServiceController<SipService> controller = startRegistered();
        Application application = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(controller.get().MakeCall("0922333444"));
        controller.destroy();
    }

    private static ServiceController<SipService> startRegistered() throws InterruptedException {
        SipService.mUAEvent = 0;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SipService.class)
                .putExtra(SipService.EXTRA_SERVER_ADDRESS, "127.0.0.1")
                .putExtra(SipService.EXTRA_SERVER_USERNAME, "0911000111")
                .putExtra(SipService.EXTRA_SERVER_PASSWORD, "secret");
        ServiceController<SipService> controller = Robolectric.buildService(SipService.class, intent).create().startCommand(0, 1);
        waitForEvent(UAEvent.UAE_REGISTRATIONDONE);
        // the event code is set a moment before the service's can-make-call flag, on the stand-in's thread
        for (int i = 0; i < 50 && !controller.get().CanMakeCall(); i++) {
            Thread.sleep(20);
        }
        return controller;
    }

    /** The stand-in sends its events on a thread of its own; SipService broadcasts them on the main looper. */
    private static void waitForEvent(int event) throws InterruptedException {
        for (int i = 0; i < 250 && SipService.mUAEvent != event; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(event, SipService.mUAEvent);
    }
}

package tw.gov.jaldavel.TWeBooking.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.welvebex.lib.handler.NetworkHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.inquire.StationInformationResultActivity;
import tw.gov.jaldavel.TWeBooking.main.SlideMenuActivity;
import tw.gov.jaldavel.TWeBooking.service.MapViewActivity;
import tw.gov.jaldavel.TWeBooking.service.ReportInfoActivity;
import tw.gov.jaldavel.TWeBooking.service.WebViewActivity;
import tw.gov.jaldavel.TWeBooking.train.data.PoliceInfo;

/** The service pages of the side menu (station information, feedback, railway police), against the server stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class ServicePagesTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void stationInformationOpensTheNearestStation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        JsonNode lanternStreet = stub.server.railway.stations.get("1011");
        String[] latLng = lanternStreet.get("location").asText().split(",");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(Double.parseDouble(latLng[0]));
        here.setLongitude(Double.parseDouble(latLng[1]));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        SlideMenuActivity main = Screens.menuPage(9, Screens.stationsOf(stub.server));
        TextView station = (TextView) main.findViewById(R.id.ButtonStation);
        assertTrue(Screens.waitUntil(() -> station.getText().toString().equals(lanternStreet.get("zh").asText()), 10000));
        main.findViewById(R.id.ButtonInquire).performClick();

        Intent info = Screens.nextStartedActivity(1000);
        StationInformationResultActivity result = Robolectric.buildActivity(StationInformationResultActivity.class, info).setup().get();
        assertEquals(lanternStreet.get("phone").asText(), ((TextView) result.findViewById(R.id.textViewPhone)).getText().toString());
        assertEquals(lanternStreet.get("address").asText(), ((TextView) result.findViewById(R.id.textViewAddress)).getText().toString());
    }

    @Test
    public void locationHandlerGetsTheGpsFixWhenNetworkLocationIsOff() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Location[] got = new Location[1];
        new NetworkHandler(app, location -> got[0] = location).getLocationGPS();

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.1369);
        here.setLongitude(120.6869);
        shadowOf(locationManager).simulateLocation(here);

        assertTrue(Screens.waitUntil(() -> got[0] != null, 1000));
        assertEquals(24.1369, got[0].getLatitude(), 1e-6);
    }

    @Test
    public void feedbackIsSentWithItsTypeAndAnswered() {
        SlideMenuActivity main = Screens.menuPage(10, Screens.stationsOf(stub.server));
        main.findViewById(R.id.relativeTitle).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 2, 2);
        ((EditText) main.findViewById(R.id.textContent)).setText("The 18:30 from Cape Terminus was late.");
        main.findViewById(R.id.btnSubmit).performClick();

        // the answer, not the "please wait" box before it
        assertTrue(Screens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 30000));
        assertEquals("Thank you for your advice", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(stub.server.getFeedback().get(0).endsWith("\t2\tThe 18:30 from Cape Terminus was late."));
    }

    @Test
    public void feedbackThatCannotBeSentSaysSo() {
        SlideMenuActivity main = Screens.menuPage(10, Screens.stationsOf(stub.server));
        stub.server.stop();
        ((EditText) main.findViewById(R.id.textContent)).setText("The 18:30 from Cape Terminus was late.");
        main.findViewById(R.id.btnSubmit).performClick();

        assertTrue(Screens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 30000));
        assertEquals(main.getString(R.string.connection_exception), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void policeCallIsLoggedAndDialled() {
        ReportInfoActivity precincts = fromPolicePage(Manifest.permission.CALL_PHONE, R.id.RelativeLayoutPhone, ReportInfoActivity.class);
        ListView list = (ListView) precincts.findViewById(R.id.listview);
        list.getAdapter().getView(1, null, list).findViewById(R.id.reportBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();

        Intent call = Screens.nextStartedActivity(1000);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:0422153081"), call.getData());
        assertTrue(Screens.waitUntil(() -> stub.server.getReportLog().size() == 1, 10000));
        assertTrue(stub.server.getReportLog().get(0).endsWith("\t1"));
    }

    @Test
    public void cameraPageOpensTheStationCameras() {
        WebViewActivity cameras = fromPolicePage(Manifest.permission.ACCESS_FINE_LOCATION, R.id.RelativeLayoutCamera, WebViewActivity.class);
        WebView page = (WebView) cameras.findViewById(R.id.webview);
        assertEquals(ACUtility.RailWay_CAMERA, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.isShown());
    }

    @Test
    public void policeStationMapListsTheServersPoliceUnits() {
        MapViewActivity map = fromPolicePage(Manifest.permission.ACCESS_FINE_LOCATION, R.id.RelativeLayoutService, MapViewActivity.class);
        ListView units = (ListView) map.findViewById(R.id.listViewPolicePos);
        ListAdapter adapter = units.getAdapter();
        JsonNode police = stub.server.railway.root.get("police");
        assertTrue(Screens.waitUntil(() -> adapter.getCount() == police.size(), 10000));
        assertEquals(police.get(0).get("tel").asText(), ((PoliceInfo) adapter.getItem(0)).getUnitTel());
        map.getWindow().findViewById(R.id.titleRightIconImageView).performClick();
        assertTrue(units.isShown());
    }

    /** Opens the railway police page with the permission granted, taps one of its rows and gives the screen it starts. */
    private <T extends Activity> T fromPolicePage(String permission, int rowId, Class<T> screen) {
        shadowOf(app).grantPermissions(permission);
        Screens.menuPage(11, Screens.stationsOf(stub.server)).findViewById(rowId).performClick();
        return Robolectric.buildActivity(screen, Screens.nextStartedActivity(1000)).setup().get();
    }
}

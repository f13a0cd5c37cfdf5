package tw.gov.jaldavel.TWeBooking.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.LocalTime;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.RailwayData;
import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.NavigationActivity;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketDataInformation;
import tw.gov.jaldavel.TWeBooking.dialog.CollectSuccessDialog;
import tw.gov.jaldavel.TWeBooking.dialog.FareByTwoStationDialog;
import tw.gov.jaldavel.TWeBooking.ecp.LoadingActivity;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.inquire.StationInquireResultActivity;
import tw.gov.jaldavel.TWeBooking.inquire.TrainInquireProcessStationResultActivity;
import tw.gov.jaldavel.TWeBooking.inquire.TrainInquireResultActivity;
import tw.gov.jaldavel.TWeBooking.main.SlideMenuActivity;
import tw.gov.jaldavel.TWeBooking.train.data.StopData;
import tw.gov.jaldavel.TWeBooking.train.data.TrainCurrentStatusV2Data;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo_AllDataItem;

/**
 * Train information from the server stand-in (stubs/server): fares, the station board, a train's live status and its
 * stops, and an unknown train number offline; and the stations the app ships with, on a first start without a network.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainInformationTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void fareIconShowsTheFaresBetweenTheChosenStations() {
        SlideMenuActivity main = Screens.menuPage(1, null);
        main.getWindow().findViewById(R.id.titleRightIconImageView).performClick();
        Dialog fares = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            fares = shown instanceof FareByTwoStationDialog ? shown : fares;
        }
        TextView express = (TextView) fares.findViewById(R.id.TextViewFare1);

        // the booking page starts from Harbor Gate to Cape Terminus
        assertTrue(Screens.waitUntil(() -> express.getText().toString().equals("178"), 10000));
        assertEquals("81", ((TextView) fares.findViewById(R.id.TextViewFare4)).getText().toString());
        fares.findViewById(R.id.RelativeLayoutSecond).performClick();
        assertEquals("89", express.getText().toString());
    }

    @Test
    public void stationBoardListsTheTrainsLeavingTheStation() {
        // the board lists trains from half an hour ago on: the stand-in's train 101 leaves Harbor Gate now
        LocalTime now = LocalTime.now(RailwayData.ZONE);
        stub.server.railway.trains.get("101").dep.set(0, Math.floorMod(now.getHour() * 60 + now.getMinute() - 30, 1440) + 10);
        Intent board = askBoard(null);
        assertEquals("1008", board.getStringExtra("KEY_OF_STATION"));
        assertTrue(boardLists(board, "101"));
    }

    @Test
    public void firstStartWithoutNetworkListsTheShippedStationsOnTheBoard() {
        // no network: the phone has none and the server stand-in can't be reached
        stub.server.stop();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CollectSuccessDialog, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonClose).performClick();
        // the first-run guide, whose last page opens the main screen
        assertEquals(NavigationActivity.class.getName(), Screens.nextStartedActivity(10000).getComponent().getClassName());

        SlideMenuActivity main = Screens.menuPage(3, () -> WELVEBEXApplication.getTrTCInformationSingleton() != null);
        main.findViewById(R.id.relativeLayoutInquireStation).performClick();
        ListAdapter stations = ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListViewStation)).getAdapter();
        // the first area, North Bay: Harbor Gate, Lantern Street, Willow Crossing
        assertEquals(3, stations.getCount());
    }

    @Test
    public void trainNumberShowsTheTrainsStopsAndStatus() {
        SlideMenuActivity main = Screens.menuPage(4, null);
        for (int key : new int[] {R.id.RelativeLayout2, R.id.RelativeLayout0, R.id.RelativeLayout3}) {
            main.findViewById(key).performClick();
        }
        main.findViewById(R.id.RelativeLayoutsh).performClick();

        Intent status = Screens.nextStartedActivity(10000);
        TrainInquireResultActivity result = Robolectric.buildActivity(TrainInquireResultActivity.class, status).setup().get();
        ListAdapter stops = ((ListView) result.findViewById(R.id.ListViewTrainCurrentStatus)).getAdapter();
        List<String> expected = stub.server.railway.trains.get("203").stops;
        assertTrue(Screens.waitUntil(() -> stops.getCount() == expected.size(), 10000));
        assertEquals(expected.get(3), ((TrainCurrentStatusV2Data) stops.getItem(3)).getStation());
    }

    @Test
    public void trainRowListsTheStopsOfTheTrain() {
        TCBuyTicketDataInformation trip = new TCBuyTicketDataInformation();
        trip.setTrainID("203-1");
        trip.setTrain("203");
        trip.setDEPStation("1008");
        trip.setARRStation("1238");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainInquireProcessStationResultActivity.class)
                .putExtra("KEY_OF_SELECTED_DATA_FROM_BUYTICKET", new TrainInfo_AllDataItem(trip));

        TrainInquireProcessStationResultActivity result = Robolectric.buildActivity(TrainInquireProcessStationResultActivity.class, intent).setup().get();
        ListAdapter stops = ((ListView) result.findViewById(R.id.ListViewTrain)).getAdapter();
        List<String> expected = stub.server.railway.trains.get("203").stops;
        assertTrue(Screens.waitUntil(() -> stops.getCount() == expected.size(), 10000));
        assertEquals(expected.get(3), ((StopData) stops.getItem(3)).getStation());
        assertEquals("203", ((TextView) result.findViewById(R.id.TextViewNumber)).getText().toString());
    }

    @Test
    public void stationBoardJustAfterMidnightListsTheTrainsFromMidnightOn() throws Exception {
        // the app reads the time of day in its own Taipei zone: moved by whole minutes (its
        // "Z" dates keep no seconds of an offset) so that it is 00:10 there now
        Field zoneField = ACUtility.class.getDeclaredField("TAIWAN_TIME_ZONE");
        zoneField.setAccessible(true);
        TimeZone taipei = (TimeZone) zoneField.get(null);
        int offset = taipei.getRawOffset();
        taipei.setRawOffset(offset - (int) (Math.floorMod(System.currentTimeMillis() + offset - 600000L, 86400000L) / 60000L * 60000L));
        try {
            // the stand-in's train 101 leaves Harbor Gate at 07:10
            assertTrue(boardLists(askBoard(Screens.stationsOf(stub.server)), "101"));
        } finally {
            taipei.setRawOffset(offset);
        }
    }

    @Test
    public void offlineUnknownTrainNumberSaysThereIsNoSuchTrain() {
        SlideMenuActivity main = Screens.menuPage(4, null);
        for (int key : new int[] {R.id.RelativeLayout2, R.id.RelativeLayout0, R.id.RelativeLayout3, R.id.RelativeLayoutsh}) {
            main.findViewById(key).performClick();
        }
        // 203, asked online, opens its status
        assertNotNull(Screens.nextStartedActivity(10000));
        // then offline, where the phone keeps no timetable: 9876 is no train there
        WELVEBEXApplication.getUserInfoSingletonInstance().setOnlineInquire(false);
        try {
            for (int key : new int[] {R.id.RelativeLayoutc, R.id.RelativeLayoutc, R.id.RelativeLayoutc, R.id.RelativeLayout9, R.id.RelativeLayout8,
                    R.id.RelativeLayout7, R.id.RelativeLayout6, R.id.RelativeLayoutsh}) {
                main.findViewById(key).performClick();
            }
            String noSuchTrain = main.getString(R.string.not_exist_train);
            assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CollectSuccessDialog
                    && noSuchTrain.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.buttonFirst)).getText().toString()), 10000));
            assertNull(Screens.nextStartedActivity(0));
        } finally {
            WELVEBEXApplication.getUserInfoSingletonInstance().setOnlineInquire(true);
        }
    }

    @Test
    public void stationBoardPageShowsTheStationChosenBefore() {
        // kept as the station dialog keeps a choice: Lantern Street in North Bay
        UserInfoSingleton user = WELVEBEXApplication.getUserInfoSingletonInstance();
        user.setStationRealTimeSelectedAreaID("0001");
        user.setStationRealTimeSelectedStationID("1011");
        user.setStationRealTimeSelectedArea(stub.server.railway.root.get("areas").get(0).get("zh").asText());
        user.setStationRealTimeSelectedStation(stub.server.railway.stations.get("1011").get("zh").asText());
        SlideMenuActivity main = Screens.menuPage(3, Screens.stationsOf(stub.server));
        assertEquals(stub.server.railway.stations.get("1011").get("zh").asText(), ((TextView) main.findViewById(R.id.TextViewStation)).getText().toString());
        main.findViewById(R.id.buttonInquire).performClick();
        assertEquals("1011", Screens.nextStartedActivity(1000).getStringExtra("KEY_OF_STATION"));
    }

    /** The station board asked for from its page, for the first station, clockwise. */
    private static Intent askBoard(BooleanSupplier ready) {
        SlideMenuActivity main = Screens.menuPage(3, ready);
        main.findViewById(R.id.relativeLayoutClockWise).performClick();
        main.findViewById(R.id.buttonInquire).performClick();
        return Screens.nextStartedActivity(1000);
    }

    /** Whether the board, once opened, comes to list the train. */
    private static boolean boardLists(Intent board, String train) {
        StationInquireResultActivity result = Robolectric.buildActivity(StationInquireResultActivity.class, board).setup().get();
        ListAdapter trains = ((ListView) result.findViewById(R.id.ListViewTrain)).getAdapter();
        return Screens.waitUntil(() -> {
            for (int i = 0; i < trains.getCount(); i++) {
                if (trains.getItem(i) instanceof TrainInfo_AllDataItem && ((TrainInfo_AllDataItem) trains.getItem(i)).getTrain().equals(train)) {
                    return true;
                }
            }
            return false;
        }, 10000);
    }
}

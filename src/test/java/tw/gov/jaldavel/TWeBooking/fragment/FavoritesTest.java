package tw.gov.jaldavel.TWeBooking.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.Supplier;
import java.util.stream.IntStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.favorite.data.Favorites;
import tw.gov.jaldavel.TWeBooking.inquire.TrainInquireProcessStationResultActivity;
import tw.gov.jaldavel.TWeBooking.main.SlideMenuActivity;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo_AllDataItem;
import tw.gov.jaldavel.TWeBooking.train.db.RailwayDBControlSingleton;

/** Favorites kept in the railway database, shown with the server stand-in's (stubs/server) train data. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final RailwayDBControlSingleton db = WELVEBEXApplication.getRailwayDBControlSingletonInstance();

    @Test
    public void bookingSearchIsSavedOnce() {
        Supplier<Long> saved = () -> db.selectAllFavorites().stream()
                .filter(f -> f.getSearchType() == 2 && "1008".equals(f.getFromStation()) && "1238".equals(f.getToStation())).count();
        SlideMenuActivity main = Screens.menuPage(1, Screens.stationsOf(stub.server));
        main.findViewById(R.id.buttonFavorite).performClick();
        assertTrue(Screens.waitUntil(() -> saved.get() == 1, 10000));

        main.findViewById(R.id.buttonFavorite).performClick();
        Screens.idle(500);
        assertEquals(1L, saved.get().longValue());
    }

    @Test
    public void trainFavoriteIsListedOpensItsStopsAndIsDeleted() {
        // a train kept from a train row's menu
        Favorites train = new Favorites();
        train.setFavoriteID("F203");
        train.setFavoriteType(1);
        train.setSearchType(0);
        train.setTrain("203");
        db.insertFavorites(train);
        SlideMenuActivity main = Screens.menuPage(7, Screens.stationsOf(stub.server));
        main.findViewById(R.id.relativeLayoutTrain).performClick();
        ListView list = (ListView) main.findViewById(R.id.ListViewCollection);
        ListAdapter rows = list.getAdapter();
        // row type 0: the train as the server describes it, no longer the loading row
        assertTrue(Screens.waitUntil(() -> rows.getCount() == 1 && rows.getItemViewType(0) == 0, 10000));

        rows.getView(0, null, list).findViewById(R.id.imageViewIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonFirst).performClick();
        Intent stops = Screens.nextStartedActivity(1000);
        assertEquals(TrainInquireProcessStationResultActivity.class.getName(), stops.getComponent().getClassName());
        assertEquals("203", ((TrainInfo_AllDataItem) stops.getParcelableExtra("KEY_OF_SELECTED_DATA")).getTrain());

        rows.getView(0, null, list).findViewById(R.id.imageViewIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonFourth).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertTrue(Screens.waitUntil(() -> rows.getCount() == 0, 10000));
        assertTrue(db.selectAllFavorites().stream().noneMatch(f -> "203".equals(f.getTrain())));
    }

    @Test
    public void roundTripSearchFavoriteOpensTheBookingPage() {
        SlideMenuActivity main = roundTripFavoriteOpened("F1008R", "1008", "1238");
        assertTrue(Screens.waitUntil(() -> main.findViewById(R.id.buttonFavorite) != null, 5000)); // the booking page
        assertEquals(main.getString(R.string.reserve_mainpage), ((TextView) main.getWindow().findViewById(R.id.titleTextView)).getText().toString());
    }

    @Test
    public void favoriteOpensTheBookingPageWithItsStations() {
        SlideMenuActivity main = roundTripFavoriteOpened("F1011R", "1011", "1232");
        assertTrue(Screens.waitUntil(() -> main.findViewById(R.id.textViewDepStation) != null && stub.server.railway.stations.get("1011").get("zh").asText()
                .equals(((TextView) main.findViewById(R.id.textViewDepStation)).getText().toString()), 5000));
        assertEquals(stub.server.railway.stations.get("1232").get("zh").asText(), ((TextView) main.findViewById(R.id.textViewArrStation)).getText().toString());
    }

    @Test
    public void reversedStationsAreSavedWithTheirAreas() {
        SlideMenuActivity main = Screens.menuPage(1, Screens.stationsOf(stub.server));
        main.findViewById(R.id.buttonReverseStation).performClick();
        main.findViewById(R.id.buttonFavorite).performClick();
        assertTrue(Screens.waitUntil(() -> db.selectAllFavorites().stream().anyMatch(f -> "1238".equals(f.getFromStation())), 10000));
        Favorites saved = db.selectAllFavorites().stream().filter(f -> "1238".equals(f.getFromStation())).findFirst().get();
        assertEquals("0011", saved.getFromArea());
        assertEquals("0001", saved.getToArea());
    }

    /** Keeps a round trip from..to, then taps its row on the favorites page; gives the main screen. */
    private SlideMenuActivity roundTripFavoriteOpened(String favoriteID, String from, String to) {
        Favorites trip = new Favorites();
        trip.setFavoriteID(favoriteID);
        trip.setSearchType(1); // a round trip kept from the booking page
        trip.setFromArea("0001");
        trip.setFromStation(from);
        trip.setToArea("0011");
        trip.setToStation(to);
        trip.setSearchDepartureTime("20300102 08:00");
        trip.setSearchReturnTime("20300103 17:00");
        db.insertFavorites(trip);
        SlideMenuActivity main = Screens.menuPage(7, Screens.stationsOf(stub.server));
        ListView list = (ListView) main.findViewById(R.id.ListViewCollection);
        Supplier<Integer> row = () -> IntStream.range(0, list.getAdapter().getCount()).filter(i -> list.getAdapter().getItemViewType(i) == 1).findFirst().orElse(-1);
        assertTrue(Screens.waitUntil(() -> row.get() >= 0, 10000)); // row type 1: a round trip

        list.getAdapter().getView(row.get(), null, list).findViewById(R.id.relativeLayoutContentBackground).performClick();
        return main;
    }
}

package tw.gov.jaldavel.TWeBooking.train.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketDataInformation;
import tw.gov.jaldavel.TWeBooking.ecp.db.KeyControl;
import tw.gov.jaldavel.TWeBooking.train.data.CarClassInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationSpacing;
import tw.gov.jaldavel.TWeBooking.train.data.TrainDateInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo_AllDataItem;
import tw.gov.jaldavel.TWeBooking.train.data.TrainTimeInfo;

/**
 * The railway data database: it ships as an asset and is filled by the batch replaces.
 * A plain Application keeps the rest of the app's start out of these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealRailwayDBControlSingletonTest {
    private static final String DATABASE_NAME = "new_data_200_20150701";

    private Application app;
    private RealRailwayDBControlSingleton db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // there is no Android KeyStore here: the code's own fixed-key path
        new KeyControl(app).setIsUseKeyStore(false);
        db = new RealRailwayDBControlSingleton(app, DATABASE_NAME, null, 2);
    }

    @Test
    public void assetDatabaseIsCopiedOnFirstUse() throws Exception {
        File file = app.getDatabasePath(DATABASE_NAME);
        assertEquals(0, db.getSqlliteSize());

        // the asset ships the reference data: the made-up railway's four car classes
        assertEquals(4, db.selectAllCarClassInfo().size());

        // the copy keeps the asset's header (page size); a database built by onCreate would not
        byte[] asset = new byte[24];
        byte[] copy = new byte[24];
        try (InputStream in = app.getAssets().open("databases/" + DATABASE_NAME);
             InputStream out = new FileInputStream(file)) {
            assertEquals(24, in.read(asset));
            assertEquals(24, out.read(copy));
        }
        assertArrayEquals(asset, copy);
    }

    @Test
    public void timetableBatchReplaceFeedsTripSearch() {
        CarClassInfo carClass = new CarClassInfo();
        carClass.setCarClass("1100");
        carClass.setIsExpress(1);
        db.replaceMutipleCarClassInfo(Arrays.asList(carClass));
        TrainInfo train = new TrainInfo();
        train.setTrainID("T101");
        train.setTrain("101");
        train.setCarClass("1100");
        db.replaceMutipleTrainInfo(Arrays.asList(train));
        db.replaceMutipleTrainTimeInfo(Arrays.asList(
                new TrainTimeInfo("T101", "1001", "08:00:00", "08:00:00", 1, "", 0),
                new TrainTimeInfo("T101", "1002", "08:10:00", "08:12:00", 2, "", 0),
                new TrainTimeInfo("T101", "1003", "08:40:00", "08:40:00", 3, "", 0)));
        db.replaceMutipleTrainDateInfo(Arrays.asList(new TrainDateInfo("T101", "2024/05/01", "101")));

        ArrayList<TCBuyTicketDataInformation> trips = db.selectBuyTicketDataInfo("1001", "1003", "2024/05/01", "07:30", 1);
        assertEquals(1, trips.size());
        assertEquals("101", trips.get(0).getTrain());
        assertEquals("08:00:00", trips.get(0).getDEPTime());
        assertEquals("08:40:00", trips.get(0).getARRTime());
        assertEquals(0, db.selectBuyTicketDataInfo("1003", "1001", "2024/05/01", "07:30", 1).size());
        assertEquals(0, db.selectBuyTicketDataInfo("1001", "1003", "2024/05/02", "07:30", 1).size());

        ArrayList<TrainInfo_AllDataItem> passing = db.selectTrainOfStation("1002", 0, "2024/05/01", "08:00:00", 1);
        assertEquals(1, passing.size());
        assertEquals("101", passing.get(0).getTrain());
        assertEquals("08:12:00", passing.get(0).getDEPTime());
    }

    @Test
    public void stationSpacingBatchGoesBeyond124Rows() {
        ArrayList<StationSpacing> spacings = new ArrayList<StationSpacing>();
        for (int i = 0; i < 130; i++) {
            StationSpacing spacing = new StationSpacing();
            spacing.setFromStation("1001");
            spacing.setToStation(String.valueOf(2000 + i));
            spacing.setDistance(i);
            spacing.setFuHsing(i);
            spacings.add(spacing);
        }

        db.replaceMutipleStationSpacing(spacings);

        ArrayList<StationSpacing> stored = db.selectAllStationSpacing();
        assertEquals(130, stored.size());
    }
}

package tw.gov.jaldavel.TWeBooking.train.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.ecp.db.KeyControl;
import tw.gov.jaldavel.TWeBooking.train.db.constant.personaldb.TicketHistoryConstant;
import tw.gov.jaldavel.TWeBooking.favorite.data.Favorites;

/**
 * The user's own railway database: ticket history and favorites.
 * A plain Application keeps the rest of the app's start out of these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RailwayDBControlSingletonTest {
    private RailwayDBControlSingleton db;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // there is no Android KeyStore here: the code's own fixed-key path
        new KeyControl(app).setIsUseKeyStore(false);
        db = new RailwayDBControlSingleton(app, "NewRailwayV107", null, 7);
    }

    @Test
    public void ticketHistoryIsInsertedUpdatedAndSelected() {
        TicketHistoryData ticket = new TicketHistoryData();
        ticket.setTicketID("TK1");
        ticket.setPersonID("A123456789");
        ticket.setDepartureTrain("101");
        ticket.setDepartureCarClass("1100");
        assertTrue(db.insertTicketHistory(ticket));

        ticket.setPaymentStatus(1);
        assertTrue(db.updataTicketHistory(ticket));

        TicketHistoryData stored = db.selectTicketHistoryByTicketID("TK1");
        assertEquals("A123456789", stored.getPersonID());
        assertEquals("101", stored.getDepartureTrain());
        assertEquals("1100", stored.getDepartureCarClass());
        assertEquals(1, stored.getPaymentStatus());
        assertEquals(1, db.selectTicketHistoryCount());
    }

    @Test
    public void personalTicketHistoryKeepsBothLegsNormalSeatCounts() {
        SQLiteDatabase personal = SQLiteDatabase.create(null);
        personal.execSQL(TicketHistoryConstant.CREATE_TABLE_NAME_OF_TICKET_HISTORY);
        personal.execSQL(TicketHistoryConstant.INSERT_TABLE_TICKET_HISTORY, new Object[] {"TK1", "A123456789", "1001", "1003",
                "08:00", "09:00", "D1", "2024/01/01", "101", 2, 0, 0, "",
                "17:00", "18:00", "R1", "2024/01/02", "102", 3, 0, 0, "", 0, 0, "", "", 0, 0});

        Cursor stored = personal.rawQuery(TicketHistoryConstant.SELECT_TICKETHISTORY_BY_TICKETID, new String[] {"TK1"});
        assertTrue(stored.moveToFirst());
        assertEquals(2, stored.getInt(9));
        assertEquals(3, stored.getInt(stored.getColumnIndexOrThrow(TicketHistoryConstant.FIELD_RETURN_NORMAL_SEAT_COUNT)));
        stored.close();
        personal.close();
    }

    @Test
    public void encryptedPersonalDatabaseKeepsBothLegsNormalSeatCounts() {
        PersionalDBControlSingleton personal = new PersionalDBControlSingleton(RuntimeEnvironment.getApplication(), "NewPersionalInfo", null, 1);
        TicketHistoryData ticket = new TicketHistoryData();
        ticket.setTicketID("TK1");
        ticket.setDepartureNormalSeatCount(2);
        ticket.setReturnNormalSeatCount(3);
        assertTrue(personal.insertTicketHistory(ticket));

        TicketHistoryData stored = personal.selectTicketHistoryByTicketID("TK1");
        assertEquals(2, stored.getDepartureNormalSeatCount());
        assertEquals(3, stored.getReturnNormalSeatCount());
    }

    @Test
    public void oldPlainDatabaseIsMovedWithItsSpacingsPersonsAndTrainNotes() {
        // the plain database of an earlier version, with a spacing row ahead of the user's own data
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("RailwayV107"), null);
        old.execSQL("CREATE TABLE StationSpacing (FromStation TEXT, ToStation TEXT, LineDir INTEGER, Distance DOUBLE, TzeChiangPrice INTEGER,"
                + " ChuKuangPrice INTEGER, FuHsingPrice INTEGER, OrdinaryPrice INTEGER)");
        old.execSQL("INSERT INTO StationSpacing VALUES ('1001', '1003', 0, 12.5, 40, 30, 25, 20)");
        old.execSQL("CREATE TABLE TicketPerson (PersonID TEXT, IsPassport INTEGER, Nickname TEXT, UpdateTime TEXT, CreateTime TEXT)");
        old.execSQL("INSERT INTO TicketPerson VALUES ('A123456789', 0, 'Mom', '', '')");
        old.execSQL("CREATE TABLE TrainInfo (TrainID TEXT, TrainVersion INTEGER, CreateTime TEXT, Train TEXT, CarClass TEXT, Route TEXT, Line INTEGER,"
                + " LineDir INTEGER, OverNightStn TEXT, Cripple INTEGER, Package INTEGER, Dinning INTEGER, Type INTEGER, Note TEXT)");
        old.execSQL("INSERT INTO TrainInfo VALUES ('101-1', 1, '', '101', '1100', '', 0, 0, '', 0, 0, 0, 0, 'Runs on holidays')");
        old.close();

        db.sqliteTOsqlcipher();

        assertEquals("Mom", db.selectTicketPersonByPersonID("A123456789").getNickname());
        assertEquals("Runs on holidays", db.selectAllTrainInfo().get(0).getNote());
    }

    @Test
    public void favoriteIsInsertedAndDeleted() {
        db.insertFavorites(new Favorites("F1", 0, 0, "101", "", "1001", "1003", "", 1, "08:00", "", 0, "", ""));
        assertEquals(1, db.selectAllFavorites().size());
        assertEquals("1003", db.selectAllFavorites().get(0).getToStation());

        db.deleteFavoriteByFavoriteID("F1");

        assertEquals(0, db.selectAllFavorites().size());
    }
}

/*
 * Gathers constants shared across the booking screens, along with static helpers for files, zip
 * extraction and ticket refreshes. The constants are bundle keys, numeric codes for train types,
 * filters and kinds, ticket flow states and payment statuses. writeFileFromZip opens a zip,
 * getFileFromZip moves to its first entry, and writeExtractedFileToDisk copies that entry to the
 * output folder. getStringFromFile and slurp read text whole. updateTicket builds a JSON array of
 * person ID and computer code pairs and sends it to TRTrainService on a new thread, then passes
 * any returned OrderDetail array to TicketHistoryData.
 */
package tw.gov.jaldavel.TWeBooking.ecp.util;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.readystatesoftware.sqliteasset.SQLiteAssetException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;

public class TRUtility {

	public static final String KEY_OF_BOOKING_RESULT_DATA = "KEY_OF_BOOKING_RESULT_DATA";
	public static final String KEY_OF_BOOKING_RESULT_DATA_FROM_DB = "KEY_OF_BOOKING_RESULT_DATA_FROM_DB";
	public static final String KEY_OF_AVAILABLE_TICKET_ORDER_QUANTITY = "KEY_OF_AVAILABLE_TICKET_ORDER_QUANTITY";
	public static final String KEY_OF_COLLECT_TRAIN_BY_NUMBER = "KEY_OF_COLLECT_TRAIN_BY_NUMBER";
	public static final String KEY_OF_COLLECT_TRAIN_BY_STATION = "KEY_OF_COLLECT_TRAIN_BY_STATION";

	/**
	 * getDisplayNameByTrainType compares against these type values; TRAIN_TYPE_ALL has no display
	 * name there.
	 */
	public static final int TRAIN_TYPE_ORDINARY = 0;
	public static final int TRAIN_TYPE_EXPRESS = 1;
	public static final int TRAIN_TYPE_ALL = 2;

	/**
	 * Filter codes start at 1, so the ordinary filter (1) equals the express type (1); keep the
	 * two groups apart.
	 */
	public static final int TRAIN_FILTER_ORDINARY = 1; // for train filtrate
	public static final int TRAIN_FILTER_EXPRESS = 2;
	public static final int TRAIN_FILTER_ALL = 3;

	public static final int TRAIN_KIND_TZECHIANG = 1;
	public static final int TRAIN_KIND_CHUKUANG = 2;
	public static final int TRAIN_KIND_FUHSING = 3;
    public static final int TRAIN_KIND_ALL = 4;

	public static final int KEY_OF_SELECTED_DATA_FROM_TRAIN = 0;
	public static final int KEY_OF_SELECTED_DATA_FROM_STATION = 1;
	public static final int KEY_OF_SELECTED_DATA_FROM_COLLECT = 2;

	public static final int GET_TICKET_PERSON = 0;

	public static final String KEY_OF_MPAY_DATA = "KEY_OF_MPAY_DATA";

	public static final String KEY_OF_RESTAT_ACTIVITY = "KEY_OF_RESTAT_ACTIVITY";


	public static final String KEY_OF_DOWNLOAD = "KEY_OF_DOWNLOAD";
	public static final String KEY_OF_FAVORITE = "KEY_OF_FAVORITE";
    public static final String KEY_OF_TRAIN_TYPE = "KEY_OF_TRAIN_TYPE";
	public static final String KEY_OF_TRAIN_DIR = "KEY_OF_TRAIN_DIR";

	// send available station data
	public static final String KEY_OF_STATION_PHONE = "KEY_OF_STATION_PHONE";
	public static final String KEY_OF_STATION_AREA = "KEY_OF_STATION_AREA";
	public static final String KEY_OF_STATION_ADRESS = "KEY_OF_STATION_ADRESS";
	public static final String KEY_OF_STATION = "KEY_OF_STATION";
	public static final String KEY_OF_STATION_LOCATION = "KEY_OF_STATION_LOCATION";

	public static final String KEY_OF_TicketHistoryDataSelectResultData = "KEY_OF_TicketHistoryDataSelectResultData";
	public static final String KEY_OF_TicketHistoryDataCreditResultData = "KEY_OF_TicketHistoryDataCreditResultData";

	// BUY TICKET
	// key list
	public static final String KEY_OF_SELECTED_DATA = "KEY_OF_SELECTED_DATA";
	public static final String KEY_OF_SELECTED_DATA_FROM_BUYTICKET = "KEY_OF_SELECTED_DATA_FROM_BUYTICKET";
	public static final String KEY_OF_GET_TICKET_PERSON_ID = "KEY_OF_GET_TICKET_PERSON_ID";
	public static final String KEY_OF_TICKET_CHOOSEN_TICKET = "KEY_OF_TICKET_CHOOSEN_TICKET";
    public static final String KEY_OF_CREDITCARD_FEE = "KEY_OF_CREDITCARD_FEE";

	public static final String KEY_OF_TICKET_RETURN_DATA = "KEY_OF_TICKET_RETURN_DATA";
	public static final String KEY_OF_TICKET_DEPART_DATA = "KEY_OF_TICKET_DEPART_DATA";
	public static final String KEY_OF_TICKET_MAIN_DATA = "KEY_OF_TICKET_MAIN_DATA";
	public static final String KEY_OF_TICKET_TRAIN_TYPES = "KEY_OF_TICKET_TRAIN_TYPES";
	public static final String KEY_OF_TICKET_ROUNDTRIP_ONEWAY = "KEY_OF_TICKET_ROUNDTRIP_ONEWAY";

	public static final String KEY_OF_TICKET_ACTIVITY_RESULT = "KEY_OF_TICKET_ACTIVITY_RESULT";
	public static final int KEY_OF_FEED_BACK = 150;
	public static final int KEY_OF_NEED_SYNC = 160;
	public static final int KEY_OF_CANCEL_CREDITCARD = 170;
    public static final int LANGUAGE_SETTING = 200;

	/**
	 * The one-way and round-trip stages take 0 to 5, while the screen codes start at 99, so the
	 * two ranges never overlap.
	 */
	public static final int TICKET_ONEWAY = 0;
	public static final int TICKET_ROUNDTRIP_GO = 1;
	public static final int TICKET_ROUNDTRIP_BACK = 2;
	public static final int TICKET_ROUNDTRIP_FINISH = 3;
	public static final int TICKET_ROUNDTRIP_BACK_ONEWAY_BOUGHT = 4;
	public static final int TICKET_ROUNDTRIP_GO_ONEWAY_BOUGHT = 5;
    public static final int TICKET_BOOKING = 99;
	public static final int TICKET_MYTICKETS = 100;
	public static final int TICKET_CREDIT_CARD = 110;
	public static final int TICKET_BOKKING_BACK = 120;
	public static final int TICKET_CREDIT_CARD_BACK = 130;
	public static final int TICKET_CREDIT_CARD_CANCEL_BACK = 140;


	// purchase status
	public static final int KEY_OF_PAYMENTSTATUS_NOT_YET = 0;
	public static final int KEY_OF_PAYMENTSTATUS_ALREADY = 1;
	public static final int KEY_OF_PAYMENTSTATUS_CANCELLED = 2;
	public static final int KEY_OF_PAYMENTSTATUS_TIMEOUT = 10;


	public static final String KEY_OF_TICKETHISTORYDATA = "KEY_OF_TICKETHISTORYDATA";
	public static final String KEY_OF_CREDITCARD_CANCEL_FAIL = "KEY_OF_CREDITCARD_CANCEL_FAIL";

	/**
	 * Returns the localized name for express or ordinary only; any other value, TRAIN_TYPE_ALL
	 * included, gives the empty string.
	 */
	public static String getDisplayNameByTrainType(int trainType) {
		String trainName = "";

		if (TRUtility.TRAIN_TYPE_EXPRESS == trainType) {
			// express name
			trainName = ACUtility
					.getResourceString(R.string.train_type_express);

		} else if (TRUtility.TRAIN_TYPE_ORDINARY == trainType) {
			// ordinary name
			trainName = ACUtility
					.getResourceString(R.string.train_type_ordinary);
		}

		return trainName;
	}

	/**
	 * Only the first entry in inPath/fileName is copied, and it is written to outPath/fileName, so
	 * the output takes the archive's name and not the entry's name. A missing file or an empty one
	 * logs a warning and returns without writing.
	 */
	public static final void writeFileFromZip(String fileName, String inPath, String outPath){

		Log.d("TRUtility", "writeFileFromZip");

		FileInputStream inputStream;
		try {

			File file = new File(inPath+"/"+fileName);
			if (!file.exists()) {
				Log.w("TRUtility", "zip file not exist");
				return;
			}

			inputStream = new FileInputStream(file);

			// A zero-byte archive counts as a load error here, before any zip parsing is tried.
			if (inputStream.available() <= 0) {
				Log.w("TRUtility", "inputStream load from zip error,available: "+inputStream.available());
				return;
			}

			ZipInputStream zis = getFileFromZip(inputStream);

			// A null result means the archive has no entries. SQLiteAssetException is not declared
			// and is not caught by the handlers below, so it reaches the caller.
			if (zis == null)
				throw new SQLiteAssetException("Missing input file");

			//make path
			File f = new File(outPath);
			// mkdirs creates any missing parent folders too; its return value is not checked, and
			// a failure shows up as a FileNotFoundException when the output is opened.
			if (!f.exists()) {
				f.mkdirs();
			}

			// writeExtractedFileToDisk closes both the output stream and the zip stream, which
			// also closes the file stream under it.
			writeExtractedFileToDisk(zis, new FileOutputStream(outPath+"/"+fileName));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.d("TRUtility", "writeFileFromZip finished");

	}


	/**
	 * Reads the whole stream as UTF-8 in chunks of bufferSize chars and always closes it. If
	 * decoding or reading fails, it returns whatever text was gathered before the failure.
	 */
	public static String slurp(final InputStream is, final int bufferSize) {
		final char[] buffer = new char[bufferSize];
		final StringBuilder out = new StringBuilder();
		try {

			final Reader in = new InputStreamReader(is, "UTF-8");
			try {
				for (;;) {
					int rsz = in.read(buffer, 0, buffer.length);
					// A negative count marks end of stream; a count of zero appends nothing and
					// reads again.
					if (rsz < 0)
						break;
					out.append(buffer, 0, rsz);
				}
			}
			finally {
				in.close();
			}
		}
		catch (UnsupportedEncodingException ex) {
		}
		catch (IOException ex) {
		}
		return out.toString();
	}

	/**
	 * Moves the stream to its first entry so that later reads return only that entry's bytes. Any
	 * later entries are never reached, and an archive with no entries gives null.
	 */
	private static ZipInputStream getFileFromZip(FileInputStream zipFileStream)
			throws FileNotFoundException, IOException {

		Log.d("TRUtility", "getFileFromZip");

		ZipInputStream zis = new ZipInputStream(zipFileStream);
		ZipEntry ze = null;

		ze = zis.getNextEntry();
		if(ze != null){
			Log.d("TRUtility", "extracting file: '"+ze.getName()+"'...");
		}else{
			Log.d("TRUtility", "getFileFromZip finished");
			zis = null;
		}

		return zis;
	}

	private static void writeExtractedFileToDisk(ZipInputStream zin,
												 OutputStream outs) throws IOException {

		Log.d("TRUtility", "writeExtractedFileToDisk");

		byte[] buffer = new byte[1024];
		int length;

		// ZipInputStream.read returns -1 at the end of the current entry, so the loop stops after
		// the first entry's bytes. The copy goes through a 1024-byte buffer.
		while ((length = zin.read(buffer)) > 0) {
			outs.write(buffer, 0, length);
		}

		outs.flush();
		outs.close();
		zin.close();

		Log.d("TRUtility", "writeExtractedFileToDisk finished");
	}

	/**
	 * Uses the platform default charset, unlike slurp. Each line gets "\n" added, so "\r\n"
	 * endings become "\n" and a final newline appears even when the file has none.
	 */
	private static String convertStreamToString(InputStream is)
			throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}


	/**
	 * Returns the empty string when the file is missing or when reading it throws.
	 */
	public static String getStringFromFile (String filePath, String fileName) {
		File f = new File(filePath+"/"+fileName);
		FileInputStream fin;
		String s = "";
		if (!f.exists()) {
			Log.w("TRUtility", "getStringFromFile file not find");
		}else{
			try {
				fin = new FileInputStream(f);
				Log.d("TRUtility", "convertStreamToString begin");
				s = convertStreamToString(fin);
				Log.d("TRUtility", "convertStreamToString finish");
				fin.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return s;
	}


	/**
	 * Returns as soon as the thread starts. The caller gets no result; any update is applied
	 * inside the thread through TicketHistoryData.parseJsonNodeToUpdateHistoryData.
	 */
	public static void updateTicket(final TicketHistoryData mTicketHistoryData) {
		try {
			Thread mThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// This date is kept only when neither date is set, and mCode then stays empty.
					String mDate = ACUtility.getFormattedDataString();
					String mCode = "";
					boolean isReturnTicket = false;
					// When both dates are set the ticket is a round trip. The departure date
					// chooses the window, and both codes are sent.
					if (!ACUtility.isNullOrEmptyString(mTicketHistoryData.getDepartureDate())
							&& !ACUtility.isNullOrEmptyString(mTicketHistoryData.getReturnDate())) {
						isReturnTicket = true;
						mDate = mTicketHistoryData.getDepartureDate();
						mCode = mTicketHistoryData.getDepartureComputerCode();

					} else if (!ACUtility.isNullOrEmptyString(mTicketHistoryData.getDepartureDate())
							&& ACUtility.isNullOrEmptyString(mTicketHistoryData.getReturnDate())) {
						mDate = mTicketHistoryData.getDepartureDate();
						mCode = mTicketHistoryData.getDepartureComputerCode();

					} else if (!ACUtility.isNullOrEmptyString(mTicketHistoryData.getReturnDate())) {
						mDate = mTicketHistoryData.getReturnDate();
						mCode = mTicketHistoryData.getReturnComputerCode();
					}

					// No request is made unless ACUtility.checkDurationDate accepts the chosen
					// date with bounds -10 and 20.
					if (ACUtility.checkDurationDate(mDate, -10, 20)) {
						// For example, person ID A123 with codes 111 and 222 gives
						// [{"PERSON_ID":"A123","COMPUTER_CODE":"111"},{"PERSON_ID":"A123","COMPUTER_CODE":"222"}].
						StringBuilder mBuilder = new StringBuilder("[");
						mBuilder.append("{\"PERSON_ID\":\"");
						mBuilder.append(mTicketHistoryData.getPersonID());
						mBuilder.append("\",\"COMPUTER_CODE\":\"");
						mBuilder.append(mCode);
						mBuilder.append("\"}");

						if (isReturnTicket) {
							mBuilder.append(",{\"PERSON_ID\":\"");
							mBuilder.append(mTicketHistoryData.getPersonID());
							mBuilder.append("\",\"COMPUTER_CODE\":\"");
							mBuilder.append(mTicketHistoryData.getReturnComputerCode());
							mBuilder.append("\"}]");

						} else {
							mBuilder.append("]");
						}

						JsonNode mNode = TRTrainService
								.updateOrderService(mBuilder.toString());


						// An update happens only when IsSuccess reads as true and OrderDetail is
						// an array. A value that cannot be read as a boolean falls back to false
						// through asBoolean.
						if (mNode.has("IsSuccess")) {
							boolean updateResult = mNode.get("IsSuccess").asBoolean(false);

							if (updateResult) {

								if (mNode.has("OrderDetail")) {
									JsonNode mOrderDetail =  mNode.get("OrderDetail");

									if (mOrderDetail.isArray()) {
										TicketHistoryData.parseJsonNodeToUpdateHistoryData(mOrderDetail);
									}
								}
							}
						}
					}
				}
			});

			mThread.start();

		} catch (Exception e) {
		}
	}
}

package tw.gov.jaldavel.TWeBooking.ecp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.format.DateUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.NullNode;
import com.welvebex.lib.handler.CaculateHandler;
import com.welvebex.lib.handler.DownloadHandler;
import com.welvebex.lib.handler.FileHandler;
import com.welvebex.lib.handler.NetworkHandler;
import com.welvebex.lib.handler.StringHandler;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.data.FileMessageData;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

/**
 * ACUtility
 * <pre>
 *     Provides common functions in this app: server addresses, HTTP, request signing, JSON, dates
 *     in Taiwan's time zone, the app's folders and images.
 * </pre>
 */
public class ACUtility {

    public enum RELEASE_TYPES {
        Production
    }

    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/";

    public static final String RailWay_CAMERA = getServerUrlString() + "Camera/index.html";

    public static final String RailWay_POLICE = getServerUrlString() + "Police/index.html";

    /**
     * Bytes read per upload chunk before it is Base64-encoded into one request.
     */
    public static final int UPLOAD_SPLITE_SIZE = 10240;

    private static final TimeZone TAIWAN_TIME_ZONE = TimeZone.getTimeZone("Asia/Taipei");

    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    /**
     * The server writes its times as TIMEz, e.g. "2015-11-30 16:50:10 +0800"; TIME_ joins a train
     * date and a departure time, e.g. "2015-12-05 10:15"; TIME is the one shown to the user.
     */
    public static final SimpleDateFormat TIME = newFormat("yyyy/MM/dd HH:mm");

    public static final SimpleDateFormat TIME_ = newFormat("yyyy-MM-dd HH:mm");

    public static final SimpleDateFormat TIMEz = newFormat("yyyy-MM-dd HH:mm:ss Z");

    private static final String DATE = "yyyy-MM-dd";

    private static final String DATE2 = "yyyy/MM/dd";

    /**
     * Tried in this order; "/" between the date fields is read as "-".
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss Z", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", DATE};

    private static final ObjectMapper sJsonMapper = new ObjectMapper();

    private static final SecureRandom sRandom = new SecureRandom();

    // ========== Server ==========

    private static String getMainServerUrlString() {
        String url = System.getProperty("railway.server.url", DEFAULT_SERVER_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    private static String getBackupServerUrlString() {
        String url = System.getProperty("railway.backup.server.url", getMainServerUrlString());
        return url.endsWith("/") ? url : url + "/";
    }

    private static boolean isSwitchServer() {
        UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
        return userInfo != null && userInfo.isSwitchServer();
    }

    /**
     * The backup server while the user info says the app is switched to it, else the main one.
     */
    public static String getServerUrlString() {
        return isSwitchServer() ? getBackupServerUrlString() : getMainServerUrlString();
    }

    /**
     * Switches between the main and the backup server and keeps the choice in the user info.
     */
    public static void resetServerUrl() {
        UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
        userInfo.setSwitchServer(!userInfo.isSwitchServer());
        userInfo.saveUserInfo();
    }

    private static String getServiceUrlString(String service) {
        return getServerUrlString() + "AppService/" + service + ".ashx";
    }

    public static String getAccountServiceUrlString() {
        return getServiceUrlString("AccountService");
    }

    public static String getACFCloudFileServiceUrlString() {
        return getServiceUrlString("ACFCloudFileService");
    }

    public static String getACFNotepadServiceUrlString() {
        return getServiceUrlString("ACFNotepadService");
    }

    public static String getACFUploadNotepadServiceUrlString() {
        return getServiceUrlString("ACFUploadNotepadService");
    }

    public static String getADInfoServiceUrlString() {
        return getServiceUrlString("ADInfoService");
    }

    public static String getBulletinServiceUrlString() {
        return getServiceUrlString("BulletinService");
    }

    public static String getChannelBlacklistServiceUrlString() {
        return getServiceUrlString("ChannelBlacklistService");
    }

    public static String getChannelPromoteServiceUrlString() {
        return getServiceUrlString("ChannelPromoteService");
    }

    public static String getChannelReplyMessageServiceUrlString() {
        return getServiceUrlString("ChannelReplyMessageService");
    }

    public static String getChannelServiceUrlString() {
        return getServiceUrlString("ChannelService");
    }

    public static String getCheckOutServiceUrlString() {
        return getServiceUrlString("CheckOutService");
    }

    public static String getCompleteServiceUrlString() {
        return getServiceUrlString("CompleteService");
    }

    public static String getContactServiceUrlString() {
        return getServiceUrlString("ContactService");
    }

    public static String getFacebookServiceUrlString() {
        return getServiceUrlString("FacebookService");
    }

    public static String getFAQServiceUrlString() {
        return getServiceUrlString("FAQService");
    }

    public static String getHistoricallogServiceUrlString() {
        return getServiceUrlString("HistoricallogService");
    }

    public static String getInteractiveGroupServiceUrlString() {
        return getServiceUrlString("InteractiveGroupService");
    }

    public static String getListStopsServiceUrlString() {
        return getServiceUrlString("ListStopsService");
    }

    public static String getMessageServiceUrlString() {
        return getServiceUrlString("MessageService");
    }

    public static String getMessageServiceV5UrlString() {
        return getServiceUrlString("MessageServiceV5");
    }

    public static String getMyNewMessageServiceUrlString() {
        return getServiceUrlString("GetMyNewMessageService");
    }

    public static String getOpenBackupServiceUrlString() {
        return getServiceUrlString("OpenBackupService");
    }

    public static String getPersonalADServiceUrlString() {
        return getServiceUrlString("PersonalADService");
    }

    public static String getPolicServiceUrlString() {
        return getServiceUrlString("PolicService");
    }

    public static String getPosterServiceUrlString() {
        return getServiceUrlString("PosterService");
    }

    public static String getPrivateChannelMessageServiceUrlString() {
        return getServiceUrlString("PrivateChannelMessageService");
    }

    public static String getPrivateChannelServiceUrlString() {
        return getServiceUrlString("PrivateChannelService");
    }

    public static String getReportInfoLogUrlString() {
        return getServiceUrlString("ReportInfoLog");
    }

    public static String getTakeMessageUrlString() {
        return getServiceUrlString("TakeMessage");
    }

    public static String getTrainServiceUrlString() {
        return getServiceUrlString("TrainService");
    }

    public static String getTransmitServiceUrlString() {
        return getServiceUrlString("TransmitService");
    }

    public static String getTRTrainServiceTestUrlString() {
        return getServiceUrlString("TRTrainServiceTest");
    }

    public static String getTRTrainServiceUrlString() {
        return getServiceUrlString("TRTrainService");
    }

    public static String getV2ServerUrlString() {
        return getServerUrlString() + "V2/";
    }

    public static String getDownloadUrlPathString() {
        return getServerUrlString() + "Download/";
    }

    public static String getDownloadUrlPathString(String fileName) {
        return getDownloadUrlPathString() + fileName;
    }

    public static String getADDownloadUrlPathString(String fileName) {
        return getServerUrlString() + "ADDownload/" + fileName;
    }

    public static String getChinatrustServicePath() {
        return getServerUrlString() + "Chinatrust/SessionKey.ashx";
    }

    public static String getChinatrustMpaySeverUrl() {
        return getServerUrlString() + "MPay/";
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // ========== HTTP ==========

    /**
     * Posts the form body with the retry count and timeouts NetworkHandler holds.
     */
    public static String doHttpPost(String urlString, String body) {
        return doHttpPost(urlString, body, NetworkHandler.TRYTIME, NetworkHandler.CONNECTIONTIME, NetworkHandler.READTIME);
    }

    /**
     * Returns the response body, or "" when the server answers other than 200 or cannot be
     * reached in tryTimes attempts (only a failed connection is tried again).
     */
    public static String doHttpPost(String urlString, String body, int tryTimes, int connectTimeout, int readTimeout) {
        for (int i = 0; i < tryTimes; i++) {
            HttpURLConnection connection = null;
            boolean connected = false;
            try {
                connection = (HttpURLConnection) new URL(urlString).openConnection();
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = connection.getOutputStream();
                connected = true;
                os.write(body.getBytes("UTF-8"));
                os.close();

                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "";
                }
                return NetworkHandler.readInputStream(connection.getInputStream());
            } catch (Exception e) {
                e.printStackTrace();
                if (connected) {
                    return "";
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return "";
    }

    /**
     * Asks the main server even while the app is switched to the backup one.
     */
    public static String doHttpPostWithCheckBackup(String urlString, String body) {
        if (isSwitchServer() && urlString.startsWith(getBackupServerUrlString())) {
            urlString = getMainServerUrlString() + urlString.substring(getBackupServerUrlString().length());
        }
        return doHttpPost(urlString, body);
    }

    /**
     * The path of the given address is asked of the configured server, so no call leaves it.
     * Returns "" on any failure.
     */
    public static String doHttpGet(String urlString) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            String file = url.getFile().startsWith("/") ? url.getFile().substring(1) : url.getFile();
            connection = (HttpURLConnection) new URL(getServerUrlString() + file).openConnection();
            connection.setConnectTimeout(NetworkHandler.CONNECTIONTIME);
            connection.setReadTimeout(NetworkHandler.READTIME);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            return NetworkHandler.readInputStream(connection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return "";
    }

    public static boolean downloadZip(String url, String path, String fileName) {
        return DownloadHandler.downloadFile(url, path, fileName);
    }

    public static boolean decompressZip(String path, String zipFile) {
        return FileHandler.decompressZip(path, zipFile);
    }

    public static boolean hasNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * The first IPv4 address of the device that is not a loopback one, or "".
     */
    public static String getDeviceIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String urlEncode(String content) {
        return StringHandler.urlEncode(content);
    }

    public static String urlDecode(String content) {
        return StringHandler.urlDecode(content);
    }

    // ========== Request signing ==========

    /**
     * A fresh key of 16 hex digits.
     */
    public static String getRandomKey() {
        byte[] bytes = new byte[8];
        sRandom.nextBytes(bytes);
        return toHexString(bytes);
    }

    /**
     * Lower-case hex SHA-256 of the user number followed by the key.
     */
    public static String getEncodeVC(int userNo, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return toHexString(digest.digest((String.valueOf(userNo) + key).getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static SecurityData getSecurityCode() {
        UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
        SecurityData data = new SecurityData();
        data.setAC(userInfo.getAuthCode());
        data.setKY(getRandomKey());
        data.setVC(getEncodeVC(userInfo.getUserNo(), data.getKY()));
        return data;
    }

    private static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    // ========== JSON ==========

    public static ObjectMapper getJsonMapper() {
        return sJsonMapper;
    }

    /**
     * NullNode.instance for empty or malformed text.
     */
    public static JsonNode readJsonNode(String jsonString) {
        if (isNullOrEmptyString(jsonString)) {
            return NullNode.instance;
        }
        try {
            return toNode(sJsonMapper.readTree(jsonString));
        } catch (Exception e) {
            e.printStackTrace();
            return NullNode.instance;
        }
    }

    public static JsonNode readJsonNode(InputStream is) {
        try {
            return toNode(sJsonMapper.readTree(is));
        } catch (Exception e) {
            e.printStackTrace();
            return NullNode.instance;
        }
    }

    private static JsonNode toNode(JsonNode node) {
        return (node == null || node.isMissingNode()) ? NullNode.instance : node;
    }

    public static String serializeJsonNode(JsonNode node) {
        try {
            return sJsonMapper.writeValueAsString(node);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the {"FileName":…,"ShowName":…} content of a file message.
     */
    public static FileMessageData getFileMessageDataFromJsonString(String jsonString) {
        JsonNode node = readJsonNode(jsonString);
        FileMessageData data = new FileMessageData();
        data.setFileName(node.path("FileName").asText(""));
        data.setShowName(node.path("ShowName").asText(""));
        return data;
    }

    public static String readInputStream(InputStream is) throws IOException {
        return NetworkHandler.readInputStream(is);
    }

    // ========== Dates / times ==========

    private static SimpleDateFormat newFormat(String pattern) {
        return newFormat(pattern, Locale.US);
    }

    private static SimpleDateFormat newFormat(String pattern, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setTimeZone(TAIWAN_TIME_ZONE);
        return format;
    }

    /**
     * Reads a date text as the server (TIMEz) or the app (TIME_, dates) writes it; null if none
     * of DATE_PATTERNS fits.
     */
    private static Date parseDate(String dateString) {
        if (isNullOrEmptyString(dateString)) {
            return null;
        }
        String text = dateString.trim().replace('/', '-');
        for (String pattern : DATE_PATTERNS) {
            try {
                return newFormat(pattern).parse(text);
            } catch (ParseException e) {
            }
        }
        return null;
    }

    private static String formatDate(String dateString, String pattern) {
        Date date = parseDate(dateString);
        return date == null ? "" : newFormat(pattern).format(date);
    }

    private static long getDayMilliseconds(String dateString) {
        return getMillisecondsByDateFormatYYYYMMDD(formatDate(dateString, DATE));
    }

    public static void setTaiwanTimeZone() {
        TimeZone.setDefault(TAIWAN_TIME_ZONE);
    }

    /**
     * The zone offset in the TIMEz form, e.g. "+0800".
     */
    public static String getTimeZoneString() {
        return newFormat("Z").format(new Date());
    }

    public static long getNowTimeMilliseconds() {
        return System.currentTimeMillis();
    }

    public static String getNowFormattedDateString() {
        return newFormat(TIMEz.toPattern()).format(new Date());
    }

    public static String getFormattedDataString() {
        return getNowFormattedDateString();
    }

    public static String getNowDateyyyyMMdd() {
        return newFormat(DATE).format(new Date());
    }

    public static String getToDayFormat() {
        return getNowDateyyyyMMdd();
    }

    public static String getNowFormattedYYYYMMDDDateString() {
        return getNowDateyyyyMMdd();
    }

    public static String getNowFormattedYYYYMMDD2DateString() {
        return newFormat(DATE2).format(new Date());
    }

    public static String getNowFormattedYYYYMMDDHHmmDateString() {
        return newFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    public static String getNowFormattedYYYYMMDDHHmmssDateString() {
        return newFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String getNowDateHHmmss() {
        return newFormat("HH:mm:ss").format(new Date());
    }

    public static String getNowFormattedHHMMDateString(Date date) {
        return newFormat("HH:mm").format(date);
    }

    public static String getNowDateyyyMMddChinese() {
        return newFormat("yyyy年MM月dd日").format(new Date());
    }

    public static String getNowDateyyyyMMddEE() {
        return newFormat("yyyy-MM-dd EE", LanguageUtility.getLocale()).format(new Date());
    }

    public static long getTodayDateMilliseconds() {
        return getMillisecondsByDateFormatYYYYMMDD(getNowDateyyyyMMdd());
    }

    public static String getDateTimeStrForTimeInMillis(long milliseconds) {
        return newFormat(TIMEz.toPattern()).format(new Date(milliseconds));
    }

    public static String getDateTimeYYYYMMDDHHMMStrForTimeInMillis(long milliseconds) {
        return newFormat("yyyy-MM-dd HH:mm").format(new Date(milliseconds));
    }

    public static String getFormatedDateString(String dateString, String pattern) {
        return formatDate(dateString, pattern);
    }

    public static String getFormatedDateYYYYMMDDHHmmssStringForTaiwanZone(String dateString, String pattern) {
        Date date = parseDate(dateString);
        return date == null ? "" : newFormat(pattern, LanguageUtility.getLocale()).format(date);
    }

    public static String getYYYYMMDDDateString(String dateString) {
        return formatDate(dateString, DATE);
    }

    public static String getYYYYMMDD2DateString(String dateString) {
        return formatDate(dateString, DATE2);
    }

    public static String getYYYYMMDDDHHmmateString(String dateString) {
        return formatDate(dateString, "yyyy-MM-dd HH:mm");
    }

    public static String getHHmmDateString(String dateString) {
        return formatDate(dateString, "HH:mm");
    }

    public static String getHHmmssDateString(String dateString) {
        return formatDate(dateString, "HH:mm:ss");
    }

    public static String getAMPMhhmmDateString(String dateString) {
        Date date = parseDate(dateString);
        return date == null ? "" : newFormat("a hh:mm", LanguageUtility.getLocale()).format(date);
    }

    public static String getWeekDayFromDate(String dateString) {
        Date date = parseDate(dateString);
        return date == null ? "" : newFormat("EE", LanguageUtility.getLocale()).format(date);
    }

    /**
     * The day of a date text at 00:00 in the TIME_ form, so two days compare with compareData.
     */
    public static String getTIME_String(String dateString) {
        return formatDate(dateString, "yyyy-MM-dd 00:00");
    }

    public static String getTIME_String2(String dateString) {
        return getTIME_String(dateString);
    }

    /**
     * A TIME_ text one day later, e.g. an arrival after midnight.
     */
    public static String getAddOneDayFormatDate(String dateString) {
        Date date = parseDate(dateString);
        return date == null ? "" : newFormat(TIME_.toPattern()).format(new Date(date.getTime() + ONE_DAY));
    }

    public static String getdateStringMinusHours(String dateString, int hours) {
        Date date = parseDate(dateString);
        return date == null ? "" : newFormat(TIME_.toPattern()).format(new Date(date.getTime() - hours * 60 * 60 * 1000L));
    }

    /**
     * Milliseconds of the moment the text names, 0 when it cannot be read.
     */
    public static long dateParserStringToLong(String dateString) {
        Date date = parseDate(dateString);
        return date == null ? 0 : date.getTime();
    }

    public static long getTimeInMillisForDate(String dateString) {
        return dateParserStringToLong(dateString);
    }

    public static long getMillisecondsByDateFormatYYYYMMDDHHmm(String dateString) {
        return dateParserStringToLong(dateString);
    }

    public static long getMillisecondsByDateFormatYYYYMMDD(String dateString) {
        try {
            return newFormat(DATE).parse(dateString.replace('/', '-')).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Milliseconds of an "HH:mm" time (seconds after it are ignored) on the first day of the
     * epoch, so two times of one day compare and subtract.
     */
    public static long getMillisecondsByTimeFormatHHmm(String timeString) {
        try {
            return newFormat("HH:mm").parse(timeString).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * "08:30:00" or "08:30" gives "08:30"; other text is given back as it is.
     */
    public static String convertTimeToHHmm(String timeString) {
        try {
            return newFormat("HH:mm").format(newFormat("HH:mm").parse(timeString));
        } catch (Exception e) {
            return timeString;
        }
    }

    public static String getHHmmssToHHmm(String timeString) {
        return convertTimeToHHmm(timeString);
    }

    /**
     * "08:30" gives "08:30:00", the form the timetable's DEPTime is compared in.
     */
    public static String convertTimeToHHmmss(String timeString) {
        try {
            return newFormat("HH:mm:ss").format(newFormat("HH:mm").parse(timeString));
        } catch (Exception e) {
            return timeString;
        }
    }

    /**
     * Hours and minutes from departure to arrival, e.g. "01:25"; an arrival earlier in the day
     * is taken as the next day.
     */
    public static String caculateTimeDuration(String depTime, String arrTime) {
        long duration = getMillisecondsByTimeFormatHHmm(arrTime) - getMillisecondsByTimeFormatHHmm(depTime);
        if (duration < 0) {
            duration += ONE_DAY;
        }
        long minutes = duration / (60 * 1000L);
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * True when the first moment is later than or the same as the second.
     */
    public static boolean compareData(String dateString1, String dateString2) {
        return dateParserStringToLong(dateString1) >= dateParserStringToLong(dateString2);
    }

    /**
     * True when the departure day is later than the return day.
     */
    public static boolean compareFromToData(String fromDateString, String toDateString) {
        return getDayMilliseconds(fromDateString) > getDayMilliseconds(toDateString);
    }

    /**
     * True when the moment has passed.
     */
    public static boolean compareDate(String dateString) {
        Date date = parseDate(dateString);
        return date != null && date.getTime() < System.currentTimeMillis();
    }

    /**
     * Days from the first date to the second.
     */
    public static int compareDays(String dateString1, String dateString2) {
        return (int) ((getDayMilliseconds(dateString2) - getDayMilliseconds(dateString1)) / ONE_DAY);
    }

    /**
     * True when the day lies from daysBefore to daysAfter days from today, both ends included.
     */
    public static boolean checkDurationDate(String dateString, int daysBefore, int daysAfter) {
        long days = (getDayMilliseconds(dateString) - getTodayDateMilliseconds()) / ONE_DAY;
        return days >= daysBefore && days <= daysAfter;
    }

    /**
     * True when the moment lies more than limit milliseconds after now.
     */
    public static boolean exceedDateLimintTime(String dateString, long limit) {
        return dateParserStringToLong(dateString) - System.currentTimeMillis() > limit;
    }

    public static boolean exceedDateLimintTimeColon(String dateString, long limit) {
        return exceedDateLimintTime(dateString, limit);
    }

    public static boolean IsToday(String dateString) {
        return getNowDateyyyyMMdd().equals(getYYYYMMDDDateString(dateString));
    }

    public static void isWeekDaySun(long milliseconds) {
        Calendar calendar = Calendar.getInstance(TAIWAN_TIME_ZONE);
        calendar.setTimeInMillis(milliseconds);
        UtilDebug.Log("ACUtility", "isWeekDaySun: " + (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY));
    }

    /**
     * Now, when the text names no date (e.g. the empty departure date of a return-only ticket).
     */
    public static Calendar stringToCalendar(String dateString) {
        Calendar calendar = Calendar.getInstance(TAIWAN_TIME_ZONE);
        Date date = parseDate(dateString);
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    public static String getRelativeDateString(String dateString) {
        Date date = parseDate(dateString);
        return date == null ? "" : DateUtils.getRelativeTimeSpanString(date.getTime()).toString();
    }

    /**
     * The time for today, else the day relative to today.
     */
    public static String getRelativeDateString2(String dateString) {
        Date date = parseDate(dateString);
        if (date == null) {
            return "";
        }
        if (IsToday(dateString)) {
            return newFormat("HH:mm").format(date);
        }
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString();
    }

    // ========== Files / paths ==========

    private static Context getContext() {
        return WELVEBEXApplication.getWELVEBEXApplicationContext();
    }

    private static File getFolder(File parent, String name) {
        File folder = new File(parent, name);
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
        return folder;
    }

    public static File getTempPath() {
        return getFolder(getContext().getFilesDir(), "temp");
    }

    public static File getImagesPath() {
        return getFolder(getContext().getFilesDir(), "images");
    }

    public static File getVoicesPath() {
        return getFolder(getContext().getFilesDir(), "voices");
    }

    public static File getVideosPath() {
        return getFolder(getContext().getFilesDir(), "videos");
    }

    public static File getFilesPath() {
        return getFolder(getContext().getFilesDir(), "files");
    }

    public static File getExternalImagesPath() {
        return getFolder(getContext().getExternalFilesDir(null), "images");
    }

    public static File getExternalVoicesPath() {
        return getFolder(getContext().getExternalFilesDir(null), "voices");
    }

    public static File getExternalVideosPath() {
        return getFolder(getContext().getExternalFilesDir(null), "videos");
    }

    public static File getExternalFilesPath() {
        return getFolder(getContext().getExternalFilesDir(null), "files");
    }

    public static File getPublicPath() {
        return getFolder(getContext().getExternalFilesDir(null), "public");
    }

    public static boolean checkImageIsExist(String fileName) {
        return new File(getImagesPath(), fileName).exists();
    }

    public static boolean checkVoiceIsExist(String fileName) {
        return new File(getVoicesPath(), fileName).exists();
    }

    public static boolean checkVideoIsExist(String fileName) {
        return new File(getVideosPath(), fileName).exists();
    }

    public static boolean checkFileIsExist(String fileName) {
        return new File(getFilesPath(), fileName).exists();
    }

    /**
     * The text after the last ".", or "" when there is none.
     */
    public static String getFileExtension(String fileName) {
        int index = fileName.lastIndexOf('.');
        return index < 0 ? "" : fileName.substring(index + 1);
    }

    /**
     * Names of the files in the folder, e.g. the JSON files a timetable zip held.
     */
    public static String[] readFile(String path) {
        return FileHandler.getFileNameList(path);
    }

    /**
     * Names of the database files in the folder: those without an extension (e.g. "M…", "V…All"),
     * so the JSON caches, zips and ".download" files that share the temp folder are left out.
     */
    public static String[] readDBFile(String path) {
        return FileHandler.getFileNameList(path, new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.indexOf('.') < 0 && new File(dir, name).isFile();
            }
        });
    }

    // ========== Bitmaps ==========

    /**
     * Decodes the image halved as long as both sides stay at least requiredSize; null if it
     * cannot be read.
     */
    public static Bitmap decodeFile(File file, int requiredSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        int width = options.outWidth;
        int height = options.outHeight;
        int scale = 1;
        while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
            width /= 2;
            height /= 2;
            scale *= 2;
        }

        options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Scales the bitmap down, keeping its shape, to fit in maxWidth x maxHeight; a smaller one is
     * given back as it is.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    // ========== Misc ==========

    public static String getResourceString(int resId) {
        return getContext().getString(resId);
    }

    public static String getUUIDString() {
        return CaculateHandler.getUUIDString();
    }

    public static boolean isNullOrEmptyString(String string) {
        return string == null || string.length() == 0;
    }

    public static boolean isTraditionalChineseLanguage() {
        Locale locale = LanguageUtility.getLocale();
        return "zh".equals(locale.getLanguage()) && "TW".equals(locale.getCountry());
    }

    public static void showErrorAlertView(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

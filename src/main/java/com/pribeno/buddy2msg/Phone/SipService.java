/*
 * Runs the SIP phone as an Android service on top of the native UALib user agent. onCreate
 * collects the device's usable local addresses. onStartCommand or onBind copies the server profile
 * from the intent, then onInit initializes the agent with the next address and registers.
 * ProcessEvt takes each agent event code and updates the shared static state (mUAEvent, mStrParam,
 * the call handle), starts or stops audio through WavInOut and retries registration on time-outs.
 * It then posts the code to sipEventHandler, which rebroadcasts it to activities. ProcessEvt works
 * through s_UAControl, so it needs onCreate to have run first.
 */
package com.pribeno.buddy2msg.Phone;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

public class SipService extends Service {
    /**
     * Turns each posted event code into a BC_SIP_EVENT broadcast carrying the code and the current
     * mStrParam. The Handler is built in a field initializer, so it binds to the looper of the
     * thread that constructs the service, and ProcessEvt's sendMessage hands the broadcast to that
     * thread.
     */
    private class SipEventHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // RTP-connected events only drive audio inside ProcessEvt and are not broadcast.
            // mStrParam is read when the message is handled, not when it was posted, so an event
            // handled later can see text set by a newer event.
            if(msg.what != UAEvent.UAE_RTPCONNECTED){
                //handle Call event
                Intent intent = new Intent(BC_SIP_EVENT);
                //pass what to activity
                intent.putExtra(BC_SIP_EVENT_OUT_ID, msg.what);
                //pass mStrParam to activity
                intent.putExtra(BC_SIP_EVENT_OUT_STR_PARAM, mStrParam);
                //send it
                sendBroadcast(intent);
            }
        }
    }
    /**
     * Target of every Message that ProcessEvt posts through SipServicePtr.
     */
    public SipEventHandler sipEventHandler = new SipEventHandler();
    /**
     * Runs the 40-second RegisterThread loop and is cleared of both runnables in onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * Set true in onCreate and false in onDestroy; Register does nothing while it is false.
     */
    public static boolean isActive = false;
    /**
     * Written only by ProcessEvt; MakeCall dials only while it equals UAE_DISCONNECTED or
     * UAE_REGISTRATIONDONE.
     */
    public static int mUAEvent = 0;		//last call or registration event, checked before making a call
    /**
     * Event text from the native side. The RTP-connected, busy, time-out and registration-done
     * cases leave it unchanged, so it can still hold an older event's text.
     */
    public static String mStrParam = "";
    /**
     * Latest created instance, used by ProcessEvt to post messages and set canMakeCall; each use
     * checks it for null.
     */
    public static SipService SipServicePtr = null;

    /**
     * Receivers read the event code as an int under BC_SIP_EVENT_OUT_ID and the text as a String
     * under BC_SIP_EVENT_OUT_STR_PARAM.
     */
    public final static String BC_SIP_EVENT = "com.buddy2msg.welvebex.ecp";
    public final static String BC_SIP_EVENT_OUT_ID = "eventID";
    public final static String BC_SIP_EVENT_OUT_STR_PARAM = "mStrParam";

    /**
     * Runs once when the class is first loaded, before any native method can be called; if the
     * library cannot be loaded, an UnsatisfiedLinkError stops the class from initializing.
     */
    static
    {
        //load library
        System.loadLibrary("UALib");
    }

    /**
     * Instance that static ProcessEvt reads and writes; it is dereferenced without a null check,
     * so events must not arrive before onCreate.
     */
    private static SipService s_UAControl = null;
    /**
     * Static, so it keeps the last server address given by any intent; Init calls length() on it
     * and needs it set first.
     */
    private static String s_ServerAddr = null;
    /**
     * Handle of the current call, or -1 when there is none; disconnect events for other handles
     * are dropped.
     */
    int mActiveCall;
    /**
     * Set false in onCreate and true after a successful Init or reInit. It chooses reInit over
     * Init on a registration time-out and gates RegisterThread.
     */
    boolean mIsInitialized;
    /**
     * Last call state that ProcessEvt accepted; an incoming event equal to it is ignored as a
     * repeat.
     */
    private int CallState;

    /**
     * Candidate local addresses, taken from the front. Each Init or reInit removes one, so
     * repeated registration time-outs move through the addresses in order.
     */
    private ArrayList<String> m_LocalIPArray;
    public WavInOut m_wavInOut;

    /**
     * Extra keys read by onStartCommand and onBind; a key that is absent leaves the current value
     * in place.
     */
    public static final String EXTRA_SERVER_ADDRESS = "s_ServerAddr";
    public static final String EXTRA_SERVER_PORT = "m_serverPort";
    public static final String EXTRA_SERVER_USERNAME = "m_user";
    public static final String EXTRA_SERVER_PASSWORD = "m_password";

    /**
     * Prepares the audio object and the address list only. Init runs later from onInit, because
     * the server profile arrives in the start or bind intent.
     */
    @Override
    @SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi", "NewApi" })
    public void onCreate()
    {
        Log.d("TestUI", "SipService: onCreate!!" + mUAEvent);
        super.onCreate();

        SipServicePtr = this;

        isActive = true;
        mIsInitialized = false;

        //create Wav in Out class and init
        m_wavInOut = new WavInOut();
        // WavInOut must be initialized before Init runs its encode-time test.
        m_wavInOut.Init();

        mActiveCall = -1;
        s_UAControl = this;

        if(this == null) {
            Log.d("TestUI", "SipService onCreate:  this is null");
        }

        m_LocalIPArray = new ArrayList<String>();
        // The result is ignored; an empty list makes the first Init fail with a network error in
        // the log.
        GetLocalIPArray();

        Log.d("TestUI", "SipService onCreate :    to do Init()");
    }

    /**
     * Copies only the extras that are present, then initializes and registers.
     * START_REDELIVER_INTENT makes the system redeliver the last intent after it restarts a killed
     * service, so the profile is applied again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent.getExtras().containsKey(EXTRA_SERVER_ADDRESS)) {
            s_ServerAddr = intent.getStringExtra(EXTRA_SERVER_ADDRESS);
        }
        if (intent.getExtras().containsKey(EXTRA_SERVER_PORT)) {
            // getIntExtra returns 5060 if the value under the key is not an int.
            m_serverPort = intent.getIntExtra(EXTRA_SERVER_PORT, 5060);
        }
        if (intent.getExtras().containsKey(EXTRA_SERVER_USERNAME)) {
            m_user = intent.getStringExtra(EXTRA_SERVER_USERNAME);
        }
        if (intent.getExtras().containsKey(EXTRA_SERVER_PASSWORD)) {
            m_password = intent.getStringExtra(EXTRA_SERVER_PASSWORD);
        }
        onInit();
        return START_REDELIVER_INTENT;
    }

    /**
     * Applies the same profile copy as onStartCommand, then initializes and returns a LocalBinder,
     * through which same-process clients get this instance.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        if (intent.getExtras().containsKey(EXTRA_SERVER_ADDRESS)) {
            s_ServerAddr = intent.getStringExtra(EXTRA_SERVER_ADDRESS);
        }
        if (intent.getExtras().containsKey(EXTRA_SERVER_PORT)) {
            m_serverPort = intent.getIntExtra(EXTRA_SERVER_PORT, 5060);
        }
        if (intent.getExtras().containsKey(EXTRA_SERVER_USERNAME)) {
            m_user = intent.getStringExtra(EXTRA_SERVER_USERNAME);
        }
        if (intent.getExtras().containsKey(EXTRA_SERVER_PASSWORD)) {
            m_password = intent.getStringExtra(EXTRA_SERVER_PASSWORD);
        }
        Log.d("TestUI", "SipService: onBind!! "+ s_ServerAddr + ":" + m_serverPort);

        onInit();
        return mBinder;
    }

    /**
     * Register runs only if Init succeeds. Each call uses up one address from m_LocalIPArray
     * through Init. The connectivity receiver is registered whether or not Init succeeded.
     */
    private void onInit() {
        boolean ret_init = Init();
        Log.d("TestUI", "SipService onCreate :    Init return " + ret_init);
        if(ret_init) {
            Register();
        }
        Log.d("TestUI", "SipService onCreate :    end of onCreate!!");

        registerReceiver(connreReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Returns the base result, which by default is false, so onRebind is not requested.
     */
    @Override
    public boolean onUnbind(Intent intent)
    {
        boolean ret = super.onUnbind(intent);
        Log.d("TestUI", "SipService: onUnbind!! ret = " + ret);
        return ret;
    }

    /**
     * The pending runnables are removed before Unregister so RegisterThread cannot register again
     * during teardown. isActive is cleared afterwards, because Unregister does not check it.
     */
    @Override
    public void onDestroy()
    {
        Log.d("TestUI", "SipService: onDestroy!!");
        handler.removeCallbacks(showTime);
        handler.removeCallbacks(RegisterThread);
        Unregister();
        isActive = false;
        if(mWifiLock != null){
            mWifiLock.release();
        }
        unregisterReceiver(connreReceiver);

        super.onDestroy();
    }

    /**
     * True only when the last accepted call state is a disconnect; CallState starts at 0 and no
     * event code equals 0.
     */
    public boolean isDisconnected(){
        return (CallState == UAEvent.UAE_DISCONNECTED);
    }

    /**
     * Returns the host text of the first address, in interface enumeration order, that is neither
     * link-local nor loopback. It returns null when there is none or when enumeration throws.
     */
    private String GetLocalIP() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                Log.d("libnav", "[SipUA.java] GetLocalIP: en hasMoreElements="+ en.hasMoreElements());
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    Log.d("libnav", "[SipUA.java] GetLocalIP: enumIpAddr hasMoreElements="+ enumIpAddr.hasMoreElements());
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    Log.d("libnav", "[SipUA.java] GetLocalIP: inetAddress=" +	inetAddress.getHostAddress().toString() );
                    if(inetAddress.isLinkLocalAddress()){
                        Log.d("libnav", inetAddress.getHostAddress().toString() + " is LinkLocal");
                        continue;
                    }
                    if (!inetAddress.isLoopbackAddress()) {
                        Log.d("libnav", "Get IP Address : "+ inetAddress.getHostAddress()
                                .toString() + ", interface name =" + intf.getName());
                        return inetAddress.getHostAddress()	.toString();
                    }
                }
            }
        } catch (Exception ex) {
            Log.d("libnav", "Get IP address exception : " + ex.toString());
        }
        return null;
    }

    /**
     * Rebuilds the list from scratch with every non-link-local, non-loopback address, IPv4 or
     * IPv6, and returns true if at least one was added. If enumeration throws partway, the
     * addresses added so far are kept.
     */
    private boolean GetLocalIPArray() {
        boolean ret = false;
        try {
            if(m_LocalIPArray == null){
                m_LocalIPArray = new ArrayList<String>();
            }else{
                m_LocalIPArray.clear();
            }
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                Log.d("libnav", "[SipService] GetLocalIPArray: en hasMoreElements="+ en.hasMoreElements());
                NetworkInterface intf = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    Log.d("libnav", "[SipService] GetLocalIPArray: enumIpAddr hasMoreElements="+ enumIpAddr.hasMoreElements());
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    Log.d("libnav", "[SipService] GetLocalIPArray: inetAddress=" +	inetAddress.getHostAddress().toString() );
                    if(inetAddress.isLinkLocalAddress()){
                        Log.d("libnav", inetAddress.getHostAddress().toString() + " is LinkLocal");
                        continue;
                    }
                    if (!inetAddress.isLoopbackAddress()) {
                        Log.d("libnav", "Add IP Address : "+ inetAddress.getHostAddress().toString() + ", interface name =" + intf.getName());
                        m_LocalIPArray.add(inetAddress.getHostAddress().toString());
                        ret = true;
                    }
                }
            }
        } catch (Exception ex) {
            Log.d("libnav", "Get IP address exception : " + ex.toString());
        }
        return ret;
    }

    /**
     * Takes and removes the first address, then fails if the list was empty or if the user,
     * address or server is empty. Otherwise it sets the profile and starts the native agent. Any
     * result string other than the exact failure text counts as success. Last, it picks the codec
     * list from a timed encode test.
     */
    private boolean Init()
    {
        boolean ret = false;
        String localIP = "";

        if(m_LocalIPArray.isEmpty()){
            Log.d("libnav", "[SipService] Init: localIPArray is empty, network failed!!");
            return false;
        }else{
            localIP = m_LocalIPArray.get(0);
            m_LocalIPArray.remove(0);
        }

        if(m_user.length() == 0 || localIP.length() == 0 || s_ServerAddr.length() == 0)
        {
            Log.d("libnav", "SipUA Init failed: profile empty");
            return false;
        }

        // The password may be empty; only the user, local address and server are checked.
        UASetProfile(m_user, m_password, localIP, s_ServerAddr, m_serverPort);

        //initial ua
        String strEvt = UAInit();
        if (strEvt.equals("CallManager initKeyStore  failed"))
        {
            Log.d("libnav", "Init failed: " + strEvt);
            return ret;
        }

        // Averages five runs with integer division. Example: runs of 30, 50, 45, 40 and 36 ms add
        // up to 201, and 201 / 5 = 40.
        int totalTime = 0;
        for(int i=0; i<5; i++){
            totalTime += m_wavInOut.testG729();
        }
        totalTime /= 5;
        Log.d("WavIO", "Test G729 encode time = " + totalTime);
        // The limit is exclusive, so an average of exactly 40 still selects the three-entry list
        // headed by 18. At 41 the two-entry list of 0 and 8 is used.
        if(totalTime > 40){
            int[] codecArray = new int[2];
            codecArray[0] = 0;
            codecArray[1] = 8;
            //disable G729 since averaged time bigger than 40 ms
            UASetAudioCodec(codecArray);
        }else{
            int[] codecArray = new int[3];
            codecArray[0] = 18;
            codecArray[1] = 0;
            codecArray[2] = 8;
            UASetAudioCodec(codecArray);
        }

        mIsInitialized = true;	//set flag
        ret = true;
        Log.d("libnav", "SIipUA Init successfully!!");
        return ret;
    }

    /**
     * Same steps as Init, but it skips the encode test and does not call UASetAudioCodec;
     * ProcessEvt uses it on a registration time-out once Init has succeeded.
     */
    private boolean reInit()
    {
        boolean ret = false;
        String localIP = "";

        if(m_LocalIPArray.isEmpty()){
            Log.d("libnav", "[SipService] reInit: localIPArray is empty, network failed!!");
            return ret;
        }else{
            localIP = m_LocalIPArray.get(0);
            m_LocalIPArray.remove(0);
        }
        if(m_user.length() == 0 || localIP.length() == 0 || s_ServerAddr.length() == 0)
        {
            Log.d("libnav", "SipUA reInit failed: localIP empty");
            return ret;
        }

        UASetProfile(m_user, m_password, localIP, s_ServerAddr, m_serverPort);

        //initial ua
        String strEvt = UAInit();
        if (strEvt.equals("CallManager initKeyStore  failed"))
        {
            Log.d("libnav", "Init failed: " + strEvt);
            return ret;
        }
        mIsInitialized = true;	//set flag
        ret = true;
        Log.d("libnav", "[SipService] reInit successfully!!");
        return ret;
    }

    /**
     * Sends the user info as "<Android release>;device=<model with spaces replaced by
     * underscores>", for example "14;device=Model_X". Returns false when the service is inactive
     * or when the native side returns the exact failure text.
     */
    public boolean Register()
    {
        boolean res = false;
        if(isActive)	 //prevent exception while destroy
        {
            String deviceName = new String(android.os.Build.MODEL);
            deviceName = deviceName.replace(' ', '_');
            Log.d("TestUI", "[SipService] Register: deviceName=" +	deviceName );
            String strUserInfo = android.os.Build.VERSION.RELEASE + ";device=" + deviceName;
            String strEvt = UARegister(strUserInfo);
            if (strEvt.equals("CallManager Register  failed"))
            {
                return res;
            }
            Log.d("libnav", "SipUA Register Successfully : " + strEvt);
            res = true;
        }
        return res;
    }

    /**
     * Builds the same user info as Register but skips the isActive check, because onDestroy calls
     * it before clearing that flag.
     */
    public boolean Unregister()
    {
        boolean res = false;
        String deviceName = new String(android.os.Build.MODEL);
        deviceName = deviceName.replace(' ', '_');
        Log.d("TestUI", "[SipService] Register: deviceName=" +	deviceName );
        String strUserInfo = android.os.Build.VERSION.RELEASE + ";device=" + deviceName;
        String strEvt = UAUnregister(strUserInfo);
        if (strEvt.equals("CallManager UAUnregister  failed"))
        {
            return res;
        }
        Log.d("libnav", "SipUA UAUnregister Successfully : " + strEvt);
        res = true;
        return res;
    }

    /**
     * Dials only when the last event was a disconnect or a completed registration, and only for a
     * non-empty user part. Example: ruri "1001" with server "host" and port 5060 gives
     * "sip:1001@host:5060".
     */
    public boolean MakeCall(String ruri)
    {
        boolean res = false;
        switch(mUAEvent)
        {
            case UAEvent.UAE_DISCONNECTED:
            case UAEvent.UAE_REGISTRATIONDONE:
                if(ruri.length() == 0) return res;
                String strDialURI = "sip:" + ruri + "@" + s_ServerAddr+":"+m_serverPort;
                String strEvt = UAMakeCall(strDialURI);
                if (strEvt.equals("CallManager Make call  failed"))
                {
                    return res;
                }
                Log.d("libnav", "SipUA MakeCall Successfully : " + strEvt);
                res = true;
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Returns false only when the native side returns its exact failure text; this also holds for
     * CancelCall, RejectCall and DropCall below.
     */
    public boolean AnswerCall()
    {
        boolean res = false;
        String strEvt = UAAnswerCall();
        if (strEvt.equals("CallManager Accept Call  failed"))
        {
            return res;
        }
        Log.d("libnav", "SipUA AnswerCall Successfully : " + strEvt);
        res = true;
        return res;
    }

    public boolean CancelCall()
    {
        boolean res = false;
        String strEvt = UACancelCall();
        if (strEvt.equals("CallManager Cancel Call  failed"))
        {
            return res;
        }
        Log.d("libnav", "SipUA CancelCall Successfully : " + strEvt);
        res = true;
        return res;
    }

    public boolean RejectCall()
    {
        boolean res = false;
        String strEvt = UARejectCall();
        if (strEvt.equals("CallManager Reject Call  failed"))
        {
            return res;
        }
        Log.d("libnav", "SipUA RejectCall Successfully : " + strEvt);
        res = true;
        return res;
    }

    public boolean DropCall()
    {
        boolean res = false;
        String strEvt = UADropCall();
        if (strEvt.equals("CallManager Disconnect Call  failed"))
        {
            return res;
        }
        Log.d("libnav", "SipUA RejectCall Successfully : " + strEvt);
        res = true;
        return res;
    }


    /**
     * Filters the event, updates state in its case, then posts the code (or UAE_NETWORKFAILED in
     * its place) to sipEventHandler. Only the two early returns skip the post.
     */
    public static void ProcessEvt(int evt)
    {
        int state = evt;

        Log.d("TestUI", "[SipService] ProcessEvt: event=" + evt		+ ", callHandle=" + s_UAControl.GetEventCallHandle());
        // A disconnect for a handle other than mActiveCall is dropped entirely and is never
        // broadcast.
        if( (evt == UAEvent.UAE_DISCONNECTED) && (s_UAControl.GetEventCallHandle() != s_UAControl.mActiveCall) )
            return;

        //event 41 and repeated call states are ignored
        if(  evt == 41 || evt ==s_UAControl.CallState   )
            return;

        // RTP-connected and registration events never set CallState, so repeats of them pass the
        // repeat filter above.
        switch(evt)
        {
            // Stores the outgoing call's handle so that later RTP and disconnect events can be
            // matched to it.
            case UAEvent.UAE_DIALING:
                //here record call handle for RTPConnected event matching
                s_UAControl.mActiveCall = s_UAControl.GetEventCallHandle();
                s_UAControl.CallState = state;
                mUAEvent = UAEvent.UAE_DIALING;
                mStrParam = s_UAControl.GetEventMsg();
                Log.d("TestUI", "[SipService] ProcessEvt: UAE_DIALING, GetEventMsg=" + s_UAControl.GetEventMsg());
                break;
            case UAEvent.UAE_PROCEEDING:
                s_UAControl.CallState = state;
                mUAEvent = UAEvent.UAE_PROCEEDING;
                mStrParam = s_UAControl.GetEventMsg();
                break;
            case UAEvent.UAE_ALERTING:
                // Stores the incoming call's handle so that a later disconnect can be matched to
                // it.
                s_UAControl.mActiveCall = s_UAControl.GetEventCallHandle();
                Log.d("libnav", "[SipUA] ProcessEvt: UAE_ALERTING, call=" + s_UAControl.GetEventCallHandle() );
                s_UAControl.CallState = state;
                mUAEvent = UAEvent.UAE_ALERTING;
                mStrParam = s_UAControl.GetEventMsg();
                break;
            case UAEvent.UAE_RINGBACK:
                s_UAControl.CallState = state;
                mUAEvent = UAEvent.UAE_RINGBACK;
                mStrParam = s_UAControl.GetEventMsg();
                break;
            case UAEvent.UAE_CONNECTED:
                s_UAControl.CallState = state;
                mUAEvent = UAEvent.UAE_CONNECTED;
                mStrParam = s_UAControl.GetEventMsg();
                break;
            // Takes the remote host as the text after the first '@' and before the next ':'. For
            // "sip:1001@host:5060" that is "host"; without a ':' after the '@', the rest of the
            // text is used. Audio does not start again while it is already running.
            case UAEvent.UAE_RTPCONNECTED:
                Log.d("WavIO", "RTP peer connected : " + s_UAControl.GetEventCallHandle());
                if(s_UAControl.m_wavInOut.m_keepRecording == false)
                {
                    String remoteURI = s_UAControl.GetEventMsg();
                    Log.d("WavIO", "remote URI is " + remoteURI);
                    int start = remoteURI.indexOf("@");
                    int end = remoteURI.indexOf(':', start);
                    if(end != -1)
                    {
                        s_UAControl.m_wavInOut.remoteRTPAddr = remoteURI.substring(start+1, end);
                    }else
                    {
                        s_UAControl.m_wavInOut.remoteRTPAddr = remoteURI.substring(start+1);
                    }
                    // If name resolution throws, remoteInetAddr keeps its previous value.
                    try {
                        s_UAControl.m_wavInOut.remoteInetAddr = InetAddress.getByName(s_UAControl.m_wavInOut.remoteRTPAddr);
                    } catch (Exception e) {

                    }
                    //set RTP remote RTP Port
                    s_UAControl.m_wavInOut.remoteRTPPort = s_UAControl.GetRTPRemotePort();
                    s_UAControl.m_wavInOut.codecType = s_UAControl.GetRTPAudioCodec();
                    Log.d("WavIO", "remote address is " + s_UAControl.m_wavInOut.remoteRTPAddr + ":" + s_UAControl.m_wavInOut.remoteRTPPort +	"audio codec = " + s_UAControl.m_wavInOut.codecType);
                    //start recording
                    s_UAControl.m_wavInOut.startRecording();
                }else
                    Log.d("WavIO", "m_wavInOut.startRecording is true!!");

                // Playback starts on its own flag, separately from recording.
                if(s_UAControl.m_wavInOut.m_keepPlaying == false)
                {
                    s_UAControl.m_wavInOut.startPlaying();
                }else
                    Log.d("WavIO", "m_wavInOut.startPlaying is true!!");

                break;
            case UAEvent.UAE_BUSY:
                s_UAControl.CallState = state;
                mUAEvent = UAEvent.UAE_BUSY;
                break;
            // Stops both audio directions and resets mActiveCall to -1, so later disconnects for
            // the old handle are dropped by the first filter.
            case UAEvent.UAE_DISCONNECTED:
                Log.d("libnav", "[SipUA] ProcessEvt: UAE_DISCONNECTED, call=" + s_UAControl.GetEventCallHandle() + ", activeCall = " + s_UAControl.mActiveCall );
                if( s_UAControl.GetEventCallHandle() == s_UAControl.mActiveCall )
                {
                    //stop recording
                    s_UAControl.m_wavInOut.stopRecording();
                    //stop playing
                    s_UAControl.m_wavInOut.stopPlaying();


                    mUAEvent = UAEvent.UAE_DISCONNECTED;
                    mStrParam = s_UAControl.GetEventMsg();

                    //here clear the mActiveCall , this value become -1
                    s_UAControl.mActiveCall = -1;

                    s_UAControl.CallState = state;
                }
                break;
            // Starts the re-registration loop 40 seconds after a successful registration and
            // allows calls.
            case UAEvent.UAE_REGISTRATIONDONE:
                mUAEvent = UAEvent.UAE_REGISTRATIONDONE;

                Log.d("libnav", "[SipService] ProcessEvt: RegisterDone, to do postDelayed");
                // Several pending copies can exist after repeated successes, but each run of
                // RegisterThread removes all of them before posting one again.
                s_UAControl.handler.postDelayed(s_UAControl.RegisterThread, 40 * 1000);
                if(SipServicePtr != null) SipServicePtr.canMakeCall = true;
                break;
            case UAEvent.UAE_REGISTRATIONFAIL:
                mUAEvent = UAEvent.UAE_REGISTRATIONFAIL;
                mStrParam = s_UAControl.GetEventMsg();		//record error status code and reason string, u can get it from intent message
                if(SipServicePtr != null) SipServicePtr.canMakeCall = false;
                break;
            // If addresses remain, it retries with the next one. Otherwise it retries Init until
            // m_RegTimeoutTimes reaches 3, which is three tries at counts 0, 1 and 2. On the
            // fourth time-out the broadcast code becomes UAE_NETWORKFAILED. mUAEvent is not
            // changed here.
            case UAEvent.UAE_REGISTRATIONTIMEOUT:
                if(!s_UAControl.m_LocalIPArray.isEmpty())
                {
                    boolean ret = true;
                    if(s_UAControl.mIsInitialized)
                    {
                        ret = s_UAControl.reInit();
                    }else
                    {
                        ret = s_UAControl.Init();
                    }

                    if(ret == true)
                    {
                        s_UAControl.Register();
                    }
                }else{
                    Log.d("libnav", "[SipService] processEvt: Registration time-out, and all IP address are not work!!");
                    if(s_UAControl.m_RegTimeoutTimes < 3)
                    {
                        Log.d("libnav", "[SipService] processEvt: Reg timeout times=" + s_UAControl.m_RegTimeoutTimes + ", to do Init");
                        boolean ret = s_UAControl.Init();
                        if(ret == true)
                        {
                            s_UAControl.Register();
                        }
                        s_UAControl.m_RegTimeoutTimes++;
                    }else{
                        evt = UAEvent.UAE_NETWORKFAILED;
                    }

                }

                break;
            case UAEvent.UAE_TIMEOUT:
                mUAEvent = UAEvent.UAE_TIMEOUT;
                s_UAControl.CallState = state;
                break;
        }

        // A new Message is built each time, so its what field carries either the original code or
        // its UAE_NETWORKFAILED replacement.
        Message m = new Message();
        m.what = evt;
        if(SipServicePtr != null) SipServicePtr.sipEventHandler.sendMessage(m);
    }

    /**
     * False until a registration completes, and set back to false by a registration failure.
     */
    public boolean CanMakeCall() {
        return canMakeCall;
    }

    private String m_user = "";
    private String m_password = "";

    /**
     * Counts registration time-outs that arrive after the address list has run out.
     */
    int m_RegTimeoutTimes = 0;
    private int m_serverPort = 5060;

    private final IBinder mBinder = new LocalBinder();
    /**
     * Released in onDestroy when a caller has assigned it.
     */
    public WifiManager.WifiLock mWifiLock = null;

    /**
     * Lets clients bound in the same process get this service object directly.
     */
    public class LocalBinder extends Binder
    {
        public SipService getService()
        {
            return SipService.this;
        }
    }

    /**
     * Logs the time every 40 seconds; removing itself before posting keeps one pending copy.
     */
    private Runnable showTime = new Runnable() {
        public void run()
        {
            Log.d("UAThread", new Date().toString());

            handler.removeCallbacks(this);
            handler.postDelayed(this, 40000);
        }
    };
    /**
     * Registers again every 40 seconds while initialized and keeps rescheduling even when not
     * initialized; removing itself before posting keeps one pending copy.
     */
    private Runnable RegisterThread = new Runnable() {
        public void run()
        {
            if(mIsInitialized)
                Register();
            else
                Log.d("libnav", "SipService is not initialized!!");
            handler.removeCallbacks(this);
            handler.postDelayed(this, 40000);
        }
    };

    private boolean canMakeCall = false;


    /**
     * Each call returns a status string, and callers treat only one exact failure text as failure.
     */
    private native String UAInit();
    private native String UASetProfile(String pUser, String pPassword, String pLocalIP,	String pRemoteIP, int pRemotePort);
    private native String UASetAudioCodec(int[] codecArray);
    private native String UARegister(String pUserInfo);
    private native String UAUnregister(String pUserInfo);
    private native String UAMakeCall(String pRemoteURI);
    private native String UAAnswerCall();
    private native String UACancelCall();
    private native String UARejectCall();
    private native String UADropCall();

    /**
     * Read from ProcessEvt for the event being handled: its text, call handle and the RTP port and
     * codec.
     */
    public native String GetEventMsg();
    public native int GetStatusCode();
    public native int GetEventCallHandle();

    public native int GetRTPRemotePort();
    public native int GetRTPAudioCodec();

    /**
     * Watches connectivity changes; registered in onInit and unregistered in onDestroy.
     */
    private ConnectStatusReceiver connreReceiver = new ConnectStatusReceiver();
}

/*
 * Collects a card number, security code and expiry date for one order passed in through the
 * launching Intent, runs a two-step remote payment flow, and hands a JSON result back to the
 * caller. onCreate checks the extras, starts getSK to fetch a session key and pass-through
 * credentials, and builds the form. submit checks the input and calls sendToMPI, which
 * AES-encrypts the purchase detail with that key and posts it. The server answers either with
 * encrypted JSON, which ends the activity, or with an HTML page shown in a WebView dialog whose
 * final JSON triggers sendPostToAuthAndCap. Every exit goes through setResult and finish, and the
 * static client, dialog, thread and WebView fields are shared across instances and released in
 * onDestroy.
 */
package com.midero.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.midero.paypage.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks in onClick. The caller reads the resultJsonStr extra of the result
 * Intent, which is present on success and on failHandler exits but absent when the back button is
 * used.
 */
public class PayPageActivity extends Activity implements View.OnClickListener{
	
	// debug tag
	private static final String ACTIVITY_TAG = "PayPageActivity";
	private static final String ERROR_TAG = "PayPageActivity:Error:";
	
	// 一般頁面代號
	public static final int PayPageGeneral 	= 0;
	// 分期頁面代號
	public static final int PayPageInstallment 	= 1;
	// 紅利頁面代號
	public static final int PayPageBonus 	= 2;
	// 紅利分期頁面代號
	public static final int PayPageBounsANDInstallment 	= 3;
	
	// 字串陣列語言判斷代號
	public static final int LANG_ENGLISH = 0;   
	public static final int LANG_SIMPLE_CHINESE = 1;
	public static final int LANG_TRAD_CHINESE = 2;
	public static final int LANG_JAPANESE = 3;
	
	// 交易類型
	private int m_iPayPageType = -1;
	
	// Year 選單資訊
	private int minYear = 0;
	private int maxYear = 0;
	
	// 月份選單資訊
	private int m_iMonth = -1;
	/**
	 * m_iMonth holds a zero-based index into month, matching Calendar.MONTH, and m_iYear holds a
	 * full calendar year. -1 in either means not yet picked, and submit rejects that.
	 */
	private int m_iYear	 = -1;
	
	// 信用卡號資訊
	private Button m_btnMonth = null;
	private Button m_btnYear = null;
	/**
	 * The four card-number groups. The watchers set in onCreate move focus from each of the first
	 * three to the next once it holds four characters.
	 */
	private EditText et1 = null;
	private EditText et2 = null;
	private EditText et3 = null;
	private EditText et4 = null;
	
	// 月份、年份
	private String[] month = {"1月","2月","3月","4月","5月","6月","7月","8月","9月","10月","11月","12月"};
	/**
	 * Filled in onCreate with 50 labels starting at the current year. yearDialog maps a picked
	 * index back to minYear plus that index.
	 */
	private String[] year  = null;
	
	// session key from store server
	private String m_sessionKey = null;
	
	// merchant ID
	private String m_merchantID = null;

	//新merID
	private String m_new_merID = null;
	
	// terminal ID
	private String m_terminalID = null;
	
	/**
	 * Taken from the session response and forwarded unchanged in every ccdata payload. This class
	 * never reads their contents.
	 */
	private String m_CTKenSK = null;
	private String m_CTKenSKDigest = null;
	
	// order number from store
	private String m_orderNumber = null;
	
	// pan number
	private String m_pan = null;
	
	// CVV
	private String m_CVV = null;
	
	// expDate
	private String m_expDate = null;
	
	// amount
	private String m_amount = null;
	
	// isAutoCap
	private int m_isAutoCap = 0;
	
	// MPay Server Location
	private String MPay_Server_Url = null;
	/**
	 * Endpoint URLs derived from MPay_Server_Url in onCreate. CCLOGIC_LOCATION takes the first
	 * post from sendToMPI and CCAUTH_CAP_LOCATION the second from sendPostToAuthAndCap. The two
	 * result locations are matched exactly in onPageFinished to detect the end of the WebView
	 * flow.
	 */
	private String CCLOGIC_LOCATION = null;
	private String MRI_RESULT_LOCATION = null;
	private String MRI_24_RESULT_LOCATION = null;
	private String CCAUTH_CAP_LOCATION = null;
	
	//交易描述
	private String m_strorderDescription = null;
	
	// 紅利代碼
	private String m_prod_code = null;
	
	// 分期期數
	private String m_installments = null;
	
	// dialog
	Dialog dialog = null;
	
	// verify page 
	WebView verifyPage = null;
    
    // 是否有載入Dialog
    private boolean isShowDialog = false;
    
    // 判斷針對特店的交易是否已經做過一次
    private boolean isEndCheck = false;
    
    // globe html string
    private String globalHTML = null;

    // 判斷網頁是否複載入
    private boolean isEnterLoad  = false;
    
    // progress dialog
    private static ProgressDialog anprogressDialog = null;
    
    // thread
    private static Thread anT1 = null;
    
    // verify page
    private static WebView anwebview = null;
    
    /**
     * Shared with the verification WebViewClient. redirect is set when a navigation starts before
     * the previous load finished, so onPageFinished can skip that intermediate finish.
     */
    boolean loadingFinished = true;
 	boolean redirect = false;
 	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        
        // Resets the order fields first, which also sets m_isAutoCap to -1 until the isAutoCap
        // extra is parsed further down.
        clearParam();
        
        // 確認Bundle轉入資料
        Bundle bundle = this.getIntent().getExtras(); 
       
		// 判斷是否有訂單編號，string
        if( ((bundle.containsKey("lidm")) == false) || (boolIsEmpty(bundle.getString("lidm")) == true) ) {
        	
        	// failHandler sets a canceled result carrying code 0008 and calls finish. Every
        	// required extra below is checked the same way.
        	failHandler( "0008" , "訂單編號不能為空" );
        	
        } 
        m_orderNumber = bundle.getString("lidm");
		
		// 判斷是否有授權總金額，string
        if( ((bundle.containsKey("purchAmt")) == false) || (boolIsEmpty(bundle.getString("purchAmt")) == true) ) {
        	
        	failHandler( "0008" , "授權總金額不能為空" );
        	
        }
        m_amount = bundle.getString("purchAmt");
        
        // 判斷sessionKeyUrl，string
        if( ((bundle.containsKey("sessionKey_URL")) == false) || (boolIsEmpty(bundle.getString("sessionKey_URL")) == true) ) {
        	
        	failHandler( "0008" , "特店Server加密資訊網址不能為空" );
        	
        }
        // The session request is sent before the layout is set. It runs asynchronously, and its
        // progress dialog blocks the form until the key and merchant identifiers arrive or the
        // request fails.
        String SessionURL = bundle.getString("sessionKey_URL");
        
        // getSK from remote server
        getSK(m_orderNumber, m_amount, SessionURL);
        
        // 設置佈局
        setContentView(R.layout.paypage);
        
        // getInt returns a primitive, and boolIsEmpty treats the boxed value as non-empty, so this
        // check fails only when the key is absent.
        if((bundle.containsKey("pageType") == false) || (boolIsEmpty(bundle.getInt("pageType")) == true) ) {
        	
        	failHandler( "0008" , "交易種類不能為空" );
        	
        }
        // 判斷種類
		m_iPayPageType = bundle.getInt("pageType");

		Date now = new Date();
		// Date.getYear counts from 1900, so adding 1900 gives the current calendar year.
		minYear = now.getYear() + 1900;
		maxYear += 50;
		// Fifty selectable years: index 0 is the current year and index 49 is the current year
		// plus 49. Each label is the year followed by the 年 suffix.
		year = new String[50];
		for(int i=0; i<50; i++) {
			year[i] = (minYear + i) + " 年";	
		}
        
        // 設置特店圖片
        if( bundle.getByteArray("storeImage") != null ) {
        	
        	// With image bytes, the bitmap is decoded into the image view and the store-name label
        	// is removed from the frame.
        	FrameLayout framelayout1 = (FrameLayout)findViewById(R.id.framelayout1);
        	ImageView imageview = (ImageView)findViewById(R.id.image_view);
        	TextView textview = (TextView)findViewById(R.id.textView4);
        	
        	byte[] b = (byte[]) bundle.getByteArray("storeImage");
        	Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
        	imageview.setImageBitmap(bmp);
        	
        	framelayout1.removeView(textview);
        	
        } 
        else {
        	
        	// Without image bytes, the image view is removed and the storeName extra is shown in
        	// the label instead.
        	FrameLayout framelayout1 = (FrameLayout)findViewById(R.id.framelayout1);
        	ImageView imageview = (ImageView)findViewById(R.id.image_view);
        	framelayout1.removeView(imageview);
        	
        	TextView textview = (TextView)findViewById(R.id.textView4);
        	textview.setText(bundle.getString("storeName"));
            
        }
        
        // Parser 是否為授權模式
        m_isAutoCap = Integer.parseInt(bundle.getString("isAutoCap"));
        
        // 設置訂單編號資訊
        TextView tv = (TextView)findViewById(R.id.paypage_tv_order_number);
        // The order number and amount are shown as received. The same amount string is what
        // getPurchaseDetail later sends.
        tv.setText(m_orderNumber);
        
        // 設置訂購金額資訊
        TextView tv1 = (TextView)findViewById(R.id.paypage_tv_purchase_amount);
        tv1.setText(m_amount);

        //取得訂單描述
        if( ((bundle.containsKey("orderDescription")) == false) || (boolIsEmpty(bundle.getString("orderDescription")) == true) ){
        	
        	// A missing or empty description becomes an empty string, so the Base64 step in
        	// sendToMPI and sendPostToAuthAndCap has text to encode.
        	m_strorderDescription = "";
        	
        } else{
        	
        	m_strorderDescription = bundle.getString("orderDescription");
        	
        }
        
        // 設置訂單描述
        TextView tv2 = (TextView)findViewById(R.id.paypage_tv_order_description);
        tv2.setText(m_strorderDescription);
        
        // 取得MPay Server Url 地址
        if( ((bundle.containsKey("chinatrust_mpay_server")) == false) || (boolIsEmpty(bundle.getString("chinatrust_mpay_server")) == true) ){
        	
        	failHandler( "0008" , "MPay Server 網址不能為空" );
        	
        }
        
        MPay_Server_Url = bundle.getString("chinatrust_mpay_server");
        // Plain string concatenation, so the base URL must end with a path separator for these
        // page names to form valid URLs.
        CCLOGIC_LOCATION = MPay_Server_Url + "CCLogic.jsp";
        MRI_RESULT_LOCATION = MPay_Server_Url + "MPIResult.jsp";
        MRI_24_RESULT_LOCATION = MPay_Server_Url + "MPI24Result.jsp";
        CCAUTH_CAP_LOCATION = MPay_Server_Url + "CCAuthAndCap.jsp";
        
		// 設置返回按鈕
        ImageButton btnBack = (ImageButton)findViewById(R.id.btnBack);
        // All four controls share onClick, which dispatches on the view id.
        btnBack.setOnClickListener(this);
        
        // 設置月份按鈕
        m_btnMonth =  (Button)findViewById(R.id.paypage_btn_month);
    	m_btnMonth.setOnClickListener(this);
    	
        // 設置年份按鈕
        m_btnYear =  (Button)findViewById(R.id.paypage_btn_year);
        m_btnYear.setOnClickListener(this);
        
       	// 設置送出按鈕
        ImageButton ib = (ImageButton)findViewById(R.id.paypage_ib_submit);
        ib.setOnClickListener(this);
        
        // 指定欄位顯示
        if( m_iPayPageType == PayPageGeneral || PayPageBonus == m_iPayPageType ) {
        	
        	// For general and bonus payments, row 4 is hidden and row 3 takes the row3_03
        	// background. These are also the two types for which getPurchaseDetail sends no
        	// installment value.
        	LinearLayout layout1 = (LinearLayout)findViewById(R.id.paypage_ll_row4);
        	layout1.setVisibility(LinearLayout.GONE);
        	
        	LinearLayout layout2 = (LinearLayout)findViewById(R.id.paypage_ll_row3);
        	layout2.setBackgroundResource(R.drawable.row3_03);
        	
        }
        
        String szTitle = null;
        
        // 設置分期期數
        TextView installments = (TextView)findViewById(R.id.TextView08);
        
        // 判斷分期或紅利，做相關動作
        switch(m_iPayPageType) {
        
        	// default also covers PayPageGeneral and any unknown type. These keep the
        	// general-store title and add no extra fields to the purchase detail.
        	default :
        		
        		szTitle = "一般商店";
        		
        		break;
        		
        	case PayPageInstallment :
        		
        		szTitle = "分期付款";
        		
        		if((bundle.containsKey("installments") == false) || (boolIsEmpty(bundle.getString("installments")) == true) )
                {
                	failHandler( "0008" , "分期期數不能為空" );
                }
        		// The installment count is kept as the string from the extras and sent unchanged
        		// under the installment key.
        		m_installments = bundle.getString("installments");
        		installments.setText(m_installments);
        		
                break;
                
        	case PayPageBonus :
        		
        		szTitle = "紅利折抵";
        		
        		// 判斷是否有紅利代碼
                if((bundle.containsKey("prod_code") == false) || (boolIsEmpty(bundle.getString("prod_code")) == true) )
                {
                	failHandler( "0008" , "紅利代碼不能為空" );
                }
                m_prod_code = bundle.getString("prod_code");

                break;
                
        	case PayPageBounsANDInstallment :
        		
        		szTitle = "紅利分期";

                // 判斷是否有分期期數
                if((bundle.containsKey("installments") == false) || (boolIsEmpty(bundle.getString("installments")) == true) )
                {
                	failHandler( "0008" , "分期期數不能為空" );
                }
                
                // 判斷是否有紅利代碼
                if((bundle.containsKey("prod_code") == false) || (boolIsEmpty(bundle.getString("prod_code")) == true) )
                {
                	failHandler( "0008" , "紅利代碼不能為空" );
                }
                
        		// Both values are required for the combined type, and both go into the purchase
        		// detail.
        		m_installments = bundle.getString("installments");
        		installments.setText(m_installments);
                
                m_prod_code = bundle.getString("prod_code");

                break;
               
        }
        
        // 設置標題
        TextView tvTitle = (TextView)findViewById(R.id.tvTopbarTitle);
        tvTitle.setText(szTitle);
        
        // 設置輸入框
        et1 = (EditText)findViewById(R.id.paypage_et_credit_card_number_1);
        // Auto-advance: once et1 holds four characters, focus moves to et2. et2 and et3 chain the
        // same way, and et4 has no watcher.
        et1.addTextChangedListener(new TextWatcher(){
        	
        	@Override
            public void afterTextChanged(Editable editable) {
            	
            }
        	
        	@Override
            public void beforeTextChanged(CharSequence s, int start,
                    int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            	
            	if(et1.length() == 4)
            		et2.requestFocus();
            }
        });
        
        et2 = (EditText)findViewById(R.id.paypage_et_credit_card_number_2);
        et2.addTextChangedListener(new TextWatcher(){
        	@Override
            public void afterTextChanged(Editable editable) {
            }
        	
        	@Override
            public void beforeTextChanged(CharSequence s, int start,
                    int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            	
            	if(et2.length() == 4)
            		et3.requestFocus();
            }
        });
        
        et3 = (EditText)findViewById(R.id.paypage_et_credit_card_number_3);
        et3.addTextChangedListener(new TextWatcher(){
        	@Override
            public void afterTextChanged(Editable editable) {
            }
        	
        	@Override
            public void beforeTextChanged(CharSequence s, int start,
                    int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            	
            	if(et3.length() == 4)
            		et4.requestFocus();
            }
        });
        
        et4 = (EditText)findViewById(R.id.paypage_et_credit_card_number_4);
        
        // Reusable dialog that sendToMPI later fills with the verification WebView. It is
        // cancelled in onDestroy.
        dialog = new Dialog(this, R.style.dialog);
    
	}
   
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        clearParam();
        
        try {
        	
        	// The static thread, progress dialog and WebView outlive this instance, so they are
        	// released and nulled here. An exception anywhere in this block is swallowed, and the
        	// steps after it are skipped.
        	if(anT1 != null) {
    	        anT1.interrupt();
    	        anT1 = null;
            }
        	
        	if(dialog != null) {
            	dialog.cancel();
            	dialog = null;
            }
            
            if(anprogressDialog != null) {
            	anprogressDialog.cancel();
            	anprogressDialog = null;
            }
            
            // The verification WebView is emptied and destroyed before the static reference is
            // dropped.
            if(anwebview != null) {
            	anwebview.removeAllViews();
            	anwebview.clearHistory();
            	anwebview.clearCache(true);
            	anwebview.clearView();
            	anwebview.destroy();
            	anwebview = null;
            }
            
            // Cancels pending requests tied to this context on the shared static client,
            // interrupting them if they are running.
            client.cancelRequests(this, true);
            
        }catch(Exception e) {
        	
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    public void onClick(View v) {
        
    	// 設置點擊動畫
        Animation anim_btnClick = AnimationUtils.loadAnimation(this, R.anim.btn_click);
        // Every clicked control gets the btn_click animation before the id dispatch.
        v.startAnimation(anim_btnClick);
        
        if(R.id.paypage_btn_month == v.getId())
        {
            monthDialog();
        }
        
        else if(R.id.paypage_btn_year == v.getId())
        {
            yearDialog();
        }
        
        else if(R.id.paypage_ib_submit == v.getId())
        {
            submit();
        }
        
        else if(R.id.btnBack == v.getId())
        {
        	// Back leaves without result data, unlike failHandler, so the caller sees
        	// RESULT_CANCELED with a null Intent.
        	setResult( RESULT_CANCELED );
    		finish();
        }
       
    }
    
    private void submit()
    {
    	
    	// Hides the keyboard using et4's window token, the last field in the auto-advance chain.
    	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et4.getWindowToken(), 0);
    	
    	String szCardNumberString1 = et1.getText().toString();  
        String szCardNumberString2 = et2.getText().toString();
        String szCardNumberString3 = et3.getText().toString();
        String szCardNumberString4 = et4.getText().toString(); 
        
        try{
        	
        	// parseInt rejects empty or non-digit groups, and any exception here shows the
        	// card-number message and returns before the length checks.
        	Integer.parseInt(szCardNumberString1);
        	Integer.parseInt(szCardNumberString2);
        	Integer.parseInt(szCardNumberString3);
        	Integer.parseInt(szCardNumberString4);
        	
        } catch(Exception e) {
        	
        	showMsgConfirm("信用卡卡號輸入錯誤");
        	return;
        	
        }
        
        // 判斷信用卡填寫錯誤
        if( ((szCardNumberString1 == null) || (szCardNumberString1.length() < 4)) || ((szCardNumberString2 == null) || (szCardNumberString2.length() < 4) ) || 
        	((szCardNumberString3 == null) || (szCardNumberString3.length() < 4) ) || ((szCardNumberString4 == null) || (szCardNumberString4.length() < 4) ) ) { // 輸入框長度有問題
        	
        	// Groups shorter than four characters are rejected. getText().toString() does not
        	// return null, so the length test is the one that applies.
        	showMsgConfirm("信用卡卡號輸入錯誤");
	        return;
        }
        
        // 確定信用卡第一碼是否為3,4,5 需做判斷
        if( szCardNumberString1.charAt(0) != '3' && szCardNumberString1.charAt(0) != '4' && szCardNumberString1.charAt(0) != '5'  ) {
        	
        	// Only card numbers whose first digit is 3, 4 or 5 pass. For example, a first group of
        	// 6011 is refused.
        	showMsgConfirm("信用卡卡號輸入錯誤");
	        return;
	        
        }
		
        // 取得CVC2/CVV2
        EditText et = (EditText)findViewById(R.id.paypage_et_cvc2_cvv2);
        // The security code needs at least three characters. Its digits are not checked here.
        String szCvc2Cvv2 = et.getText().toString();
        if( (szCvc2Cvv2 == null) || (szCvc2Cvv2.length() < 3)) {
        	
        	showMsgConfirm("卡片背面後三碼輸入不完全");
	        return;
	        
        }
      
        // 判斷月份 年份有沒有問題
        if (m_iMonth == -1 || m_iYear == -1)
        {
        	showMsgConfirm("有效日期錯誤");
        	return;
            
        }
        else
        {
        	
        	// 判斷有效日期是否正確
            Calendar c = Calendar.getInstance();
            // Calendar.MONTH is zero-based like m_iMonth, so no offset is needed. For example,
            // when the current month index is 5, picking index 5 or lower in the current year is
            // rejected, while any later year passes.
            int monthNow = c.get(Calendar.MONTH);
            int yearNow = c.get(Calendar.YEAR);
            if(m_iMonth <= monthNow && m_iYear == yearNow) {
                showMsgConfirm("有效日期錯誤");
                return;
            }
            
        }
        
        // m_pan joins the four groups and then the security code. getPurchaseDetail sends this
        // whole string under pan.
        m_pan = szCardNumberString1.concat(szCardNumberString2).concat(szCardNumberString3).concat(szCardNumberString4).concat(szCvc2Cvv2);
        m_CVV = szCvc2Cvv2;
        // Expiry is the year followed by a two-digit month. For example, year Y with month index 8
        // gives Y followed by 09.
        m_expDate = String.format("%d%02d", m_iYear, m_iMonth+1);
        try {
        	
        	// Send Data to Remote Server
        	sendToMPI();
        	
        }catch(Exception e) {
        	
        	// Any exception escaping sendToMPI ends the activity with code 0007.
        	failHandler("0007" , "");
        	
        }		
    }
    
    private void monthDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setTitle("請選擇");
        
        // The clicked index, 0 to 11, is stored directly, so it stays aligned with Calendar.MONTH
        // in submit.
        builder.setItems(month, new DialogInterface.OnClickListener(){
        	
            public void onClick(DialogInterface dialog, int item) {
            	
            	try {
            		m_iMonth = item;
                    m_btnMonth.setText(month[item]);
                } catch(Exception e) {
                	
                }
            }
        });
        
        // Cancel keeps any previous selection unchanged.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            
        	public void onClick(DialogInterface dialog, int which) {
                
        	}
        });
        
        AlertDialog alert = builder.create();
        alert.show();
        
    }
    
    private void yearDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setTitle("請選擇");
        
        builder.setItems(year, new DialogInterface.OnClickListener(){
        	
            public void onClick(DialogInterface dialog, int item) {
            	
            	try {
            		
            		// Index to year: with current year Y, item 3 stores Y + 3 and shows the
            		// matching label.
            		m_iYear = minYear + item;
            		m_btnYear.setText(year[item]);
                    
                } catch(Exception e) {
                	
                }
            	
            }
            
        });
        
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
        	
            public void onClick(DialogInterface dialog, int which) {
                
        	}
        });
        
        AlertDialog alert = builder.create();
        alert.show();
        
    }
    
    /**
     * Non-cancelable notice with one confirm button. The validation callers return right after it,
     * leaving the form as entered so the user can correct it.
     */
    private void showMsgConfirm( String result )
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提醒");  
       
        builder.setMessage(result);
        builder.setCancelable(false);
        builder.setPositiveButton("確定", new DialogInterface.OnClickListener()
        {
            // 按下提示框"確定"按鈕时，关闭该提示框
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
            }
        });
        builder.show();
        
    }
    
	/**
	 * Returns null for null or empty input. Otherwise it returns the MD5 class's getMD5ofStr
	 * result, called with iso-8859-1 as the charset argument, and an exception there also yields
	 * null. Callers trim the result, so a null here throws inside their try and ends with code
	 * 0007.
	 */
	public String getHashFromString(String value) {
		
	    String hash = null;
	    
	    if(value == null || value.length() == 0) {
	    	
	    	return null;
	    	
	    }
	    
	    try {
	    	
	        MD5 dm = new MD5();
	        hash = dm.getMD5ofStr(value, "iso-8859-1");
	        return hash;
	        
	    } catch (Exception e) {
	    	
	    }

	    return hash;
	}
	
	/**
	 * Lower-case hex of a byte array, two characters per byte, high nibble first. 0x3F becomes 3f,
	 * and (byte) 0xF0 becomes f0 because each nibble is masked with 0x0F after the shift. Null or
	 * empty input gives null rather than an empty string.
	 */
	private String convertToHex(byte[] data) { 
	
		if( data == null || data.length == 0 )
			return null;
		
		StringBuffer buffer = new StringBuffer(); 
		int halfbyte, two_halfs; 
		for (int i = 0; i < data.length; ++i) { 
		    halfbyte = (data[i] >>> 4) & 0x0F; 
		    two_halfs = 0; 
		    // The do-while body runs exactly twice per byte, once for each nibble, as two_halfs
		    // goes from 0 to 1.
		    do { 
		        if ((halfbyte >= 0) && (halfbyte <= 9)) 
		            buffer.append((char) ('0' + halfbyte)); 
		        else 
		            buffer.append((char) ('a' + (halfbyte - 10))); 
		        halfbyte = data[i] & 0x0F; 
		    } while(two_halfs++ < 1); 
		} 
		return buffer.toString();
		
	} 
	
	/**
	 * Hashes through the MD5 class's getMD5ofStr. Empty input ends the activity with code 0008,
	 * and an exception while hashing ends it with 0002.
	 */
	public String md5(String s) {
		
		if( s == null || s.length() == 0 )
			failHandler("0008", "md5加密失敗");
		
		String md5 = "";
		try {
			MD5 mm = new MD5();
			md5 = mm.getMD5ofStr(s);
		} catch ( Exception e ) {
			failHandler("0002" , "");
		}
		
		return md5;
		
	}
	
	/**
	 * Uses the provider's default mode and padding for the AES transformation. raw must be a valid
	 * AES key length (16, 24 or 32 bytes) or init throws, which the callers turn into code 0007.
	 */
	private byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
	
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(clear);
		
		return encrypted;
		
	}
	
	/**
	 * Builds the JSON plaintext that sendToMPI and sendPostToAuthAndCap encrypt. sendToMPI passes
	 * empty ECI and CAVV. The second step passes the values from the verification page, and a CAVV
	 * of the literal text null, which org.json getString returns for a JSON null, is sent as
	 * empty.
	 */
	public String getPurchaseDetail(String ECI, String CAVV) {
  
		String resultStr = null;
		
		HashMap<String, String> m_purchaseInfo = new HashMap<String, String>();
		m_purchaseInfo.put("pan", m_pan);
		m_purchaseInfo.put("expDate", m_expDate);
		m_purchaseInfo.put("amount", m_amount);
		if(ECI.length() > 0) {
			m_purchaseInfo.put("eci", ECI);
		} else {
			m_purchaseInfo.put("eci", "");
		}
		
		if(CAVV.equals("null") == false && CAVV.length() > 0){
			m_purchaseInfo.put("cavv", CAVV);
		} else {
			m_purchaseInfo.put("cavv", "");
		}
		
		// The installment and prodcode keys are added by page type. An unknown type such as -1
		// matches no case and adds neither.
		switch(m_iPayPageType) {
		
		case PayPageGeneral :
			
			break;
	
		case PayPageInstallment :
			
			m_purchaseInfo.put("installment", m_installments);
			
			break;
			
		case PayPageBonus :
			
			m_purchaseInfo.put("prodcode", m_prod_code);
	
			break;
			
		case PayPageBounsANDInstallment :

			m_purchaseInfo.put("installment", m_installments);
			m_purchaseInfo.put("prodcode", m_prod_code);

			break;
	       
		}
			
		// Built from a HashMap, so the key order in the JSON text is unspecified.
		JSONObject jsonObj = new JSONObject(m_purchaseInfo);
		resultStr = jsonObj.toString();
		
		return resultStr;
		 
	}
	
	// getSession Key
	private static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Posts the order number and amount to the merchant session URL with a 10 s timeout. On
	 * success it fills the session key, both merchant identifiers, the terminal ID and the two
	 * CTKenSK values from the first element of the Content array. Those fields stay null until
	 * this succeeds, and a JSON or network failure ends the activity with 0002 or 0001.
	 */
	public void getSK( String orderNumber, String orderAmount, String sessionURL ) {
		
		
		final ProgressDialog progressDialog = ProgressDialog.show(this, "", "讀取中...", true);
		// Stored in the static field so onDestroy can cancel it if the activity goes away
		// mid-request.
		this.anprogressDialog = progressDialog;
		
		RequestParams params = new RequestParams();
        params.put("orderNumber", orderNumber);
        params.put("orderAmount", orderAmount);
		
		try {
			
			// The timeout is set on the shared client, so each request sets its own value just
			// before posting.
			client.setTimeout(10000);
			client.post(sessionURL, params, new AsyncHttpResponseHandler() {
			    
				@Override
			    public void onSuccess(String response) {
			        
					progressDialog.dismiss();
			        
					try {
						// Expected shape: an object whose Content array holds at least one object
						// carrying every key read below. A missing key or an empty array throws
						// JSONException.
						JSONObject json = new JSONObject(response.trim());
						JSONObject content = json.getJSONArray("Content").getJSONObject(0);
						m_sessionKey = content.getString("SessionKey");
						m_merchantID = content.getString("MerID");
						m_new_merID = content.getString("mID");
						m_terminalID = content.getString("TerminalID");
						m_CTKenSK = content.getString("CTKenSK");
						m_CTKenSKDigest = content.getString("CTKenSKDigest");
					} catch (JSONException e) {
						
						failHandler("0002" , "");
					} 
			        
			    }
			    @Override
			    public void onFinish() {
			    	
			    }
			    @Override
			    public void onFailure(Throwable e, String response) {
			    	
			    	progressDialog.dismiss();
			    	failHandler("0001" , "");
			    	
			    }
			    
			});
			
		}
		catch( Exception e ) { 
			
			progressDialog.dismiss();
			failHandler("0001" , "");
			
		}
		
	}
    
	/**
	 * Sends the first request with empty ECI and CAVV. The purchase detail is AES-encrypted with
	 * the session key, Base64-encoded, and wrapped with merchant data and an MD5 digest of that
	 * Base64 text into a single ccdata form field.
	 */
	public void sendToMPI() {
	
		final ProgressDialog progressDialog = ProgressDialog.show(this, "", "交易驗證中...", true);
		this.anprogressDialog = progressDialog;
		try {
			
			String purchaseInfo = getPurchaseDetail("", "");
			// encrypt
			byte[] sessionKeyData = android.util.Base64.decode(m_sessionKey, android.util.Base64.NO_WRAP);
			byte[] encryptResult = encrypt(sessionKeyData, purchaseInfo.getBytes());
			String encryptResultStr = android.util.Base64.encodeToString(encryptResult, android.util.Base64.NO_WRAP);
			// The description is Base64-encoded from its default-charset bytes, so it travels as
			// ASCII inside the JSON.
			String orderDesc = android.util.Base64.encodeToString( m_strorderDescription.getBytes(), android.util.Base64.NO_WRAP);
			// wCode carries the page type number (0 to 3) and isAutoCap the parsed extra, both as
			// decimal strings.
			String workCode = String.format("%d", m_iPayPageType);
			String _isAutoCAP = String.format("%d", m_isAutoCap);
			
			HashMap<String, String> m_ccData = new HashMap<String, String>();
			m_ccData.put("mID", m_merchantID);
			m_ccData.put("merID", m_new_merID);
			m_ccData.put("tID", m_terminalID);
			m_ccData.put("wCode", workCode);
			m_ccData.put("lidm", m_orderNumber);
			m_ccData.put("isAutoCap", _isAutoCAP);
			m_ccData.put("orderDesc" , orderDesc);
			m_ccData.put("CTKenSK", m_CTKenSK);
			m_ccData.put("CTKenSKDigest", m_CTKenSKDigest);			
			m_ccData.put("Detail", encryptResultStr);
			// The digest is computed over the Base64 text that is sent, not over the raw
			// ciphertext.
			m_ccData.put("Digest", getHashFromString(encryptResultStr).trim());
					
			JSONObject ccData = new JSONObject(m_ccData);
			
			RequestParams params = new RequestParams();
	        params.put("ccdata", ccData.toString());
			
			// Allows up to 180 s, the same span as the WebView watchdog below.
			client.setTimeout(180000);
			client.post(CCLOGIC_LOCATION, params, new AsyncHttpResponseHandler() {
			    
				@Override
			    public void onSuccess(String response) {
			        
			    	response = response.trim();
			    	// A leading brace means a direct JSON result. Anything else is treated as an
			    	// HTML verification page.
			    	if( response.charAt(0) == '{' ) {  // result
			    		
			    		try {
			    			
				    		String result = null;
					    	JSONObject jsonObject = new JSONObject(response);
					    	// MPIEnc is decrypted by AESEncrypt.decrypt with the same session key,
					    	// and newlines are removed before the text is parsed as JSON.
					    	result = AESEncrypt.decrypt(m_sessionKey, jsonObject.getString("MPIEnc")).replace("\n", "");
					    	jsonObject = new JSONObject(result);
					    	String resultCode = jsonObject.getString("resultCode");
				        	
				        	// The condition holds for every non-empty resultCode. The decrypted
				        	// JSON goes back as resultJsonStr with RESULT_OK, leaving the caller
				        	// to read the code.
				        	if( resultCode.equals("00") || resultCode.length() > 0 )
				        	{
				        		Intent i=new Intent();
				        		
				        		Bundle b = new Bundle();
		                        b.putString("resultJsonStr", jsonObject.toString());
		                        i.putExtras(b);
				        		
		                        clearParam();
		                        
				        		setResult( RESULT_OK, i );
				        		finish();
				        		
				        	} else {
				        		
				        		// Reached only when resultCode is an empty string.
				        		failHandler("0003", "Server 驗證產生錯誤" );
				        		
				        	}
				        	
			    		} catch (JSONException e) {

			    			failHandler("0004" , "");
			    		} catch (Exception e){
			    			
			    			failHandler("0004" , "");
			    			
			    		}
				        
			    	} else { // webpage
			    		
			    		// HTML path: the response text is loaded into a freshly inflated WebView,
			    		// which becomes the content of the non-cancelable dialog.
			    		LayoutInflater inflater = LayoutInflater.from(PayPageActivity.this);
			    		View view = inflater.inflate(R.layout.verifywebpage, null);
			    		
			    		WebView verifyPage = (WebView) view.findViewById(R.id.verifyPageWebView);
			    		
			    		// Kept in the static field so onDestroy can destroy it.
			    		PayPageActivity.this.anwebview = verifyPage;
			    		verifyPage.setVisibility(View.VISIBLE);
			    		// JavaScript must stay enabled, because onPageFinished reads the final
			    		// page through a javascript: URL.
			    		verifyPage.getSettings().setJavaScriptEnabled(true);
			    		verifyPage.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			    		verifyPage.getSettings().setSupportMultipleWindows(true);
			    		verifyPage.loadData(response, "text/html", "utf-8");
			    		
			    		dialog.getWindow().setContentView(view);
				        dialog.setCancelable(false);
				        dialog.show();
				        
				        verifyPage.setWebViewClient(new WebViewClient() {
				            
				        	// timeout is cleared when the flow ends normally or with a load error,
				        	// and t1 is the most recent watchdog thread. Both are per-client state
				        	// shared by the callbacks below.
				        	boolean timeout;   
				        	Thread t1 = null;
				        	
				        	// Returns true for every URL it sees, so the WebView never loads them
				        	// itself. After the javascript redirect from onPageFinished, the URL
				        	// text is the result page's HTML wrapped in head tags. It is
				        	// URL-decoded, cut from the first <head>, stripped of markup by
				        	// Html.fromHtml and parsed as JSON.
				        	@Override
				        	public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
				        		
				        		// A navigation that starts while a page is still loading sets
				        		// redirect, so onPageFinished ignores the intermediate finish.
				        		if (!loadingFinished) {
				            		redirect = true;
				            	}
				            	
				        		loadingFinished = false;
				        		
				        		try {
				        			
					                urlString = URLDecoder.decode(urlString, "UTF-8");
					                
					                urlString = urlString.substring(urlString.indexOf("<head>"));
					                Spanned sp = Html.fromHtml(urlString);
					                String jsonStr = sp.toString();
					                
					                try {
					                	
					                	 JSONObject jsonObject = new JSONObject(jsonStr);
					                	 
					                	 // All six keys must exist. A missing one throws
					                	 // JSONException and ends with 0005.
					                	 String errorCode = jsonObject.getString("errorCode");
					                	 String errorMessage = jsonObject.getString("errorMessage");
					                	 String ECI = jsonObject.getString("ECI");
					                	 String CAVV = jsonObject.getString("CAVV");
					                	 String XID = jsonObject.getString("XID");
					                	 String Expiry = jsonObject.getString("Expiry");
					                	 
					                	 if( dialog.isShowing() ) {
					                		 
					                		 // The verification dialog and the current progress
					                		 // dialog are cancelled before the next step shows its
					                		 // own progress dialog.
					                		 closeDialog(dialog, anprogressDialog);
					                		 
					                	 }
					                	 
					                	 // Continues only for errorCode 0 with an ECI of 0, 1, 2,
					                	 // 5, 6 or 7. For example, errorCode 0 with ECI 7
					                	 // proceeds, while ECI 3 or the text null fails with 0003.
					                	 if( errorCode.equals("0") && ECI.equals("null") == false && (ECI.equals("0") || ECI.equals("1") || ECI.equals("2") || ECI.equals("5") || ECI.equals("6") || ECI.equals("7") ) ) {
					                		 
					                		 // 接續下一步驟
					                		 sendPostToAuthAndCap(ECI, CAVV);
					                		 
					                	 } else {
					                		 
					                		 failHandler("0003", "MPI驗證錯誤" );
					                		 
					                	 }		  
					                	 
					                } catch(JSONException e){
					                	
					                	if( dialog.isShowing() ) {
				                		 
			                		 	   closeDialog(dialog, anprogressDialog);
			                		 
				                	    }
					                	
					                	failHandler("0005" , "");
					                }
					            } catch ( UnsupportedEncodingException e ) {
					            	
					            	// UTF-8 is always available on Java platforms, so this catch
					            	// only logs, and the method still returns true.
					            	e.printStackTrace();
					                
					            }
				        		
				        		return true;
				            }
				            
				            // 頁面開始
				            public void onPageStarted(WebView view, String url, Bitmap favicon) {
				            	
				            	super.onPageStarted(view, url, favicon);
				            	// Each page start arms a new 180 s watchdog. If timeout is still
				            	// true when it wakes, it closes both dialogs and fails with 0007.
				            	loadingFinished = false;
				            	
				            	timeout = true;
				            	t1 = new Thread(new Runnable() {
			        	            @Override
			        	            public void run() {
			        	            	
			        	            	try {
			        	            		
			    				    		// An interrupt from the other callbacks cuts this
			    				    		// sleep short. The thread then reads timeout, which
			    				    		// those callbacks set to false, to decide whether to
			    				    		// fail.
			    				    		Thread.sleep(180000);
			        	            		
			        	            	} catch (InterruptedException e) {
			    				    	
			        	            	}
			    				    	
			        	            	if(timeout) {
			        	            		
				        	            	try {
				    	    	            	t1.interrupt();
				    	    	            	t1 = null;
				            	            } catch(Exception e) {
				            	            	
				            	            	// 這裡不處理 目的是為了Thread被中斷
				            	            	
				            	            }
				    	            	 
				    	                	timeout = false;
				    	                	// Runs on the watchdog thread, not on the UI thread.
				    	                	closeDialog(dialog, progressDialog);
				    	                	failHandler( "0007" , "伺服器Timeout" );
				    	                
			        	            }
			            	     
			        	        }
			        	    });
				            	
				            	// Published to the static field so onDestroy can interrupt it.
				            	PayPageActivity.this.anT1 = t1;
			        	        t1.start();
				            	
				            }

				            // A load error stops the watchdog and ends the activity with 0007. The
				            // dialog is left for onDestroy to cancel.
				            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				                
				            	try {
				            		
    	    	                	t1.interrupt();
    	    	                	t1 = null;
				            		
                                } catch(Exception e) {
                                	
                                	// 這裡不處理 目的是為了Thread被中斷
                                	
                                }
				            	
				            	timeout = false;
	    	                	failHandler( "0007" , "伺服器連接失敗" );
				            
	                        }
				            
				            // 頁面結束
				            public void onPageFinished(WebView view, String url) {
				            	
				            	super.onPageFinished(view, url);
				            	
				            	 // loadingFinished becomes true only when no redirect is pending.
				            	 // A finish that follows a redirect just clears the flag.
				            	 if(!redirect){
				            	      loadingFinished = true;
				            	 }

				            	 if(loadingFinished && !redirect){
			                		 
			                		 // Exact match against the two result URLs built in onCreate.
			                		 // Any other finished page only refreshes the static
			                		 // progress-dialog reference.
			                		 if( url.equals(PayPageActivity.this.MRI_RESULT_LOCATION) || url.equals(PayPageActivity.this.MRI_24_RESULT_LOCATION)){
			                			 
			                			 timeout = false;
			                			 
			                			 try {
	                		            	t1.interrupt();
	                		            	t1 = null;
	                		            } catch(Exception e) {
	                		            	// 這裡不處理 目的是為了Thread被中斷
	                		            }
			                			 
			                			 // Navigates to a javascript: URL that sets
			                			 // document.location to the page's inner HTML wrapped in
			                			 // head tags. That navigation reaches
			                			 // shouldOverrideUrlLoading, which parses it as the
			                			 // verification result.
			                			 verifyPage.loadUrl("javascript:document.location='<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>';");
			                			 
			                		 } else {
			                			 
			                			 PayPageActivity.this.anprogressDialog = progressDialog;
			                			 
			                		 }
				            	 } else{
				                	redirect = false;
				            	 }
				            	 
				            }
				            
				            /***
				             * 
				             * 傳送授權與請款 (CCAuthAndCap.jsp)
				             * 
				             */
				            public void sendPostToAuthAndCap(String ECI, String CAVV){
				            	
				            	// Second request, to CCAuthAndCap with a 30 s timeout. The payload
				            	// has the same layout as in sendToMPI, but the encrypted detail
				            	// now includes the verified ECI and CAVV. The decrypted MPIEnc
				            	// JSON is returned with RESULT_OK whatever its contents, and
				            	// decrypt, parse or network errors end with 0006.
				            	final ProgressDialog progressDialog = ProgressDialog.show(PayPageActivity.this, "", "交易認證中...", true);
				        		PayPageActivity.this.anprogressDialog = progressDialog;
				        		
			        			try {
			        				
			        				 String purchaseInfo = getPurchaseDetail(ECI, CAVV);
			        				 
			        				 // encrypt
				        			 byte[] sessionKeyData = android.util.Base64.decode(m_sessionKey, android.util.Base64.NO_WRAP);
									 byte[] encryptResult = encrypt(sessionKeyData, purchaseInfo.getBytes());
									 String encryptResultStr = android.util.Base64.encodeToString(encryptResult, android.util.Base64.NO_WRAP);
									 String workCode = String.format("%d", m_iPayPageType);
									 String _isAutoCAP = String.format("%d", m_isAutoCap);
									 String orderDesc = android.util.Base64.encodeToString( m_strorderDescription.getBytes(), android.util.Base64.NO_WRAP);
				        			
				        			 HashMap<String, String> m_ccData = new HashMap<String, String>();
				        			 m_ccData.put("mID", m_merchantID);
				        			 m_ccData.put("merID", m_new_merID);
				        			 m_ccData.put("tID", m_terminalID);
				        			 m_ccData.put("lidm" , m_orderNumber);
				        			 m_ccData.put("isAutoCap", _isAutoCAP);
				        			 m_ccData.put("wCode", workCode);
				        			 m_ccData.put("orderDesc" , orderDesc);
				        			 m_ccData.put("CTKenSK", m_CTKenSK);
				        			 m_ccData.put("CTKenSKDigest", m_CTKenSKDigest);
				        			 m_ccData.put("Detail", encryptResultStr);
				        			 m_ccData.put("Digest", getHashFromString(encryptResultStr).trim());
				        			
									JSONObject ccData = new JSONObject(m_ccData);
				
			        				RequestParams params = new RequestParams();
			        				params.put("ccdata", ccData.toString());
			        				
			        				client.setTimeout(30000);
									client.post(CCAUTH_CAP_LOCATION, params, new AsyncHttpResponseHandler() {
						                
			    	                	@Override
						                public void onSuccess(String response) {
						                	
						                	JSONObject jsonObject = null;
						                	progressDialog.dismiss();
						                	        	
						                	try {
						                		
						                		jsonObject = new JSONObject(response);
						                    	String result = AESEncrypt.decrypt(m_sessionKey, jsonObject.getString("MPIEnc")).replace("\n", "");
						                    	jsonObject = new JSONObject(result);
						                		
						                	} catch (JSONException e) {

						                		failHandler("0006", "交易驗證程序出現問題" );
						                		return;
						                		
						                	} catch (Exception e){
						                		
						                		failHandler("0006", "交易驗證程序出現問題" );
						                		return;
						                		
						                	}
						                	
						                	Intent i=new Intent();
					                		
					                		Bundle b = new Bundle();
			                                b.putString("resultJsonStr", jsonObject.toString());
			                                i.putExtras(b);
			                
			                                // Order fields are cleared only after the result JSON
			                                // has been copied into the Bundle as a string.
			                                clearParam();
			                                
			                                setResult( RESULT_OK, i );
					                		finish();
						                	
						                }
						
						                
						                
						                @Override
						                public void onFailure(Throwable e, String response)
						                {
						                	progressDialog.dismiss();
			    	                	failHandler("0006", "交易驗證程序出現問題" );
						                }
						            });
			        			 
				        		} catch(Exception e) {
				        			
				        			// Failures while building the second request, such as an unset
				        			// session key, end with 0007.
				        			failHandler("0007" , "" );
				        		}
			        			
			        		}
				        });
				        
			    	}
			    	
			    }
			    
			    @Override
			    public void onFailure(Throwable e, String response)
			    {
			    	// A network or HTTP failure of the first post ends with 0007. The progress
			    	// dialog is not dismissed here, and onDestroy cancels it through the static
			    	// reference.
			    	failHandler("0007" , "伺服器無法連線");
			    }
			    
			    @Override
			    public void onFinish()
			    {
			    	
			    }
			    
			});
			
		} catch(Exception e) {
			
			failHandler("0007" , "");
		}
		
	}
	
	/**
	 * Cancels both dialogs. Neither argument may be null.
	 */
	public static void closeDialog(Dialog dialog, ProgressDialog progressDialog) {
	    
		dialog.cancel();
	    progressDialog.cancel();
		
	}
	
	/**
	 * Ends the activity with RESULT_CANCELED and a resultJsonStr holding resultCode, resultStr and
	 * errstatus 9999, with AuthCode, Lidm, Xid and AuthAmt empty. Codes used in this class: 0001
	 * session request failed, 0002 session parse or hashing error, 0003 verification rejected,
	 * 0004 and 0005 result parsing, 0006 authorisation step, 0007 submission, connection or
	 * timeout, 0008 missing input.
	 */
	public void failHandler(String resultCode , String resultStr) {
		
		 // return fail message
	     Intent i=new Intent();
		 Bundle b = new Bundle();
			
		 try {
			 
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("AuthCode", "");
			jsonObject.put("resultCode",resultCode );
			jsonObject.put("errstatus", 9999);   
			jsonObject.put("resultStr", resultStr);
			jsonObject.put("Lidm", "");
			jsonObject.put("Xid", "");
			jsonObject.put("AuthAmt", "");
			
			b.putString("resultJsonStr", jsonObject.toString());
			i.putExtras(b);
				
	     } catch (Exception JsonException) {
				
				
	     } finally {
				
	    	// finally runs even if building the JSON throws, so the activity always finishes. In
	    	// that case the Intent carries no extras.
	    	clearParam();
			setResult(RESULT_CANCELED , i);
			finish();
				
	     }
	}
	
	/**
	 * Only null or a String equal to the empty string counts as empty. Whitespace counts as
	 * content, and a boxed number never equals an empty string, so it is never empty.
	 */
	public boolean boolIsEmpty( Object obj ) {
		return ( obj == null || obj.equals("") ) ? true : false;
	}
	
	/**
	 * Resets order and routing fields: strings to null, and both the page type and m_isAutoCap to
	 * -1. Called in onCreate, in onDestroy and before every finish that reports a result.
	 */
	public void clearParam() {
		
		m_orderNumber = null;
		m_amount = null;
		m_prod_code = null;
		m_iPayPageType = -1;
		m_isAutoCap = -1;
		m_strorderDescription = null;
		MPay_Server_Url = null;
		m_installments = null;
		
	}
	
}

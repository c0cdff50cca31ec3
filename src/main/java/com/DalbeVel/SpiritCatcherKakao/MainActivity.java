/*
 * Runs the game's single landscape OpenGL activity and serves as a static bridge between the
 * native library loaded at class initialization and Android services: audio, dialogs, wake lock,
 * in-app billing, Kakao login and friends, HTTP requests, storage paths and text rasterizing.
 * onCreate stores the instance in m_this, and most static methods reach the activity through it,
 * so they must not be called before onCreate has run. Calls that touch views or the Kakao client
 * are wrapped in local Runnable classes and posted with runOnUiThread, so they run on the UI
 * thread whichever thread calls them. Results return to native code either through the nativeOn...
 * callbacks or through static fields that native code polls with int getters, where 1 means true
 * and 0 false.
 */
package com.DalbeVel.SpiritCatcherKakao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Process;
import android.os.RemoteException;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.vending.billing.IInAppBillingService;
import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	
	/**
	 * Set at the start of onCreate and not cleared anywhere in this class, so it holds the most
	 * recently created instance; every static bridge method dereferences it.
	 */
	static MainActivity m_this;
	static AssetManager m_assetManager;
	/**
	 * Filled from ApplicationInfo.sourceDir in onCreate; it is first set to "" so it is never null
	 * once onCreate has started.
	 */
	static String m_apkPath;
	
	/**
	 * Static so StartRendering and StopRendering can switch the render mode without an instance.
	 */
	private static DemoGLSurfaceView mGLView;
	
	public static MainActivity GetContext() { return m_this; }
	
	/* 절전방지용 */
	public static PowerManager m_powerManager;
	/**
	 * Created and acquired in onCreate; the Acquire/Release helpers below assume it already
	 * exists.
	 */
	public static PowerManager.WakeLock m_wakeLock;
	/**
	 * Works as a 0/1 flag rather than a counter: AcquireWakeLock only acts at 0 and
	 * ReleaseWakeLock only at 1, so repeated calls never stack holds and a release never runs on a
	 * lock that is not held through these helpers.
	 */
	public static int m_wakeLockCount;
	/**
	 * A second call while the lock is held does nothing; requires onCreate to have created
	 * m_wakeLock, otherwise the first call throws a NullPointerException.
	 */
	public static void AcquireWakeLock() {
		if (m_wakeLockCount == 0) {
			m_wakeLock.acquire();
			m_wakeLockCount = 1;
		}
	}
	/**
	 * Called by the quit paths just before the process is killed; a call when the flag is already
	 * 0 does nothing.
	 */
	public static void ReleaseWakeLock() {
		if (m_wakeLockCount == 1) {
			m_wakeLock.release();
			m_wakeLockCount = 0;
		}
	}

	public MainActivity() {}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		// Assigned before super.onCreate so that any static bridge call made during setup already
		// finds this instance.
		m_this = this;
		super.onCreate(icicle);

	    // Sensor landscape needs API level 9 or later; on older devices the requested orientation
	    // is left unchanged.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
	        //gingerbread check
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	    }
	    
		String packageName = getApplication().getPackageName();
		m_apkPath = "";
		ApplicationInfo appInfo;
		PackageManager packMgmr = getApplication().getPackageManager();
		// Looking up our own package should not fail; if it does, creation is aborted with a
		// RuntimeException because the APK path is needed for assets.
		try {
			appInfo = packMgmr.getApplicationInfo(packageName, 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
		m_apkPath = appInfo.sourceDir;

		RootChecker rootChecker = new RootChecker(getApplicationContext());
		
		// The quit box is only posted to the UI queue, so onCreate keeps going and builds the rest
		// of the activity; the process ends only when the user presses the button.
		if(rootChecker.isRooted()){
			OpenQuitMessageBox("error", "루팅된 기기에서는 실행할 수 없습니다.", "OK");
		}
		
		mGLView = new DemoGLSurfaceView(this);
		setContentView(mGLView);
		
		// Both players live for the activity's lifetime; onDestroy calls end on each.
		m_soundPlayer = new SoundPlayer(this);
		m_musicPlayer = new MusicPlayer(this);
		m_assetManager = getAssets();
		
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// Swaps so width is always the shorter side whatever the current rotation; for example a
		// display reporting 1920 by 1080 is passed on as SetSize(1080, 1920).
		if (width > height) {
			int temp = width;
			width = height;
			height = temp;
		}
		mGLView.SetSize(width, height);
		
		// Initial purchase state: the complete flags are false, so
		// isCompletedToPurchaseFromGooglePlay reports 0, and the response code -1 marks that none
		// has arrived.
		m_isBillingSupported = false;
		m_isPurchasingComplete1 = false;
		m_isPurchasingComplete2 = false;
		m_isPurchasingSentToServer = false;
		m_isPurchasingResponseCode = -1;
		m_nextStartId = 10000;
		m_isPurchasingSucceed = false;
		
		// Binds the Play billing service; the explicit package is set on the intent so it resolves
		// to that single service. m_billingService becomes non-null only later, when
		// onServiceConnected fires, so billing methods need the connection to be complete before
		// they are used.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, m_serviceConnection, Context.BIND_AUTO_CREATE);
		
		// 전원이 켜져있는 상황을 유지
		m_powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		m_wakeLock = m_powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SpiritCatcherKakao");
		// Held from startup so the screen stays bright; the flag is set to 1 so a later
		// AcquireWakeLock does not acquire it twice.
		m_wakeLock.acquire();
		m_wakeLockCount = 1;
		
		// No modal box is open at start, so IsOpenModalMessageBox reports 0.
		m_modalDialog = null;
	}
	
	@Override
	protected void onPause() {
		// Switching to render-when-dirty before pausing the view stops continuous frame requests
		// while the activity is in the background; onResume restores continuous mode before
		// resuming the view.
		super.onPause();
		// Ideally a game should implement onResume() and onPause()
		// to take appropriate action when the activity looses focus
		mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		mGLView.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Ideally a game should implement onResume() and onPause()
		// to take appropriate action when the activity looses focus
		mGLView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		mGLView.onResume();
	}
	@Override
	protected void onDestroy() {
		// Stops the players created in onCreate before the activity goes away.
		m_soundPlayer.end();
		m_musicPlayer.end();
		
		// Releases the billing binding made in onCreate; onServiceDisconnected is not called for
		// an explicit unbind, so m_billingService keeps its last value.
		if (m_serviceConnection != null) {
			unbindService(m_serviceConnection);
		}
		
		super.onDestroy();
	}
	
	static {
		// Runs when the class is first initialized, so the native library is loaded before any
		// native method declared here can be invoked.
		System.loadLibrary("SpiritCatcherKakao");
	}
	
	public static Context GetAppContext() {
		return m_this.getApplicationContext();
	}
	
	public static Context GetAppBaseContext() {
		return m_this.getBaseContext();
	}
	
	/**
	 * Returns the hashCode of the first signing Signature of this package; it returns 0 when there
	 * are no signatures or the package lookup fails.
	 */
	public static int GetAndroidPackageSignature() {
		int returnValue = 0;
		try {
			String packageName = m_this.getApplication().getPackageName();
			Signature[] sigs = m_this.getApplication().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
			if (0 < sigs.length) {
				Signature sig = sigs[0];
				returnValue = sig.hashCode();
			}
		} catch (NameNotFoundException e) {
			
		}
		return returnValue;
	}
	
	/**
	 * Returns the default locale's language code, for example "ko" or "en".
	 */
	public static String GetCurrentLanguage(){
		return Locale.getDefault().getLanguage();
	}
	
	/**
	 * Returns the package's versionName, or "" when the lookup throws NameNotFoundException.
	 */
	public static String GetCurrentVersion() {
		String returnValue = "";
		try {
			String packageName = m_this.getApplication().getPackageManager() != null ? m_this.getApplication().getPackageName() : null;
			/* versionCode / versionName */
			returnValue = m_this.getApplication().getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (NameNotFoundException e) {
			
		}
		return returnValue;
	}
	
	private static SoundPlayer m_soundPlayer;
	/**
	 * Forwards the path to SoundPlayer with false as the second argument and returns its result
	 * unchanged to native code.
	 */
	public static int playSoundPool(String path) {
		return m_soundPlayer.playSound(path, false);
	}
	
	private static MusicPlayer m_musicPlayer;
	/**
	 * Thin wrappers over the MusicPlayer created in onCreate; each one fails with a
	 * NullPointerException if it is called before onCreate.
	 */
	public static void loadMediaPlayer(String path) {
		m_musicPlayer.preloadMusic(path);
	}
	public static void playMediaPlayer(String path) {
		m_musicPlayer.playMusic(path, true);
	}
	public static void pauseMediaPlayer() {
		m_musicPlayer.pauseMusic();
	}
	public static void stopMediaPlayer() {
		m_musicPlayer.stopMusic();
	}
	public static void setMediaPlayerVolume(float volume){
		Log.i(LOG_TAG, "setMediaPlayerVolume " + volume);
		m_musicPlayer.setVolume(volume);
	}

	
    /**
     * Implemented in the native library; onKeyDown calls it for each press of back.
     */
    public static native void nativeOnPressBackButton();
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean returnCode = false;
        switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				nativeOnPressBackButton();
		    	returnCode = true;
				break;
			}
        }
        return returnCode;
    }
	
	/**
	 * Builds the dialog directly rather than posting it, so it must be called on the UI thread. It
	 * shows nothing when the renderer is no longer alive, which keeps a second close prompt from
	 * appearing once shutdown has begun.
	 */
	public static void showCloseDialog( final String title, final String msg,
			final String yesString, final String noString )
	{
		if(DemoRenderer.ms_isAlive) {
			new AlertDialog.Builder(m_this).setTitle(title).setMessage(msg)
					.setPositiveButton(yesString, new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The alive flag is cleared at once; the wake lock release and the
							// process kill then run on the Timer's thread 350 ms later.
							DemoRenderer.ms_isAlive = false;
							class ActivityDestroier extends TimerTask {
								@Override
								public void run() {
									ReleaseWakeLock();
									Process.killProcess(Process.myPid());
								}
							};
							Timer mAutoTimer = new Timer();
							// The negative button has a null listener, so choosing it only
							// dismisses the dialog.
							mAutoTimer.schedule(new ActivityDestroier(), 350);
						}
					}) .setNegativeButton(noString, null).show();
		}
	}
	/**
	 * Fire-and-forget notice: it keeps no state, and its button only dismisses. Posting to the UI
	 * thread lets any thread call it.
	 */
	public static void OpenMessageBox(final String title, final String contents, final String buttonName) {
		class Runnable_OpenMessageBox implements Runnable {
			@Override
			public void run() {
				Builder alertDlg = new AlertDialog.Builder(MainActivity.m_this);
				alertDlg.setTitle(title);
				alertDlg.setMessage(contents);
				alertDlg.setPositiveButton(buttonName, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				});
				AlertDialog aDlg = alertDlg.create();
				aDlg.show();
			}
		}
    	Runnable_OpenMessageBox runnable = new Runnable_OpenMessageBox();
    	m_this.runOnUiThread(runnable);
	}
	/**
	 * Same as OpenMessageBox, except the button ends the app the way showCloseDialog does. It does
	 * not check DemoRenderer.ms_isAlive first.
	 */
	public static void OpenQuitMessageBox(final String title, final String contents, final String buttonName) {
		class Runnable_OpenQuitMessageBox implements Runnable {
			@Override
			public void run() {
				Builder alertDlg = new AlertDialog.Builder(MainActivity.m_this);
				alertDlg.setTitle(title);
				alertDlg.setMessage(contents);
				alertDlg.setPositiveButton(buttonName, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DemoRenderer.ms_isAlive = false;
						class ActivityDestroier extends TimerTask {
							@Override
							public void run() {
								ReleaseWakeLock();
								Process.killProcess(Process.myPid());
							}
						};
						Timer mAutoTimer = new Timer();
						mAutoTimer.schedule(new ActivityDestroier(), 350);
					}
				});
				AlertDialog aDlg = alertDlg.create();
				aDlg.show();
			}
		}
    	Runnable_OpenQuitMessageBox runnable = new Runnable_OpenQuitMessageBox();
    	m_this.runOnUiThread(runnable);
	}
	
	/**
	 * Native code polls IsOpenInputDialog until it returns 0 and then reads GetInputDialogText; OK
	 * stores the typed text, and Cancel, back or a tap outside leave "".
	 */
	public static String m_inputDialogText;
	public static Dialog m_inputDialog;
	public static int IsOpenInputDialog() {
		if (m_inputDialog != null) return 1;
		else return 0;
	}
	public static String GetInputDialogText() {
		return m_inputDialogText;
	}
	/**
	 * The text is reset before posting, so a value left from an earlier dialog is never read as
	 * this dialog's answer.
	 */
	public static void OpenInputDialog(final String title, final String contents, final String okName, final String cancelName) {
		m_inputDialogText = "";
		class Runnable_OpenInputDialog implements Runnable {
			@Override
			public void run() {
				LayoutInflater layoutInflater = (LayoutInflater)m_this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflates input_dialog with the activity's layout_root view as parent; the
				// EditText below is looked up inside this inflated layout.
				View layout = layoutInflater.inflate(R.layout.input_dialog, (ViewGroup)m_this.findViewById(R.id.layout_root));
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(m_this);
				
				alertDialogBuilder.setView(layout);
				// 입력창
				final EditText userInput = (EditText)layout.findViewById(R.id.editTextDialogUserInput);
				// 버튼 활성화
				alertDialogBuilder
					.setCancelable(true)
					.setPositiveButton(okName, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// The text is copied before the dialog is cancelled; cancel() also
							// fires the cancel listener below, which sets m_inputDialog to null
							// too.
							m_inputDialogText = userInput.getText().toString();
							m_inputDialog.cancel();
							m_inputDialog = null;
						}
					})
					.setNegativeButton(cancelName,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Cancel clears the text explicitly, so the poller sees "" for
								// both cancel and back.
								m_inputDialogText = "";
								m_inputDialog.cancel();
								m_inputDialog = null;
							}
						});
				// back or a tap outside closes it as well
				alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						m_inputDialog = null;
					}
				});
				// The title is set on the created dialog rather than on the builder; the field is
				// set before show() so IsOpenInputDialog reports 1 from this point.
				m_inputDialog = alertDialogBuilder.create();
				m_inputDialog.setTitle(title);
				m_inputDialog.show();
			}
		}
    	Runnable_OpenInputDialog runnable = new Runnable_OpenInputDialog();
    	m_this.runOnUiThread(runnable);
	}
	
	/**
	 * Polled by native code the same way as the input dialog: 1 while the box is showing, 0 after
	 * the button, back or a tap outside.
	 */
	public static int IsOpenModalMessageBox() {
		if (m_modalDialog != null) return 1;
		else return 0;
	}
	public static Dialog m_modalDialog;
	/**
	 * Unlike OpenMessageBox, this version records the dialog in m_modalDialog and clears it on the
	 * button and on cancel, so native code can wait for the user to close it.
	 */
	public static void OpenModalMessageBox(final String title, final String contents, final String buttonName) {
		class Runnable_OpenModalMessageBox implements Runnable {
			@Override
			public void run() {
				Builder alertDlg = new AlertDialog.Builder(MainActivity.m_this);
				alertDlg.setTitle(title);
				alertDlg.setMessage(contents);
				alertDlg.setPositiveButton(buttonName, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_modalDialog = null;
					}
				});
				alertDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						m_modalDialog = null;
					}
				});
				m_modalDialog = alertDlg.create();
				m_modalDialog.show();
			}
		}
    	Runnable_OpenModalMessageBox runnable = new Runnable_OpenModalMessageBox();
    	m_this.runOnUiThread(runnable);
	}
	
	/**
	 * Tag used by every Log call in this class.
	 */
	private final static String LOG_TAG = "Moderato"; // aLogCat filter name
	
	/**
	 * Purchase record handed to native code through the IAP_Get... getters;
	 * requestPurchaseToGooglePlay resets all four to "", and IAP_RestoreUnfinishedTransaction or a
	 * successful purchase result fill them.
	 */
	public static String m_purchaseName;
	public static String m_purchaseData;
	public static String m_purchaseSignature;
	public static String m_purchasePayload;
	
	public static IInAppBillingService m_billingService;
	/**
	 * Request code passed to startIntentSenderForResult; onActivityResult uses it to send billing
	 * results to the billing handler instead of Kakao.
	 */
	public static int m_inAppBillingRequestCode = 99099;
	public static boolean m_isBillingSupported;
	/**
	 * Every path in this class sets both complete flags together;
	 * isCompletedToPurchaseFromGooglePlay needs both true, and isSucceedToPurchaseFromGooglePlay
	 * also needs m_isPurchasingSucceed.
	 */
	public static boolean m_isPurchasingComplete1; // 인식한 확인
	public static boolean m_isPurchasingComplete2; // 받은 확인
	public static int m_nextStartId;
	public static boolean m_isPurchasingSentToServer;
	/**
	 * Every reset and failure path in this class stores -1 here;
	 * getPurchaseResponseCodeFromGooglePlay returns it as is.
	 */
	public static int m_isPurchasingResponseCode;
	public static boolean m_isPurchasingSucceed;
	
	/**
	 * m_billingService is non-null only between onServiceConnected and onServiceDisconnected;
	 * every billing call here dereferences it directly.
	 */
	public static ServiceConnection m_serviceConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			m_billingService = null;
		}
		public void onServiceConnected(ComponentName name, IBinder service) {
			m_billingService = IInAppBillingService.Stub.asInterface(service);
		}
	};				
	
	/**
	 * Reads RESPONSE_CODE from the intent's extras. A missing code counts as 0 (OK), an Integer or
	 * a Long is returned as an int, and any other type is logged and also treated as 0. The intent
	 * and its extras must be non-null.
	 */
	int getResponseCodeFromIntent(Intent i) {
        Object respCodeObj = i.getExtras().get("RESPONSE_CODE");
        if (respCodeObj == null) {
            Log.i(LOG_TAG, "Intent with no response code, assuming OK (known issue)");
            return 0;
        }
        if (respCodeObj instanceof Integer) {
            return ((Integer)respCodeObj).intValue();
        }else if (respCodeObj instanceof Long) {
            return (int)((Long)respCodeObj).longValue();
        }else {
            Log.i(LOG_TAG, "Unexpected type for intent response code.");
            Log.i(LOG_TAG, respCodeObj.getClass().getName());
            return 0;			
        }
    }
	
	// Workaround to bug where sometimes response codes come as Long instead of Integer
	public static int getResponseCodeFromBundle(Bundle b) {
        // Same decoding as getResponseCodeFromIntent, applied to a Bundle returned by the billing
        // service; a missing value again counts as 0, meaning OK.
        Object respCodeObj = b.get("RESPONSE_CODE");
        if (respCodeObj == null) {
            Log.i(LOG_TAG, "Bundle with null response code, assuming OK (known issue)");
            return 0;
        }if (respCodeObj instanceof Integer) {
            return ((Integer)respCodeObj).intValue();
        }else if (respCodeObj instanceof Long) {
            return (int)((Long)respCodeObj).longValue();
        }else {
            Log.i(LOG_TAG, "Unexpected type for bundle response code.");
            Log.i(LOG_TAG, respCodeObj.getClass().getName());
            return 0;
        }
	}
	
	// receipt(물품영수증_또는 구매정보 들을 제아하는 함수)
	public static void IAP_RemoveReceipt() {
		try {
			// API version 3 query for the owned "inapp" items; a null continuation token asks for
			// the first page.
			Bundle ownedItems = m_billingService.getPurchases(3, m_this.getPackageName(), "inapp", null);
			int response = getResponseCodeFromBundle(ownedItems);
	
			if (response == 0) {
				ArrayList<String> ownedSkus = ownedItems
						.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String> purchaseDataList = ownedItems
						.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = ownedItems
						.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
	
				// only the first owned purchase is consumed per call
				int i = 0;
				if (i < purchaseDataList.size()) {
					String sku = ownedSkus.get(i);
					String purchaseData = purchaseDataList.get(i);
					String signature = signatureList.get(i);
					
					JSONObject jo = new JSONObject(purchaseData);
					// Uses "token" when it is present and otherwise "purchaseToken"; when neither
					// key exists the token is "".
					String token = jo.optString("token",
							jo.optString("purchaseToken"));
					// A non-zero result is only logged; the item stays owned. JSON and remote
					// errors are swallowed by the catch below.
					response = m_billingService.consumePurchase(3, m_this.getPackageName(), token);
					if (response != 0) {
						Log.i(LOG_TAG, "Failed to consumed sku: " + sku);
					}
				}
			}
			
		}catch (JSONException | RemoteException e) {}
	}
	
	/**
	 * On RESULT_OK with billing response 0 and both purchase extras present, it marks the purchase
	 * complete and succeeded, copies the owned purchase data into the static fields, and consumes
	 * a receipt. It returns true whenever resultCode is OK and the response is 0, and false
	 * otherwise.
	 */
	public boolean handleInAppBillingActivityResult(int requestCode, int resultCode,
			Intent data) {
		int inAppBillingResponse = getResponseCodeFromIntent(data);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		boolean ret = false;
		
		if ((resultCode == RESULT_OK) && (inAppBillingResponse == 0)) {
			if ((purchaseData != null) && (dataSignature != null)) {
				m_isPurchasingComplete1 = true;
				m_isPurchasingComplete2 = true;
				m_isPurchasingSucceed = true;
				

				try {
					Bundle ownedItems = m_billingService.getPurchases(3, m_this.getPackageName(), "inapp", null);
					int response = getResponseCodeFromBundle(ownedItems);
			
					if (response == 0) {
						ArrayList<String> ownedSkus = ownedItems
								.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
						ArrayList<String> purchaseDataList = ownedItems
								.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						ArrayList<String> signatureList = ownedItems
								.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			
						// Every entry overwrites the same two fields, so with several owned
						// purchases the data and signature of the last one are kept.
						for (int i = 0; i < purchaseDataList.size(); ++i) {
							m_purchaseData = purchaseDataList.get(i);
							m_purchaseSignature = signatureList.get(i);
				        
						}
					}
				}
				catch (RemoteException e) {}

				// Consumes the owned item through IAP_RemoveReceipt after its data has been
				// copied, so it can be bought again.
				IAP_RemoveReceipt();
				ret = true;
			}
			else {
				Log.i(LOG_TAG, "BUG: either purchaseData or dataSignature is null.");
				Log.i(LOG_TAG, "Extras: " + data.getExtras().toString());
				ret = true;
			}
		}
		else {
		    if (resultCode == RESULT_OK) {
		        
		        Log.i(LOG_TAG, "Result code was OK but in-app billing response was not OK: " + inAppBillingResponse);
		        
		    } else if (resultCode == RESULT_CANCELED) {
		        
		        Log.i(LOG_TAG, "Purchase canceled - Response: " + inAppBillingResponse);
		        
		    }else {
		
		        Log.i(LOG_TAG, "Purchase failed. Result code: " + Integer.toString(resultCode)+ ". Response: " + inAppBillingResponse);
		        
		    }
		    // Failure, cancel or a non-zero response all end as "complete but not succeeded", so a
		    // native poller stops waiting and sees the failure.
		    m_isPurchasingComplete1 = true;
		    m_isPurchasingComplete2 = true;
		    m_isPurchasingSentToServer = false;
		    m_isPurchasingResponseCode = -1;
		    m_isPurchasingSucceed = false;
		    ret = false;
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super.onActivityResult is not called. Any other request code goes to the Kakao client,
		// but only after kakaoSetKeys has created it; otherwise the result is dropped.
		if (requestCode == m_inAppBillingRequestCode) {
		    handleInAppBillingActivityResult(requestCode, resultCode, data);
		}else if (m_kakao != null) {
			m_kakao.onActivityResult(requestCode, resultCode, data, this, m_kakaoListener);
		}
	}

	/**
	 * Resets all purchase state, then asks the billing service for a buy intent. prepurchaseID
	 * goes in getBuyIntent's developer-payload slot, which IAP_RestoreUnfinishedTransaction later
	 * reads back as "developerPayload". A non-zero response marks the purchase complete and failed
	 * at once; otherwise the Play purchase screen starts, and its result comes back through
	 * onActivityResult with m_inAppBillingRequestCode.
	 */
	public static void requestPurchaseToGooglePlay(final String productName, final String prepurchaseID) {
	    Log.i(LOG_TAG, "requestPurchaseToGooglePlay : " + productName);

	    m_purchaseName = "";
	    m_purchaseData = "";
	    m_purchaseSignature = "";
	    m_purchasePayload = "";
	    m_isPurchasingComplete1 = false;
	    m_isPurchasingComplete2 = false;
	    m_isPurchasingSentToServer = false;
	    m_isPurchasingResponseCode = -1;
	    m_isPurchasingSucceed = false;
	    
	    try {
	        Bundle buyIntentBundle = m_billingService.getBuyIntent(
	            3, m_this.getPackageName(), 
	            productName, "inapp", prepurchaseID);
	        int response = getResponseCodeFromBundle(buyIntentBundle);
	        if (response != 0) {
	            Log.i(LOG_TAG, "!m_billingService.requestPurchase : " + response);
	            m_isPurchasingComplete1 = true;
	            m_isPurchasingComplete2 = true;
	            m_isPurchasingSentToServer = false;
	            m_isPurchasingResponseCode = -1;
	            m_isPurchasingSucceed = false;
	        }else {
		        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
		        
		        // Empty fill-in intent and zero flags: the buy intent is launched exactly as the
		        // billing service built it.
		        m_this.startIntentSenderForResult(pendingIntent.getIntentSender(), m_inAppBillingRequestCode, new Intent(), 0, 0, 0);
		    }
	    }catch (SendIntentException | RemoteException e) {}
	
	}
	
	/**
	 * Native-facing boolean getters return 1 or 0 because the bridge passes ints.
	 */
	public static int isPurchasingSentToServer() {
		if (m_isPurchasingSentToServer) {
			return 1;
		} else {
			return 0;
		}
	}
	
	public static int isCompletedToPurchaseFromGooglePlay() {
	    if (m_isPurchasingComplete1 && m_isPurchasingComplete2) {
	        return 1;
	    } else {
	        return 0;
	    }
	}
	
	public static int isSucceedToPurchaseFromGooglePlay() {
	    if (m_isPurchasingComplete1 && m_isPurchasingComplete2 && m_isPurchasingSucceed) {
	        return 1;
	    } else {
	        return 0;
	    }
	}
	
	public static int getPurchaseResponseCodeFromGooglePlay() {
	    return m_isPurchasingResponseCode;
	}
	
	/**
	 * Returns a constant 0, so native code always sees the store as connected.
	 */
	public static int IsDisconnectedStore() {
		// billing을 사용하기 위해서 구글 스토어와 계속적으로 통신해야 하는 상태를 확인 OK, FAILED
	    return 0;
	}

	public static String IAP_GetPurchaseData() {
		return m_purchaseData;
	}
	public static String IAP_GetSignature() {
		return m_purchaseSignature;
	}
	public static String IAP_GetPurchasePayload() {
		return m_purchasePayload;
	}
	
	/**
	 * Returns 1 when the service lists at least one owned in-app purchase. Any exception,
	 * including a null m_billingService, is caught and gives 0.
	 */
	public static int IAP_IsExistReceipt() {
		int ret = 0;
		try {
			Bundle ownedItems = m_billingService.getPurchases(3, m_this.getPackageName(), "inapp", null);
			int response = getResponseCodeFromBundle(ownedItems);
	
			if (response == 0) {
				ArrayList<String> ownedSkus = ownedItems
						.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String> purchaseDataList = ownedItems
						.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = ownedItems
						.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
	
				if (purchaseDataList.size() > 0) ret = 1;
				
			}
	
		} catch (Exception e) {
			
		}
		return ret;
	}

	/**
	 * Loads only the first owned purchase into the purchase fields and returns 1; it returns 0
	 * when nothing is owned or anything throws. The payload is optString("developerPayload"), so
	 * it is "" when the purchase has none. Nothing is consumed here.
	 */
	public static int IAP_RestoreUnfinishedTransaction() {
	    Log.i(LOG_TAG, "try IAP_RestoreUnfinishedTransaction");
	
	    int ret = 0;
	    
	    try {
	        Bundle ownedItems = m_billingService.getPurchases(3, m_this.getPackageName(), "inapp", null);
	        int response = getResponseCodeFromBundle(ownedItems);
	
	        if (response == 0) {
	            ArrayList<String> ownedSkus = ownedItems
	                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
	            ArrayList<String> purchaseDataList = ownedItems
	                .getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	            ArrayList<String> signatureList = ownedItems
	                .getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
	
	            int index = 0;
	            if (purchaseDataList.size() > 0) {
	                index = 0;
	                String purchaseData = purchaseDataList.get(index);
	                String signature = signatureList.get(index);
	                String sku = ownedSkus.get(index);
	                
	                m_purchaseName = sku;
	                m_purchaseData = purchaseData;
	                m_purchaseSignature = signature;
	                
	                JSONObject jo = new JSONObject(m_purchaseData);
	                String payload = jo.optString("developerPayload");
	                Log.i(LOG_TAG, "payload purchase id is " + payload);
	                m_purchasePayload = payload;
	                ret = 1;
	            }
	        }
	    }catch (Exception e) {
	        Log.i(LOG_TAG, "IAP_RestoreUnfinishedTransaction error " + e.toString());
	    }
	    
	    
	    return ret; 
	}

	/* kakao */
	static Kakao m_kakao = null;
	static KakaoResponseHandler m_kakaoListener;
	public static int kakaoIsReady() {
		if (m_kakao == null) return 0;
		else return 1;
	}
	
	/**
	 * Creates the Kakao client and the shared listener used by kakaoLogin and by onActivityResult.
	 * Both are assigned on the UI thread, after this method returns.
	 */
	public static void kakaoSetKeys(final String clientID, final String clientSecret) {
		class Runnable_kakaoSetKeys implements Runnable {
			@Override
			public void run() {
				m_kakao = KakaoManager.getKakao(m_this, clientID, clientSecret);
				m_kakaoListener = new KakaoResponseHandler(m_this.getApplicationContext()) {
					@Override
					public void onComplete(int responseCode, int httpLikeCode, JSONObject rawData) {
						// On success it hops back to the UI thread, reports the tokens held in
						// m_kakaoAccessToken and m_kakaoRefreshToken to native code, and then
						// requests profile and friends with them.
						m_this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.d(LOG_TAG, "login onResult : SUCCEED");
								nativeOnChangedKakaoTokens(m_kakaoAccessToken, m_kakaoRefreshToken);
								RequestMyKakaoInfoAndFriends(m_kakaoAccessToken, m_kakaoRefreshToken);
							}
						});
					}
					@Override
					public void onError(int responseCode, int httpCode, JSONObject rawData) {
						// Login failure clears native-side tokens and reports error type 1.
						System.out.println("login onResult : FAILED");
						nativeOnChangedKakaoTokens("", "");
						nativeOnKakaoError(1);
					}
				};
			}
		}
		Runnable_kakaoSetKeys runnable = new Runnable_kakaoSetKeys();
		m_this.runOnUiThread(runnable);
	}
	/**
	 * The login result reaches m_kakaoListener; when the SDK uses another activity, that result
	 * comes back through onActivityResult.
	 */
	public static void kakaoLogin() {
		class Runnable_kakaoLogin implements Runnable {
			@Override
			public void run() {
				m_kakao.login(m_this, m_kakaoListener);
			}
		}
		Runnable_kakaoLogin runnable = new Runnable_kakaoLogin();
		m_this.runOnUiThread(runnable);
	}
	public static void kakaoLogout() {
		class Runnable_kakaoLogout implements Runnable {
			@Override
			public void run() {
				// Both outcomes clear the native tokens; only a failed logout also reports error
				// type 1.
				m_kakao.logout(new KakaoResponseHandler(m_this.getApplicationContext()) {
					@Override
					public void onComplete(int responseCode, int httpLikeCode, JSONObject rawData) {
						nativeOnChangedKakaoTokens("", "");
						Log.d(LOG_TAG, "nativeOnChangedKakaoTokens : logout onResult : SUCCEED");
					}
					@Override
					public void onError(int responseCode, int httpCode, JSONObject rawData) {
						nativeOnChangedKakaoTokens("", "");
						nativeOnKakaoError(1);
						Log.i(LOG_TAG, "nativeOnChangedKakaoTokens : logout onResult : FAILED");
					}
				});
			}
		}
		Runnable_kakaoLogout runnable = new Runnable_kakaoLogout();
		m_this.runOnUiThread(runnable);
	}
	public static void kakaoUnregister() {
		class Runnable_kakaoUnregister implements Runnable {
			@Override
			public void run() {
				// Both outcomes clear the native tokens, and neither reports an error to native
				// code.
				m_kakao.unregister(new KakaoResponseHandler(m_this.getApplicationContext()) {
					@Override
					public void onComplete(int responseCode, int httpLikeCode, JSONObject rawData) {
						Log.d(LOG_TAG, "nativeOnChangedKakaoTokens : unregister onResult : SUCCEED");
						nativeOnChangedKakaoTokens("", "");
					}
					@Override
					public void onError(int responseCode, int httpCode, JSONObject rawData) {
						Log.i(LOG_TAG, "nativeOnChangedKakaoTokens : unregister onResult : FAILED");
						nativeOnChangedKakaoTokens("", "");
					}
				});
			}
		}
		Runnable_kakaoUnregister runnable = new Runnable_kakaoUnregister();
		m_this.runOnUiThread(runnable);
	}
	/**
	 * The body is empty, so this call has no effect.
	 */
	public static void kakaoSendMessage(String userID, String message) {
	}
	/**
	 * The arguments are copied into the runnable with setData because a local class can only read
	 * captured locals that are final, or effectively final from Java 8. Success reports 0 to
	 * nativeOnSucceedToSendMessage and failure reports the SDK's second error argument, so any
	 * non-zero value means failure.
	 */
	public static void KakaoSendTemplateMessage(String templateId, String userID, String senderName) {
		class Runnable_RequestSendKakaoTemplateMessage implements Runnable {
			private String m_templateID;
			private String m_userID;
			private String m_senderName;
			public Runnable_RequestSendKakaoTemplateMessage() {
			}
			public void setData(String _templateID, String _userID, String _senderName) {
				m_templateID = _templateID;
				m_userID = _userID;
				m_senderName = _senderName;
			}
			@Override
			public void run() {
				HashMap<String, Object> linkMessageMetaInfo = new HashMap<String, Object>();
				linkMessageMetaInfo.put("sender_name", m_senderName);
				m_kakao.sendLinkMessage(m_this, new KakaoResponseHandler(m_this.getApplicationContext()) {
					@Override
					public void onComplete(int responseCode, int httpLikeCode, JSONObject rawData) {
						nativeOnSucceedToSendMessage(0);
					}
					@Override
					public void onError(int httpStatus, int kakaoStatus, JSONObject rawData) {
						nativeOnSucceedToSendMessage(kakaoStatus);
					}
				}, m_userID, m_templateID, linkMessageMetaInfo);
			}
		}
		Runnable_RequestSendKakaoTemplateMessage runnable = new Runnable_RequestSendKakaoTemplateMessage();
		runnable.setData(templateId, userID, senderName);
		m_this.runOnUiThread(runnable);
	}
	/**
	 * The banner and payment hooks have empty bodies; kakaoClickBanner always returns 0.
	 */
	public static void kakaoSendPaymentInfo(String platform, String currency, float amount) {
	}
	public static void kakaoCheckBanner() {
	}
	public static int kakaoClickBanner() {
		return 0;
	}
	
	/**
	 * Written only by RequestMyKakaoInfoAndFriends; the login success handler reads them.
	 */
	public static String m_kakaoAccessToken;
	public static String m_kakaoRefreshToken;
	
	/**
	 * Stores the tokens and hands them to the client on the calling thread, then posts the friends
	 * request. Each friend in app_friends_info is reported with isAppUser true and each in
	 * friends_info with false, in that order. The local user's own info is requested only after
	 * the friends call succeeds.
	 */
	public static void RequestMyKakaoInfoAndFriends(String accessToken, String refreshToken) {
		
		m_kakaoAccessToken = accessToken;
		m_kakaoRefreshToken = refreshToken;
		
		m_kakao.setTokens(accessToken, refreshToken);
		
		class Runnable_RequestMyKakaoInfoAndFriends implements Runnable {
			public Runnable_RequestMyKakaoInfoAndFriends() {
			}
			@Override
			public void run() {
				m_kakao.friends(new KakaoResponseHandler(m_this.getApplicationContext()) {
					@Override
					public void onComplete(final int responseCode, final int httpLikeCode, final JSONObject rawData) {
						JSONArray appFriendArray = rawData.optJSONArray("app_friends_info");
						JSONArray friendArray = rawData.optJSONArray("friends_info");
						
						int i, n;
						n = appFriendArray.length();
						for (i = 0; i < n; i++) {
							JSONObject frienData = appFriendArray.optJSONObject(i);
							if (frienData != null) {
								// optString turns a JSON boolean into its text, so message_blocked
								// counts as blocked whether it is sent as true or as "true".
								nativeOnAddKakaoFriend(frienData.optString("user_id"), frienData.optString("nickname"), frienData.optString("friend_nickname"), frienData.optString("profile_image_url"), "true".equals(frienData.optString("message_blocked")), true);
							}
						}
						n = friendArray.length();
						for (i = 0; i < n; i++) {
							JSONObject frienData = friendArray.optJSONObject(i);
							if (frienData != null) {
								nativeOnAddKakaoFriend(frienData.optString("user_id"), frienData.optString("nickname"), frienData.optString("friend_nickname"), frienData.optString("profile_image_url"), "true".equals(frienData.optString("message_blocked")), false);
							}
						}
						
						m_kakao.localUser(new KakaoResponseHandler(m_this.getApplicationContext()) {
							@Override
							public void onComplete(final int responseCode, final int httpLikeCode, final JSONObject rawData) {
								nativeOnReceiveMyInfo(rawData.optString("user_id"), rawData.optString("nickname"), rawData.optString("profile_image_url"), "true".equals(rawData.optString("message_blocked")));
							}
							@Override
							public void onError(int httpStatus, int kakaoStatus, JSONObject rawData) {
								// Status -400 clears the native tokens so native code can ask for
								// a new login; every error path here reports error type 1.
								if (kakaoStatus == -400) {
									nativeOnChangedKakaoTokens("", "");
								}
								nativeOnKakaoError(1);
							}
						});
					}
					@Override
					public void onError(int httpStatus, int kakaoStatus, JSONObject rawData) {
						if (kakaoStatus == -400) {
							nativeOnChangedKakaoTokens("", "");
						}
						System.out.println("friends onResult : FAILED");
						nativeOnKakaoError(1);
					}
				});
			}
		}
		Runnable runnable = new Runnable_RequestMyKakaoInfoAndFriends();
		m_this.runOnUiThread(runnable);
	}
	
	
	/* Cashslide */
	public static void LoginCashslide(String appID) {
	}
	
	/**
	 * Opens the account's profile page with ACTION_VIEW for whatever app handles web links; userID
	 * is not used.
	 */
	public static void OpenTwitter(int userID, String twitterID) {

		String url = "http://www.twitter.com/" + twitterID;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		m_this.startActivity(intent);
		
	}
	
	public static void OpenFacebook(String url) {
		
		try {
			// getPackageInfo throws when the app is not installed, which sends control to the web
			// fallback; an exception from the first startActivity falls through to the web page
			// too.
			m_this.getApplication().getPackageManager().getPackageInfo("com.facebook.katana", 0);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + url));
			m_this.startActivity(intent);
		}
		catch (Exception e) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/" + url));
			m_this.startActivity(intent);
		}
	}
	
	public static void OpenURL(String url) {

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		m_this.startActivity(intent);
		
	}
	/**
	 * URLActivity reads its page address and back-button label from static fields, so they are set
	 * before the activity starts; title is not passed on.
	 */
	public static void OpenURLByPage(String title, String disableButton, String url) {
		URLActivity.m_url = url;
		URLActivity.m_backButtonName = disableButton;
		Intent URLIntent = new Intent(m_this, URLActivity.class);
		m_this.startActivity(URLIntent);
	}
	
	public static native void nativeOnReceivedHttpRequest(int handle, String str, int responseCode);
	public static native void nativeOnFailedToReceiveHttpRequest(int handle);
	/**
	 * The handle is passed through unchanged to HttpRequester so native code can match the reply
	 * to its request. The requester is built and executed on the UI thread.
	 */
	public static void RequestGET(String address, int handle) {
		class Runnable_RequestGET implements Runnable {
			private int m_handle;
			private String m_address;
			public Runnable_RequestGET() {
			}
			public void setData(String _address, int _handle) {
				m_address = _address;
				m_handle = _handle;
			}
			@Override
			public  void run() {
				HttpRequester httpRequester = new HttpRequester();
				httpRequester.SetGET(m_handle, m_address);
				httpRequester.execute();
			}
		}
		Runnable_RequestGET runnable = new Runnable_RequestGET();
		runnable.setData(address, handle);
    	m_this.runOnUiThread(runnable);
		
	}
	
	/**
	 * Same pattern as RequestGET, with the JSON body passed through as a string.
	 */
	public static void RequestPOST(int handle, String address, String jsonData) {
		class Runnable_RequestPOST implements Runnable {
			private int m_handle;
			private String m_address;
			private String m_data;
			public Runnable_RequestPOST() {
			}
			public void setData(int _handle, String _address, String _data) {
				m_address = _address;
				m_data = _data;
				m_handle = _handle;
			}
			@Override
			public  void run() {
				HttpRequester httpRequester = new HttpRequester();
				httpRequester.SetPOST(m_handle, m_address, m_data);
				httpRequester.execute();
			}
		}
		Runnable_RequestPOST runnable = new Runnable_RequestPOST();
		runnable.setData(handle, address, jsonData);
    	m_this.runOnUiThread(runnable);
	}
	
	/**
	 * Same pattern, with the target local file name passed to HttpRequester.SetDownload.
	 */
	public static void RequestDownload(int handle, String url, String localFile) {
    	class Runnable_RequestDownload implements Runnable {
			private int m_handle;
			private String m_address;
			private String m_filename;
			public Runnable_RequestDownload() {
			}
			public void setData(int _handle, String _address, String _filename) {
				m_address = _address;
				m_filename = _filename;
				m_handle = _handle;
			}
			@Override
			public  void run() {
				HttpRequester httpRequester = new HttpRequester();
				httpRequester.SetDownload(m_handle, m_address, m_filename);
				httpRequester.execute();
			}
		}
    	Runnable_RequestDownload runnable = new Runnable_RequestDownload();
    	runnable.setData(handle, url, localFile);
    	m_this.runOnUiThread(runnable);
		
	}
	
	/**
	 * Forwards the checksum flag, the expected checksum string and the extra parameter unchanged;
	 * this class does no checking itself.
	 */
	public static void RequestDownloadBinary(int handle, String url, String localFile, int needToCheckChecksum, String checksumString, String additionalParam) {
    	class Runnable_RequestDownloadBinary implements Runnable {
			private int m_handle;
			private String m_address;
			private String m_filename;
			private int m_needToCheckChecksum;
			private String m_checksumString;
			private String m_additionalParam;
			public Runnable_RequestDownloadBinary() {
			}
			public void setData(int _handle, String _address, String _filename, int needToCheckChecksum, String checksumString, String additionalParam) {
				m_address = _address;
				m_filename = _filename;
				m_handle = _handle;
				
				m_needToCheckChecksum = needToCheckChecksum;
				m_checksumString = checksumString;
				m_additionalParam = additionalParam;
			}
			@Override
			public  void run() {
				HttpRequester httpRequester = new HttpRequester();
				httpRequester.SetDownloadBinary(m_handle, m_address, m_filename, m_needToCheckChecksum, m_checksumString, m_additionalParam);
				httpRequester.execute();
			}
		}
    	Runnable_RequestDownloadBinary runnable = new Runnable_RequestDownloadBinary();
    	runnable.setData(handle, url, localFile, needToCheckChecksum, checksumString, additionalParam);
    	m_this.runOnUiThread(runnable);
		
	}
	
	public static String GetExternalStorageDirectory() {
		// Concatenating with "" turns a null directory, which getExternalCacheDir returns when
		// external storage is unavailable, into the string "null".
		return "" + m_this.getExternalCacheDir();
	}
	public static String GetExternalFileDirectory() {
		return "" + m_this.getExternalFilesDir(null);
	}

	/**
	 * The body is empty; the key is not stored.
	 */
	public static void SetPublicKey(String publicKey) {
	}
	
	/**
	 * StartRendering and StopRendering change only the render mode; onPause and onResume also
	 * pause and resume the GL thread.
	 */
	public static void StartRendering() {
		mGLView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}
	public static void StopRendering() {
		mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	
	/**
	 * Depth-first walk that deletes regular files only; directories, including dir itself, stay in
	 * place, emptied. An exception stops the walk where it happens and is swallowed, so a partial
	 * clear returns silently.
	 */
	public static void _ClearCache(final File dir) {
		File[] subFiles = dir.listFiles();
		try {
			for (int i = 0; i < subFiles.length; ++i) {
				if(subFiles[i].isDirectory())
				{
					_ClearCache(subFiles[i]);
				}
				else
				{
					subFiles[i].delete();
				}
			}
		}
		catch (final Exception e) { }
	}
	public static void ClearCache() {
		final File path = m_this.getExternalCacheDir();
		_ClearCache(path);
	}

	public static int IsExistSDCard() {
		// Only the exact state "mounted" counts, so read-only media ("mounted_ro") gives 0.
		boolean isExistSDCard = Environment.getExternalStorageState().equals("mounted");
		if (isExistSDCard) {
			return 1;
		}
		return 0;
	}

	public static String GetIMEI() {
		// Returns Settings.Secure.ANDROID_ID, not a telephony IMEI, so no phone permission is
		// involved.
		String android_id = Settings.Secure.getString(m_this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		return android_id;
	}
	
	public static String GetReferrer() {
		Context context = GetAppContext();
		// Reads "referrer" from the private "pref" preferences file and returns "" when nothing
		// was stored.
		SharedPreferences sPrefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		String referrer = sPrefs.getString("referrer", "");
		return referrer;
	}

	public static String GetPushToken() {
		Context context = GetAppContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Reads "registration_id" from the default shared preferences and returns "" when no token
		// was saved.
		String pushToken = prefs.getString("registration_id", "");
		return pushToken;
	}

	public static native void nativeOnReceivePushToken(String pushToken);
	
	public static void Vibrate() {
		Vibrator vibs = (Vibrator)m_this.getSystemService(VIBRATOR_SERVICE);
		// Vibrates once for 100 ms.
		vibs.vibrate(100);
	}
	
	/**
	 * Returns the paths as File objects in the same order; an empty array gives an empty result.
	 */
	static File[] createFiles(String[] sfiles) {
		File[] rootingFiles = new File[sfiles.length];
		
		for (int i=0;i<sfiles.length; i++){
			rootingFiles[i] = new File(sfiles[i]);
		}
		
		return rootingFiles;
	}

	/**
	 * Returns true on the first argument that exists as a regular file; directories and null
	 * entries do not count, and an empty argument list returns false.
	 */
	static boolean checkRootingFiles(File... file) {
		boolean result = false;
		for (File f : file) {
			if(f != null && f.exists() && f.isFile()) {
				result = true;
				break;
			} else {
				result = false;
			}
		}
		return result;
	}
	public static final String ROOTING_PATH_1 = "/system/bin/su";
	public static final String ROOTING_PATH_2 = "/system/xbin/su";
	public static final String ROOTING_PATH_3 = "/system/app/SuperUser.apk";
	public static final String ROOTING_PATH_4 = "/data/data/com.noshufou.android.su";
    public final static String ROOT_PATH = "" + Environment.getExternalStorageDirectory();
	/**
	 * Each entry is the fixed path above prefixed with the external storage directory, computed
	 * once at class initialization.
	 */
	public static String[] RootFilesPath = {
		ROOT_PATH + "/system/bin/su", ROOT_PATH + "/system/xbin/su", ROOT_PATH + "/system/app/SuperUser.apk", ROOT_PATH + "/data/data/com.noshufou.android.su"	
	};
	static ArrayList<Map<String, String>> m_metaInfo;
	
	/**
	 * Substring match against each installed application's packageName, then its processName, so
	 * "com.example" also matches "com.example.game". Every entry is logged until the first match;
	 * it returns 1 on a match and 0 otherwise.
	 */
	public static int IsExistApp(String packageName) {
        PackageManager appLauncher = m_this.getApplication().getPackageManager();
        List<ApplicationInfo> appList = appLauncher.getInstalledApplications(0);
        int nSize = appList.size();
        boolean b = false;
        for (int i = 0; i < nSize; ++i) {
			Log.i(LOG_TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> packageName");
        	if (appList.get(i).processName != null) Log.i(LOG_TAG, appList.get(i).processName);
        	if (appList.get(i).packageName != null) Log.i(LOG_TAG, appList.get(i).packageName);
        	
        	if (appList.get(i).packageName.indexOf(packageName) != -1) {
        		b = true;
        		break;
        	}
        	else if (appList.get(i).processName.indexOf(packageName) != -1) {
        		b = true;
        		break;
        	}
        }
        if (b) return 1;
        return 0;
	}

	public static native void nativeOnCreateTextImage(int width, int height, byte[] pixels);
	/**
	 * Renders text in white, bold and anti-aliased into an ARGB_8888 bitmap and passes the raw
	 * pixels to native code, 4 bytes per pixel; a 50 by 20 image gives 4000 bytes. The baseline is
	 * drawn at y = -top, so the font's highest point sits on row 0. Empty text measures 0 wide,
	 * returns 0 and skips the native callback.
	 */
	public static int CreateTextImage(String text, String fontName, int fontSize) {
	        Paint paint = new Paint();
	        paint.setColor(0xffffffff);
	        paint.setTextSize(fontSize);
	        paint.setAntiAlias(true);
	        paint.setTypeface(Typeface.create(fontName, Typeface.BOLD));
	        paint.setTextAlign(Align.LEFT);
	        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
	
	        int width = (int)Math.ceil(paint.measureText(text, 0, text.length()));
	        // Height uses top and bottom, the font's extreme extents, rather than ascent and
	        // descent, so tall accents and deep descenders are not clipped.
	        int height = (int)Math.ceil(fontMetricsInt.bottom - fontMetricsInt.top);

	        if (width > 0 && height > 0) {
	                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	                Canvas canvas = new Canvas(bitmap);
	                canvas.drawText(text, 0, -fontMetricsInt.top, paint);
	                // Copy the bitmap to a pixel array.
	                byte[] pixels = new byte[bitmap.getWidth() * bitmap.getHeight() * 4];
	                ByteBuffer buf = ByteBuffer.wrap(pixels);
	                buf.order(ByteOrder.nativeOrder());
	                bitmap.copyPixelsToBuffer(buf);
	                
	                nativeOnCreateTextImage(bitmap.getWidth(), bitmap.getHeight(), pixels);
	                return 1;
	        } else {
	        	return 0;
	        }
	
	}
	
	/**
	 * Builds the same bold paint and returns descent minus ascent; ascent is negative, so ascent
	 * -28 and descent 7 give 35.
	 */
	public static int GetFontMaxBBox(String fontName, int fontSize) {
	        Paint paint = new Paint();
	        paint.setColor(0xffffffff);
	        paint.setTextSize(fontSize);
	        paint.setAntiAlias(true);
	        paint.setTypeface(Typeface.create(fontName, Typeface.BOLD));
	        paint.setTextAlign(Align.LEFT);
	        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();                                        
	        int height = (int)Math.ceil(fontMetricsInt.descent - fontMetricsInt.ascent);
	        return height;
	}
	
	/**
	 * Distance from the baseline to the font's top, which is the y offset CreateTextImage draws
	 * at.
	 */
	public static int GetFontMaxTop(String fontName, int fontSize) {
	        Paint paint = new Paint();
	        paint.setColor(0xffffffff);
	        paint.setTextSize(fontSize);
	        paint.setAntiAlias(true);
	        paint.setTypeface(Typeface.create(fontName, Typeface.BOLD));
	        paint.setTextAlign(Align.LEFT);
	        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();                                        
	        int height = (int)Math.ceil(-fontMetricsInt.top);
	        return height;
	}
	
	/**
	 * Returns -ascent, the recommended distance above the baseline; it is usually no larger than
	 * GetFontMaxTop.
	 */
	public static int GetFontMaxAscent(String fontName, int fontSize) {
	        Paint paint = new Paint();
	        paint.setColor(0xffffffff);
	        paint.setTextSize(fontSize);
	        paint.setAntiAlias(true);
	        paint.setTypeface(Typeface.create(fontName, Typeface.BOLD));
	        paint.setTextAlign(Align.LEFT);
	        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();                                        
	        int height = (int)Math.ceil(-fontMetricsInt.ascent);
	        return height;
	}
	
	public static void ExitApp() {
		// Kills the process at once, with no delay and no dialog.
		Process.killProcess(Process.myPid());
	}
	
	/**
	 * These analytics hooks have empty bodies, so calls from native code have no effect.
	 */
	public static void GA_SendEvent(String eventCategory, String eventAction, String label, int value) {
		
	}
	
	public static void GA_SendPage(String pageURL) {
		
	}
	
	public static void ADBrix_FirstTimeExperience(String value) {
	}
	public static void ADBrix_FirstTimeExperience2(String value, String param) {
	}

	public static void ADBrix_Retention(String value) {
	}
	public static void ADBrix_Retention2(String value, String param) {
	}
	
	public static void ADBrix_Viral(String value) {
	}
	public static void ADBrix_Viral2(String value, String param) {
	}

	/**
	 * Implemented in the native library; the Kakao, billing and dialog code above calls these to
	 * report results, with "" tokens meaning logged out.
	 */
	public static native void nativeOnChangedKakaoTokens(String accessToken, String refreshToken);
	public static native void nativeOnKakaoError(int errorType);
	public static native void nativeDone();
	public static native void nativeOnCheckedBanner(int checkedID, int isExist);
	public static native void nativeOnReceiveIAPNotifyID(String msgID);
	public static native void nativeOnChangeCouponID(String msgID);
	public static native void nativeOnAddKakaoFriend(String targetID, String nicknameFriend, String nicknameOwn, String imageURL, boolean message_blocked, boolean isAppUser);
	public static native void nativeOnReceiveMyInfo(String targetID, String nickname, String imageURL, boolean message_blocked);
	public static native void nativeOnSucceedToSendMessage(int _succeedType);
	
}

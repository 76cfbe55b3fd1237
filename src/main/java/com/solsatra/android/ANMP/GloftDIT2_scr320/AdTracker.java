package com.solsatra.android.ANMP.GloftDIT2_scr320;

import android.telephony.TelephonyManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Locale;

/**
 * Tracking for in game ads: pings a tracking server once and
 * remembers a successful answer in the "rmsGLTracking" record store.
 *
 */
public class AdTracker {
	/**
	 * the device id of the phone
	 */
	static String deviceId,
		language, country, deviceModel, firmware, lineNumber, carrier;
	/**
	 * Used before init() runs; until then igpVersion is "2.1" and the game fields are empty.
	 */
	private static String gameName="", gameVersion="", igpVersion = "2.1";
	
	/**
	 * Connect timeout for the ping, in milliseconds.
	 */
	static int connectTimeout = 1500;
	
	public static boolean trackingEnabled = false;
	
	/**
	 * expandUrl replaces each #NAME# token, so the template must keep these exact spellings.
	 */
	static String 
	adUrlTemplate = "https://ads.game-studio.example/redir/hdloading.php?game=#GAME#&country=#COUNTRY#&lg=#LANG#&ver=#IGP_VERSION#&device=#DEVICE#&f=#FIRMWARE#&udid=#ID#&g_ver=#VERSION#&line_number=#LINE_NUMBER#&2D=1&carrier=#CARRIER#";
	
	/**
	 * Build the final tracking url
	 * 
	 * @param $url
	 * 	the source url
	 * 
	 * @return the final url 
	 */
	static String expandUrl(String $url)
	{
		final String
		$replaceModel1 = "-------- " + gameName + " " + country + " " + language +
		" " + gameVersion + " " + deviceModel + " " +
		firmware + " " + deviceId + " " + igpVersion + " " + lineNumber,
		
		$replaceModel2 = "-------- " + gameName + " " + country + " " + language +
		" " + gameVersion + " " + deviceModel + " " +
		firmware + " " + deviceId + " " + igpVersion + " " + lineNumber,
		
		$replaceModel3 = "-------- " + gameName + " " + country + " " + language +
		" " + gameVersion + " " + deviceModel + " " +
		firmware + " " + deviceId + " " + igpVersion + " " + lineNumber,
		
		$replaceModel4 = "-------- " + gameName + " " + country + " " + language +
		" " + gameVersion + " " + deviceModel + " " +
		firmware + " " + deviceId + " " + igpVersion + " " + lineNumber;	
		
		// Replacements are literal and hit every occurrence. init() must run first, because
		// String.replace throws NullPointerException on a null replacement.
		$url = $url.replace("#GAME#", gameName);
		$url = $url.replace("#COUNTRY#", country);
		$url = $url.replace("#LANG#", language);
		$url = $url.replace("#VERSION#", gameVersion);
		$url = $url.replace("#DEVICE#", deviceModel);
		$url = $url.replace("#FIRMWARE#", firmware);
		$url = $url.replace("#ID#", deviceId);
		$url = $url.replace("#IGP_VERSION#", igpVersion);
		$url = $url.replace("#LINE_NUMBER#", lineNumber);
		$url = $url.replace("#CARRIER#", carrier);
		
		// Removes every space last, so a value with spaces is joined: a model "Foo Bar" is sent as
		// "FooBar".
		return $url.replace(" ", "");
	}	
	
	static void log(String $text)
	{
	}	
	/**
	 * Initialize static fields of the AdTracker
	 * 
	 * @param $context
	 * 	the context of the application
	 * @param $m
	 * 	the telephony manager
	 */
	public static void init(GameBaseActivity $context,TelephonyManager $m)
	{
		// $m must not be null; all telephony fields are read from it.
		deviceId = $m.getDeviceId();
		Locale 
		$locale = Locale.getDefault();

		language = $locale.getLanguage();
		country  = $locale.getCountry();  

		deviceModel = android.os.Build.MODEL;
		firmware = android.os.Build.VERSION.RELEASE;   
		
		carrier = GameBaseActivity.carrier;
		gameName= GameBaseActivity.gameName;
		gameVersion = GameBaseActivity.VERSION;		
		igpVersion = GameBaseActivity.igpVersion;	
	 
		lineNumber = $m.getLine1Number();
		
		// A missing number is sent as "00", so the url never carries null here.
		if(lineNumber == null) lineNumber = "00";
	}
	
	/**
	 * Starts the ping on a new thread right away and returns without waiting for it.
	 */
	public static void startPing(int argNumberOfSeconds)
	{
		new Thread(new AdPingTask()).start();
	}

	/**
	 * Pings the tracking server in a background thread
	 */
	public static void ping()
	{
		startPing(2);
	}

	/**
	 * Get the status of the tracking for in-game ads
	 * 
	 * @return
	 * 	<b>true</b> if tracking is enabled
	 */
	public static boolean isTrackingEnabled() 
	{
		// Record 1 holds one big-endian int. 1 means a ping was answered with HTTP 200; any other
		// value, no record, or any exception gives false.
		boolean $retVal=false;
		try
		{
			// The second argument creates the store if it does not exist yet.
			RecordStore $store = RecordStore.openRecordStore("rmsGLTracking", true);
			if($store.getNumRecords() > 0)
			{
				byte[] $data = $store.getRecord(1);
				DataInputStream $in = new DataInputStream(new ByteArrayInputStream($data));
				if($in.readInt() == 1)
					$retVal=true;
				else
					$retVal=false;
				$in.close();
			}
			else
			{
				$retVal=false;
			}
			$store.closeRecordStore();
		}
		catch (Exception e)
		{
			String $error = "Er: " + e;
		}
		
		return $retVal;
	}

	/**
	 * Set the status of the tracking for in-game ads
	 * 
	 * @param $isTracking
	 * 	the status of the tracking, stored as
	 * <br> 0 - if tracking is disabled
	 * <br> 1 - if tracking is enabled
	 * 
	 * @return
	 * 	<b>true</b> if success otherwise false
	 */
	public static boolean setTrackingEnabled(boolean $isTracking) 
	{
		try
		{
			int track = 0;
			if($isTracking)
				track = 1;
			else
				track = 0;
			
			RecordStore $store = RecordStore.openRecordStore("rmsGLTracking", true);
			ByteArrayOutputStream $bytes = new ByteArrayOutputStream();
			DataOutputStream $out = new DataOutputStream($bytes);
			$out.writeInt(track);
			byte[] $data = $bytes.toByteArray();
			// Once a record exists it is overwritten, so the store holds a single flag record.
			// This relies on the first added record getting id 1, matching the getRecord(1) read.
			if($store.getNumRecords() > 0)
				$store.setRecord(1, $data, 0, $data.length);
			else
				$store.addRecord($data, 0, $data.length);
			$store.closeRecordStore();
			$bytes.close();
			$out.close();
			return true;
		}
		catch (Exception e)
		{
			String $error = "Er: " + e;
			// Any failure opening or writing the store returns false.
			return false;
		}
	}
}

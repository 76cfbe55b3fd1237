/*
 * Launcher activity that picks a game build by screen width, starts that build's Start activity in
 * the same package, and then closes itself. onCreate shows a long toast, and onStart does the real
 * work: it waits two seconds, reads the default display's metrics and, if the static started flag
 * is clear, sets the flag and launches the entry class that matches widthPixels. The flag is
 * shared by every instance in the process, and onDestroy and results with request codes 1 to 3
 * clear it, so a game is launched again only after it has been reset.
 */
package com.solsatra.android.ANMP.GloftDIT2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

public class GloftMultiple extends Activity {
	
	/**
	 * Every DBG call checks this constant, so setting it to false silences all of this class's
	 * debug output.
	 */
	public static final boolean DEBUG = true;
	/**
	 * Static, so it keeps its value across instances of this activity in the same process and
	 * stops a second launch while it is true.
	 */
	static boolean started = false;
	
	public static String[] HtcG1PhoneList ={"T-Mobile G1","HTC Hero","Eris","LG-P500","MB501","M860","U8230","U8220","GW620","MI1"};
	
	private void showMzwToast() {
		Toast.makeText(this, "最新游戏，访问游戏站www.games-portal.example", Toast.LENGTH_LONG).show();
	}
	
	public static final void DBG(String msg)
	{
		if(DEBUG)
			System.out.println(msg);
	}
	public static String getPhoneName()
	{
		Build msg = new Build();
		return Build.MODEL;
	}
	public static boolean isInList(String[]PhoneList)
	{
		// The loop does not stop at a match: it logs every entry and returns true if any entry
		// exactly equals Build.MODEL (case-sensitive). An empty array gives false.
		boolean inList = false;
		DBG("#### CHECKING PHONE LIST...");
		for(int i=0;i<PhoneList.length;i++)
		{
			DBG("# + "+PhoneList[i]+"[ OK ]");
			if(getPhoneName().compareTo(PhoneList[i])==0)
				inList = true;
		}
		return inList;
	}

	@Override
	public void onActivityResult(int aRequest, int aResult, Intent aData) {
		// Request codes 1, 2 and 3 only clear the started flag, and any other code is ignored.
		switch (aRequest) {
		case 1:
			DBG("APP 1 end!");
			started = false;
			break;
		case 2:
			DBG("APP 2 end!");
			started = false;
			break;
		case 3: 
			DBG("APP 3 end!");
			started = false;
			break;
		}
	}
	
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		showMzwToast();
		super.onCreate(savedInstanceState);
		DBG("MAIN- onCreate");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DBG("MAIN- onDestroy");
		// Clearing the flag here lets the next onStart launch a game again.
		started = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		DBG("MAIN- onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DBG("MAIN- onRestart");
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		DBG("MAIN- onStart");
		
	    // Blocks the calling thread for 2000 ms. An interruption is only printed, and startup goes
	    // on.
	    try
        {
            System.out.println("####### TRY TO SLEEP BEFORE START APP ########");
            long time =2000;
            Thread.sleep(time);
        }
        catch(Exception exception)
        {
            System.out.println("ERR 001: "+exception);
        }
		
		
		// Check the screen width to decide which resolution build to start
		WindowManager lWindowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        Display lDisplay = lWindowManager.getDefaultDisplay();
        DisplayMetrics lDisplayMetrics = new DisplayMetrics();
        lDisplay.getMetrics(lDisplayMetrics);
        DBG ("density: "+lDisplayMetrics.density);
        DBG("heightPixels: "+lDisplayMetrics.heightPixels);
        DBG("scaledDensity: "+lDisplayMetrics.scaledDensity);
        DBG("widthPixels: "+lDisplayMetrics.widthPixels);
        DBG("xdpi: "+lDisplayMetrics.xdpi);
        DBG("ydpi: "+lDisplayMetrics.ydpi);
        
		// When the flag is already set, no activity is launched, but finish() below still runs.
		if (!started) {
			started = true;
			Intent intent = new Intent();
			
			DBG ("PHONE DETECTED: "+getPhoneName()+" [ "+lDisplayMetrics.widthPixels+"x"+lDisplayMetrics.heightPixels+" ] ");

	        // Exact widths 320, 400, 480, 800 and 854 select the matching _scrNNN build. Any other
	        // width goes to default: above 1000 targets "ERR.Start", otherwise (for example 720)
	        // the 800 build. widthPixels follows the current orientation.
	        switch (lDisplayMetrics.widthPixels) 
	        {
	        case 320 :
	        	DBG ("##### USED ACER E110 PHONE LIST #####");
	        	intent.setClassName( getPackageName(), "com.solsatra.android.ANMP.GloftDIT2_scr320.Start" );
	        	break;
	        	
	        case 400 :
	        	DBG ("##### USED GT i5800 PHONE LIST #####");
				intent.setClassName( getPackageName(), "com.solsatra.android.ANMP.GloftDIT2_scr400.Start" );
	        	break;
	        	
	        case 480 :
	        	DBG ("##### USED HTC G1 PHONE LIST #####");
				intent.setClassName( getPackageName(), "com.solsatra.android.ANMP.GloftDIT2_scr480.Start" );
	        	break;
	        	
	        case 800 :
	        	DBG ("##### USED HTC G1 PHONE LIST #####");
				intent.setClassName( getPackageName(), "com.solsatra.android.ANMP.GloftDIT2_scr800.Start" );
	        	break;
	        	
	        case 854:
	        	DBG ("##### USED HTC G1 PHONE LIST #####");
				intent.setClassName( getPackageName(), "com.solsatra.android.ANMP.GloftDIT2_scr854.Start" );
	        	break;
	        	
	        default : 
	        	
	        	if ( lDisplayMetrics.widthPixels> 1000 ) {
	        		DBG ("##### SIZE TOO LAGER #####");
	        		intent.setClassName( getPackageName(), "ERR.Start" );
	        		
	        	} else {
	        		DBG ("##### USED S8000 and center screen #####");
					intent.setClassName( getPackageName(), "com.solsatra.android.ANMP.GloftDIT2_scr800.Start" );
	        	}
	        	break;
	        }
		    
			startActivity(intent);
		}
		// Runs on every onStart, so this launcher never stays on screen.
		finish();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		DBG("MAIN- onStop");
	}
	
	
}

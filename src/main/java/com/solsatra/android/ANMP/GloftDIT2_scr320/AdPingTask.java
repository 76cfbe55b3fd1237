/*
 * Runnable that pings the ad server once, but only when no enabled tracking state is stored yet.
 * It sends a GET to the expanded template URL and saves whether the reply was 200. Errors are
 * logged or printed and never leave run.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * <code>AdPingTask</code> asynchronously pings the ad tracking server
 * unless tracking was already confirmed.
 * 
 * 
 */
final class AdPingTask implements Runnable 
{
	@Override
	public void run() 
	{
		try 
		{
			if(!AdTracker.isTrackingEnabled())
			{
				String $url = AdTracker.expandUrl(AdTracker.adUrlTemplate);
				AdTracker.log("serverURL " + $url);
				HttpURLConnection $url_connection = 
					(HttpURLConnection)(
					(new URL($url)).openConnection());
				try
				{
				
				$url_connection.setConnectTimeout(AdTracker.connectTimeout);
				$url_connection.setRequestMethod("GET");
				$url_connection.setRequestProperty("Connection", "close");
				
				int $status = $url_connection.getResponseCode();
				// Any status other than 200 stores 0, so a later ping will try again.
				AdTracker.setTrackingEnabled($status == HttpURLConnection.HTTP_OK);				
				
				AdTracker.log("response: " + $status);
				}
				finally
				{
					// Runs even when getResponseCode throws, so the connection is always released.
					$url_connection.disconnect();
				}
			}
		}
		catch(UnknownHostException e) 
		{
			// no internet connection available
			AdTracker.log("No internet avaliable");
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}

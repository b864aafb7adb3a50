/*
 * Switches mobile data and Wi-Fi and places calls through two system services. The WifiManager
 * comes from the context, and the ITelephony comes by reflection from TelephonyManager's hidden
 * getITelephony method. Both are fetched once, in the constructor. Every telephony method first
 * checks for a null ITelephony and logs instead of failing. The Wi-Fi methods call wifiManager
 * directly, so release, which drops both references, must be the last call.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

/**
 * Helper class of internal APIs.
 */
public class TelephonyHelper
{
	private Context context;
	private WifiManager wifiManager;
	private ITelephony telephony;
	
	public TelephonyHelper(Context context)
	{
		this.context = context;
		initServices();
	}
	
	private void initServices()
	{
		this.telephony = loadTelephony();
		this.wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	}
	
	private ITelephony loadTelephony()
	{
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		Method getITelephony = null;
		try
		{
		    // If the method cannot be found or opened, getITelephony stays null; the invoke below
		    // then throws, the exception is caught, and null is returned.
		    getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
		    getITelephony.setAccessible(true);
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		
		ITelephony telephony = null;
		try
		{
		    telephony = (ITelephony)getITelephony.invoke(telephonyManager);
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
		
		return telephony;
	}
	
	public void disableData()
	{
		if(telephony == null)
		{
			Logger2.info("TelephonyImpl", "Telephony is NULL");
			return;
		}
		
		try 
		{
			telephony.disableDataConnectivity(context.getPackageName());
		}
		catch (Exception e) 
		{
			Logger2.error("TelephonyImpl", "", e);
		}
	}
	
	public boolean dialNumber(String number)
	{
		if(telephony == null)
		{
			Logger2.info("TelephonyImpl", "Telephony is NULL");
			return false;
		}
		
		// Returns false only when there is no ITelephony or the call throws.
		boolean result = true;
		
		try
		{
			telephony.call(context.getPackageName(), number);
		}
		catch (Exception e) 
		{
			Logger2.error("TelephonyImpl", "", e);
			result = false;
		}
		
		return result;
	}
	
	public void enableData()
	{
		if(telephony == null)
		{
			Logger2.info("TelephonyImpl", "Telephony is NULL");
			return;
		}
		
		try 
		{
			if(telephony.enableDataConnectivity(context.getPackageName()))
			{
				Logger2.info("TelephonyImpl", "Telephony enableDataConnectivity Success");
			}
			else
			{
				Logger2.info("TelephonyImpl", "Telephony enableDataConnectivity Failed");
			}
		}
		catch (Exception e) 
		{
			Logger2.error("TelephonyImpl", "", e);				
		}
	}
	
	public int getDataState()
	{
	    // -1 means there is no ITelephony or a RemoteException occurred. The state is fetched
	    // twice, the first time only for the log.
	    int dataState = -1;
		if(telephony != null)
		{
			try 
			{
			    Logger2.info("TelephonyImpl", "DataConnectionState =" + telephony.getDataState());
                dataState = telephony.getDataState();
			} 
			catch (RemoteException e) 
			{
				e.printStackTrace();
			}
		}
		return dataState;
	}
	
	public void disableWifi()
	{
		wifiManager.setWifiEnabled(false);
	}
	
	public void enableWifi()
	{
		wifiManager.setWifiEnabled(true);
	}
	
	public int getWifiState()
	{
		return wifiManager.getWifiState();
	}
	
	public void release()
	{
		telephony = null;
		wifiManager = null;
	}
}

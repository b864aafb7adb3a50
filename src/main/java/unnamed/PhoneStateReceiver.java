/*
 * Tracks call state from the phone-state and outgoing-call broadcasts and forwards events to the
 * host monitor's handler. It sends message 1 with the number for a ringing call, message 1 with
 * arg1 1 and the last dialled number for an outgoing call, and message 0 when an outgoing call is
 * cancelled for automatic IP dialling. lastState keeps the previous state so an outgoing off-hook
 * can be recognised, and the monitor's lastCallTime records how long an unanswered call rang.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.data.SettingKey;

class PhoneStateReceiver extends  BroadcastReceiver{

	/**
	 * Starts as idle and follows each state broadcast to ringing, off-hook or idle.
	 */
	String lastState;
	private String lastOutgoingNumber;

	final PhoneCallMonitor monitor;
	
	PhoneStateReceiver(PhoneCallMonitor host){
		lastState = TelephonyManager.EXTRA_STATE_IDLE;
		monitor = host;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
     
        if(TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)){
        	String state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
			Logger2.info("ZftPhone","PHONE_STATE ["+state+"]");
			
			if(TelephonyManager.EXTRA_STATE_RINGING.equals(state)){
				// 呼入
				String incomingNumber = null;
				try{
					incomingNumber = (String)intent.getExtras().get(TelephonyManager.EXTRA_INCOMING_NUMBER);
				}catch(Exception ex){
					ex.printStackTrace();
				}
				if(incomingNumber != null){
					monitor.handler.sendMessage(monitor.handler.obtainMessage(1,incomingNumber));
				}
				
				// Holds the ring start in milliseconds; it becomes a ring length at idle unless
				// the call is picked up.
				monitor.lastCallTime = System.currentTimeMillis();
				
				lastState = TelephonyManager.EXTRA_STATE_RINGING;
			}else if(TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)){
				// 摘机
				monitor.ready = true;
				
				// Off-hook straight from idle means no ring came first, so this is an outgoing
				// call (arg1 1), sent with the number kept from the outgoing broadcast.
				if(lastState.equals(TelephonyManager.EXTRA_STATE_IDLE)){
					// 拨出
					monitor.handler.sendMessage(monitor.handler.obtainMessage(1,1,0,lastOutgoingNumber));
				}
				
				// Reset to zero after pick-up, so an answered call keeps no ring length.
				monitor.lastCallTime = 0;
				
				lastState = TelephonyManager.EXTRA_STATE_OFFHOOK;
			}else if(TelephonyManager.EXTRA_STATE_IDLE.equals(state)){
				// 挂机
				DialogManager.dismiss();
				// Reaching idle without going off-hook means the call only rang, so lastCallTime
				// becomes the ringing span in seconds. For example, a ring at 10,000 ms and idle
				// at 25,000 ms gives 15.
				if(!TelephonyManager.EXTRA_STATE_OFFHOOK.equals(lastState)){
					// 一直在振铃中
					monitor.lastCallTime = (System.currentTimeMillis()-monitor.lastCallTime)/1000;
				}
				
				lastState = TelephonyManager.EXTRA_STATE_IDLE;
			}
        }else if(Intent.ACTION_NEW_OUTGOING_CALL.equals(action)){
           String number = getResultData();
           if(number != null && monitor.service.getSettings().getBoolean(SettingKey.ESettingAutoIpCallOnoff.toString(),false) && monitor.isAutoIpCallAllowed(number)){
        	   // Setting the result data to null stops the system from placing this call, and the
        	   // number goes to the handler instead. This happens only when the auto IP setting is
        	   // on and the monitor allows this number.
        	   setResultData(null);
        	   monitor.handler.sendMessage(monitor.handler.obtainMessage(0,number));
           }
           
           // Stored even when the call was cancelled, so the next idle-to-off-hook change reports
           // this number.
           lastOutgoingNumber = number;
        }
    }
}

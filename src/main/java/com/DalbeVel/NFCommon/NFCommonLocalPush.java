/*
 * Schedules, cancels and checks one-shot local notifications. Each notification is a broadcast
 * PendingIntent to NFCAlarmReceiver, keyed by the push ID as its request code, and the receiver
 * builds the visible notification when the alarm fires. Cancel and exists-check rebuild an intent
 * for the same component without extras. Extras are not part of PendingIntent matching, so that
 * intent still finds the scheduled one by its ID.
 */
package com.DalbeVel.NFCommon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class NFCommonLocalPush {	
	
	//Parameter
    //p_applicationContext : Notification을 등록할 Context
    //p_messageString : Notification Message
    //p_second : Notification 등록초
    //p_pushID : Notification ID
	public static int PushLocalNotification(Context p_applicationContext, String p_messageString, int p_second, int p_pushID)
	{
		Calendar calendar = Calendar.getInstance();
		// The fire time is now plus p_second; for example, 60 fires one minute from now, and 0 or
		// a negative value gives a past time, which AlarmManager delivers at once.
		calendar.add(Calendar.SECOND, p_second);
		
		Intent intent = new Intent(p_applicationContext, NFCAlarmReceiver.class); 
		intent.putExtra("alarm_message", p_messageString);
		
		String applicationPackageName = p_applicationContext.getPackageName();
		// The application label resource is resolved so the receiver can use the app name as the
		// notification title.
		int stringId = p_applicationContext.getApplicationInfo().labelRes;
		String applicationName = p_applicationContext.getString(stringId);
		
		Log.e("Moderato", "ApplicationPackageName " + applicationPackageName);
		Log.e("Moderato", "ApplicationName " + applicationName);
		
		intent.putExtra("ApplicationPackageName", applicationPackageName);
		intent.putExtra("ApplicationName", applicationName);
		
		// With FLAG_UPDATE_CURRENT, pushing again with the same ID updates the message extra, and
		// set() with an equal PendingIntent replaces the earlier alarm.
		PendingIntent sender = PendingIntent.getBroadcast(p_applicationContext, p_pushID, intent,	PendingIntent.FLAG_UPDATE_CURRENT); 
		
		AlarmManager am = (AlarmManager) p_applicationContext.getSystemService(Context.ALARM_SERVICE); 
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender); 
		
		// The result is 1 on every path that returns.
		return 1;
	}
		
	//이 함수는 등록된 Notification을 삭제하는 Function입니다.
    public static int CancelLocalNotification(Context p_context, int p_pushID)
    {          
    	AlarmManager am = (AlarmManager) p_context.getSystemService(Context.ALARM_SERVICE); 
		Intent intent = new Intent(p_context, NFCAlarmReceiver.class); 
		
		// FLAG_UPDATE_CURRENT creates the PendingIntent if none exists, and that new one is then
		// cancelled in the next lines.
		PendingIntent updatepi = PendingIntent.getBroadcast(p_context, p_pushID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		try
		{
			am.cancel(updatepi);
			// Cancelling the PendingIntent itself, not only the alarm, makes
			// IsLocalNotificationExist report 0 for this ID afterwards.
			updatepi.cancel();
		}
		catch(Exception e)
		{
			Log.e("Moderato", "AlarmManager update was not canceled. " + e.toString());
		} 
		
		return 1;
    }
            
  //이 함수는 등록된 Notification이 이미 Alarm에 등록되어 있는지 체크하는 Function
    public static int IsLocalNotificationExist(Context p_context, int p_pushID)
    {	
    	Intent intent = new Intent(p_context, NFCAlarmReceiver.class);
		
		// FLAG_NO_CREATE returns null instead of creating one, so this only finds a PendingIntent
		// made earlier for the same ID.
		PendingIntent sender = PendingIntent.getBroadcast(p_context, p_pushID, intent,	PendingIntent.FLAG_NO_CREATE);
		if(sender == null)
			return 0;
		else
			return 1;
    }
}

/*
 * Posts a status-bar notification when an alarm broadcast arrives, but only if the app named in
 * the intent is not the one on top of the running task. The package name, app name and message
 * come from the extras that NFCommonLocalPush.PushLocalNotification puts on the intent. The
 * message is split into inbox lines. Tapping the notification brings the app's launch activity
 * forward. A stored preference decides whether the device also vibrates.
 */
package com.DalbeVel.NFCommon;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.List;
import java.util.StringTokenizer;

public class NFCAlarmReceiver extends BroadcastReceiver { 
	
	@Override
	public void onReceive(Context context, Intent intent) {  
		Log.e("Moderato", "Broadcast Received");
		
		String applicationPackageName = intent.getStringExtra("ApplicationPackageName");
		String applicationName = intent.getStringExtra("ApplicationName");
		
		//현재 실행되고 있는 Activity Check
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the front task is requested, and get(0) expects the list to hold at least one
		// entry.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		ComponentName componentInfo = taskInfo.get(0).topActivity;
		
		//만약 자신의 Activity가 실행 중이지 않다면 Notice를 추가
		if(!componentInfo.getPackageName().equalsIgnoreCase(applicationPackageName))
		{
			// The icon is looked up by name in the target app's package; getIdentifier yields 0
			// when no such drawable exists.
			int icon = context.getResources().getIdentifier("ic_push", "drawable", applicationPackageName);
			long when = System.currentTimeMillis();
			
			String title = applicationName;
			
			Bundle bundle = intent.getExtras();
			String message = bundle.getString("alarm_message");
			
			NotificationCompat.Builder  mBuilder = new NotificationCompat.Builder (context)  
			        .setSmallIcon(icon)  
			        .setContentTitle(title)  
			        .setContentText(message)
			        .setTicker(message);
				
			NotificationCompat.InboxStyle inboxstyle = new NotificationCompat.InboxStyle ();
			inboxstyle.setBigContentTitle(title);
			
			//개행을 기준으로 라인 셋팅
			String delims = "\n";
			// StringTokenizer drops empty tokens, so "Hi\n\nBye" yields just the two lines "Hi"
			// and "Bye", with no blank line between them.
			StringTokenizer st = new StringTokenizer(message, delims);
			
			// This flag replaces the whole-message ticker set above with only the first line of
			// the message.
			int first = 1;
			while (st.hasMoreElements())
			{
				String tempstring = st.nextElement().toString();				
				inboxstyle.addLine(tempstring);

				//Ticker 따로 빼고
				if(first == 1)
				{
					mBuilder.setTicker(tempstring);
					first = 0;	
				}
			}
			
			mBuilder.setAutoCancel(true);
			
			//App을 다시 실행하기위한 ClassName String 축출
			String className = context.getPackageManager().getLaunchIntentForPackage(applicationPackageName).getComponent().getClassName();
			Class launchclass ;
			try {
				launchclass = Class.forName(className);
			} catch (ClassNotFoundException e1) {
				Log.e("Moderato", "Cannot find launch class");
				return;
			}
			
			//intent로 해당 App을 호출
			Intent newintent = new Intent(context, launchclass);
			// REORDER_TO_FRONT and SINGLE_TOP bring an existing activity instance forward instead
			// of stacking a new one.
			newintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			newintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			// Request code 0 with FLAG_UPDATE_CURRENT means every notification from this receiver
			// shares one content PendingIntent.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,newintent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(contentIntent);
			
			//BigContent 처리
			mBuilder.setStyle(inboxstyle);			
			
			NotificationManager mNotificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The ID is the current time in milliseconds cut to an int, so each notification
			// usually gets its own ID and does not replace earlier ones.
			mNotificationManager.notify((int)when, mBuilder.build());
			
			//진동처리			
			SharedPreferences sh_Pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
			// Vibration of 500 ms happens only when the stored value is exactly "on"; the default
			// value means no vibration.
			String vibratestr = sh_Pref.getString("vibrate", "");
			
			if(vibratestr != null && vibratestr.equals("on"))
			{                           
				Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(500);	
			}
			
		}


	}  
}

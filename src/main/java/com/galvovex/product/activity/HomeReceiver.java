/*
 * Listens for the system-dialog close broadcast and, when the reason is a Home key press, starts a
 * two-minute countdown that finishes the receiving Activity and ends the process. Each Home press
 * cancels the pending TimerTask and schedules a new one on exitTimer, so the countdown restarts.
 * The task runs on the Timer's thread and only posts a message; exitHandler does the shutdown on
 * the thread that created the receiver.
 */
package com.galvovex.product.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class HomeReceiver extends BroadcastReceiver {
    private Activity activity;
    private Context context;
    
    private String tag = "HomeReceiver";
    private Timer exitTimer = new Timer();
    //退出阀值
    private long exitDelayMillis = 1000*60*2;
    Handler exitHandler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		if(msg.what==1){
    			LogUtil.log("timer杀掉进程");
    			// Both fields are cleared before exiting; a cancelled Timer cannot schedule again,
    			// which is why onReceive creates a new one when this field is null.
    			if (exitTimer != null) {
					exitTimer.cancel();
					exitTimer = null ;
				}
    			
    			if (exitTask != null) {
					exitTask.cancel();
					exitTask = null ;
				}
				activity.finish() ;
				// Ends the whole process, not only this Activity.
				System.exit(0) ;

			}
    		
    	};
    };
    TimerTask exitTask = new TimerTask() {

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			exitHandler.sendMessage(msg);
		}
	};
    
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	this.context = context;
    	// The cast requires the receiver to be registered with an Activity context; it sits
    	// outside the try, so another context type throws out of onReceive.
    	this.activity=(Activity) context;
    	String action = intent.getAction();
    	try {
			if(StringUtils.isBlank(action)){
				return;
			}
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				
				String reason = intent.getStringExtra("reason");
				
				LogUtil.log("reason===" + reason);
				if(StringUtils.isBlank(reason)){
					return;
				}
			    if (reason.equals("homekey")) {
			    	//先按home键，在计时
			    	if (exitTask != null) {
			    		exitTask.cancel();
			    	}
			    	// A cancelled TimerTask cannot be scheduled again, so a fresh task is built
			    	// for each press.
			    	exitTask = new TimerTask() {

			    		@Override
			    		public void run() {
			    			Message msg = new Message();
			    			msg.what = 1;
			    			exitHandler.sendMessage(msg);
			    		}
			    	};
			    	if (exitTimer == null) {
			    		exitTimer = new Timer();
			    	}
			    	exitTimer.schedule(exitTask, exitDelayMillis);
			        
			    }
			    else if (reason.equals("recentapps")) {

			        // long press the HOME key.
			    	LogUtil.log("recentapps===" + "reason===" + reason);
			    	
			    }else if (reason.equals("lock")) {

			        // 按下 电源键 息屏
			    }
			}
		} catch (Exception e) {
			// Any exception cancels and clears both timer and task.
			if (exitTimer != null) {
				exitTimer.cancel();
				exitTimer = null ;
			}
			
			if (exitTask != null) {
				exitTask.cancel();
				exitTask = null ;
			}
			e.printStackTrace();
		}
		
	}

}

package com.dalrotor.news.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrotor.news.activity.NotificationActivity;

import org.greenrobot.eventbus.EventBus;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收推送: an opened notification starts NotificationActivity with the push JSON under
 * "extras"; a message that arrives while the app runs goes to EventBus, where the screen in front
 * (BaseActivity.onMessageEvent(String)) shows it in a dialog.
 */
public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent notification = new Intent(context, NotificationActivity.class);
            notification.putExtra("extras", extras);
            notification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(notification);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            EventBus.getDefault().post(extras);
        }
    }
}

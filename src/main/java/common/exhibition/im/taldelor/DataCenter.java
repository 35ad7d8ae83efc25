/*
 * Connects IM SDK callbacks to app state. After init registers this instance as a listener on the
 * user's API, incoming messages and notices go to TaldelorManager and set MainTabActivity's
 * new-message flag. They also raise a status bar notification whose running count is pushed to the
 * launcher as a badge. Group dismiss and leave results clear that group's preference entry, and
 * removing a friend deletes their session. Audio messages start a media download whose success is
 * recorded in downloadStatusMap. The api and context fields are set only in init, so init has to
 * run before callbacks are relied on.
 */
package common.exhibition.im.taldelor;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.activities.NewActivity;
import cn.melvono.partyalliance.data.ChatUserData;
import cn.melvono.partyalliance.tab.message.ChatActivity;

import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorChatTarget;
import com.taldelor.api.TaldelorDelegate;
import com.taldelor.api.TaldelorGroup;
import com.taldelor.api.TaldelorMedia;
import com.taldelor.api.TaldelorMessage;
import com.taldelor.api.TaldelorMessageStatus;
import com.taldelor.api.TaldelorMessageType;
import com.taldelor.api.TaldelorNotify;
import com.taldelor.api.TaldelorUser;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

/**
 * Receives Taldelor IM callbacks; turns incoming messages and notices into a status bar notification
 * and a launcher badge count.
 */
public class DataCenter extends TaldelorDelegate {
    private final static String TAG = DataCenter.class.getSimpleName() + "alex";
    private Handler handler;
    private Context context;
    /**
     * Running count of raised notifications; notify increments it and sends it as the badge
     * number, and nothing in this class resets it.
     */
    public static int number = 0;
    private static final String lancherActivityClassName = NewActivity.class.getName();

    private String PREFIX_GROUP = "GROUP=";
    private String PREFIX_USER = "USER=";

    /**
     * Only successful audio downloads in onDownloadMediaInMessage fill this map;
     * getDownloadStatusMap hands it out for other code to read.
     */
    private HashMap<TaldelorMessage, String> downloadStatusMap = new HashMap<TaldelorMessage, String>();
    private TaldelorAPI api;

    @Override
    public void onDismissGroup(int code, TaldelorGroup group) {
        super.onDismissGroup(code, group);
        // Only a zero code, treated as success, removes the stored entry whose key is the group id
        // converted to a string.
        if (code == 0) {
            PartyAllianceApplication.getImUserPreferences(1).remove("" + group.getGroupID());
        }
    }

    public HashMap<TaldelorMessage, String> getDownloadStatusMap() {
        return downloadStatusMap;
    }

    @Override
    public void onLeaveGroup(int code, TaldelorGroup group) {
        super.onLeaveGroup(code, group);
        if (code == 0) {
            PartyAllianceApplication.getImUserPreferences(1).remove("" + group.getGroupID());
        }
    }

    /**
     * Each call appends the username to both prefixes. It keeps the application context so no
     * activity is held, then re-registers this delegate, removing it before adding it again.
     */
    public void init(Context context, User user) {
        PREFIX_GROUP += user.getUsername();
        PREFIX_USER += user.getUsername();

        // getApplicationContext返回这个唯一的应用程序实例的上下文   
        // 使用这个取代CONTEXT,activities ,因为它不受应用程序层过渡的生命......  
        this.context = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());

        api = user.getApi();

        api.removeListener(this);
        api.addListener(this);
    }

    /**
     * Looks the sender up by name in TaldelorManager's user map; an unknown name yields an empty
     * string, so the notice text then begins with the fixed suffix.
     */
    private String getUsername(String s) {
        ChatUserData user = TaldelorManager.mUserMap.get(s);
        if (user != null) {
            return user.getName();
        } else {
            return "";
        }
    }

    /**
     * Does nothing while a chat screen instance exists or before init has set context; otherwise
     * the counter goes up before the notification is built.
     */
    private void notify(String txt) {
        if (ChatActivity.instance != null) {
            return;
        } else if (context == null) {
            return;
        }

        number++;

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification noti = new Notification(R.drawable.ic_launcher, "乙方联盟信息", // 状态栏标题
                System.currentTimeMillis());
        noti.defaults = Notification.DEFAULT_SOUND;

        noti.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent i = new Intent(context, MainTabActivity.class);
        i.putExtra("notify", 1);
        i.putExtra("fromNotiy", true);
        // FLAG_UPDATE_CURRENT replaces the extras of any existing matching pending intent, so a
        // tap always opens MainTabActivity with the current extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        noti.setLatestEventInfo(context, "你的一条信息", txt, contentIntent);
        // Every notice uses id 0, so each one replaces the previous one instead of stacking; it
        // clears itself when tapped.
        manager.notify(0, noti);

        sendBadgeNumber(String.valueOf(number), context);
    }

    private String getTopAppPackage(Context context) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo currentRun = am.getRunningTasks(1).get(0);
        ComponentName nowApp = currentRun.topActivity;
        return nowApp.getPackageName();
    }

    public void resendMessage(String tag) {
        TaldelorAPI api = PartyAllianceApplication.getInstance().getTaldelorApi();
    }

    // 挤下线回调
    @Override
    public void onLogout(int error) {
        Log.d("onLogout", "\u4e0b\u7ebf" + error);
        // Stops further callbacks to this delegate until init runs again; code 600 additionally
        // logs out through the SDK singleton.
        api.removeListener(this);
        if (error == 600) {
            TaldelorAPI.getInstance().logout();
        }
    }

    // 接收到信息
    @Override
    public void onReceiveMessage(TaldelorMessage message) {
        // Any status except unread sets the new-message flag; an unread message leaves the flag as
        // it was.
        if (message.getStatus() == TaldelorMessageStatus.TaldelorMessageStatusRead) {
            MainTabActivity.sHasNewMessage = true;
        }else if (message.getStatus() != TaldelorMessageStatus.TaldelorMessageStatusUnread) {
                MainTabActivity.sHasNewMessage = true;
        }
        TaldelorManager.onReceiveMessage(context, message);
        // Audio content is fetched right away, and the result comes back through
        // onDownloadMediaInMessage.
        if (message.getType() == TaldelorMessageType.TaldelorMessageTypeAudio) {
            api.downloadMediaInMessage(message);
        }
        notify(getUsername(message.getSender().getName()) + "来新消息了");
    }

    // 收取离线消息
    @Override
    public void onGetOfflineMessageList(int error, List<TaldelorMessage> arg1) {
        MainTabActivity.sHasNewMessage = true;
        super.onGetOfflineMessageList(error, arg1);

    }

    // 发送信息回调
    @Override
    public void onSendMessage(int error, TaldelorMessage message) {
        // Any exception raised while forwarding the send result is discarded here.
        try {
            TaldelorManager.onSendMessage(context, message.getReceiver().getName(), message, error);
        } catch (Exception e) {
        }

    }

    // 停止录音回调 录音完成以后调用
    @Override
    public void onStopTalk(int arg0, TaldelorMessage arg1, boolean arg2) {
        super.onStopTalk(arg0, arg1, arg2);

    }

    // 开始录音回调 开始录音以后调用
    @Override
    public void onStartTalk(int arg0, boolean arg1, int arg2, TaldelorChatTarget arg3) {

        super.onStartTalk(arg0, arg1, arg2, arg3);
    }

    @Override
    public void onDownloadMediaInMessage(int error, TaldelorMessage gotteMessage) {
        // Only error 0 records the message; a failed download leaves no entry.
        if (error == 0) {
            downloadStatusMap.put(gotteMessage, "下载成功");
        }
        super.onDownloadMediaInMessage(error, gotteMessage);
    }

    @Override
    public void onDownloadMedia(int error, TaldelorMedia media) {
        super.onDownloadMedia(error, media);
    }

    // 删除好友后删除会话
    @Override
    public void onRemoveFriend(int error, TaldelorUser taldelorUser) {
        // The session is deleted whatever the error code is.
        api.deleteSession(taldelorUser, false);
    }

    @Override
    public void onAddFriend(int error, TaldelorUser taldelorUser) {

    }

    @Override
    public void onLogin(int error, TaldelorUser user) {
        // Codes 0 and 6 both start offline delivery, whose batch arrives through
        // onGetOfflineMessageList.
        if (error == 0 || error == 6) {
            api.beginReceiveOfflineMessage();
        }
        super.onLogin(error, user);
    }

    @Override
    public void onGetMessageList(int error, List<TaldelorMessage> taldelorMessageList) {

        super.onGetMessageList(error, taldelorMessageList);
    }

    /**
     * Clamps the count to 0..99 before dispatch, so "150" becomes "99" and "-3" becomes "0", while
     * null or empty passes on as an empty string. A non-numeric string throws
     * NumberFormatException from Integer.valueOf. The first two manufacturer checks need a
     * case-insensitive exact match, the third only a substring. Any other device gets no badge.
     */
    public static void sendBadgeNumber(String numberStr, Context context) {

        String number = TextUtils.isEmpty(numberStr) ? "" : String.valueOf(Math.max(0, Math.min(Integer.valueOf(numberStr), 99)));

        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            sendToXiaoMi(number, context);
        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            sendToSamsumg(number, context);
        } else if (android.os.Build.MANUFACTURER.toLowerCase().contains("sony")) {
            sendToSony(number, context);
        }
    }

    @Override
    public void onCreateGroup(int error, TaldelorGroup group) {
        super.onCreateGroup(error, group);
    }

    @Override
    public void onReceiveNotify(TaldelorNotify notify) {
        // Group notices share the same counter and notification as chat messages.
        notify("群通知"+notify.getText());
        super.onReceiveNotify(notify);
    }

    private static void sendToXiaoMi(String number, Context context) {
        try {
            // Tries the reflective route first; any exception, such as the class being absent,
            // falls back to the update broadcast in the catch block.
            Class miuiNotificationClass = Class
                    .forName("android.app.MiuiNotification");
            Object miuiNotification = miuiNotificationClass.newInstance();
            Field field = miuiNotification.getClass().getDeclaredField(
                    "messageCount");
            field.setAccessible(true);
            field.set(miuiNotification, number); // 设置信息数
        } catch (Exception e) {
            e.printStackTrace();
            Intent localIntent = new Intent(
                    "android.intent.action.APPLICATION_MESSAGE_UPDATE");
            // The component is written as the package name, a slash, and the launcher activity's
            // full class name.
            localIntent
                    .putExtra(
                            "android.intent.extra.update_application_component_name",
                            context.getPackageName() + "/" + lancherActivityClassName);
            localIntent.putExtra(
                    "android.intent.extra.update_application_message_text",
                    number);
            context.sendBroadcast(localIntent);
        }
    }

    private static void sendToSony(String number, Context context) {
        boolean isShow = true;
        // A count of "0" hides the badge; any other value, including an empty string, shows it.
        if ("0".equals(number)) {
            isShow = false;
        }
        Intent localIntent = new Intent();
        localIntent.putExtra(
                "com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE",
                isShow);// 是否显示

        localIntent
                .setAction("com.sonyericsson.home.action.UPDATE_BADGE");
        localIntent.putExtra(
                "com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME",
                lancherActivityClassName);// 启动页
        localIntent
                .putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE",
                        number);// 数字
        localIntent.putExtra(
                "com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME",
                context.getPackageName());// 包名
        context.sendBroadcast(localIntent);
    }

    private static void sendToSamsumg(String number, Context context) {

        // The broadcast names both the package and the launcher activity so the receiving launcher
        // can find which icon to badge.
        Intent localIntent = new Intent(
                "android.intent.action.BADGE_COUNT_UPDATE");

        localIntent.putExtra("badge_count", number);// 数字

        localIntent.putExtra("badge_count_package_name",
                context.getPackageName());// 包名

        localIntent.putExtra("badge_count_class_name",
                lancherActivityClassName);// 启动页
        context.sendBroadcast(localIntent);
    }

}

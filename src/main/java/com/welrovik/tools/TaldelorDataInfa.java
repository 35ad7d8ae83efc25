/*
 * Callback contract for messaging events. Each method pairs an int result code with what the event
 * concerns. The events cover received and sent messages, user and group lookups, message lists,
 * media downloads, playback, voice recording, and leaving or dismissing groups.
 */
package com.welrovik.tools;

import com.taldelor.api.TaldelorChatTarget;
import com.taldelor.api.TaldelorGroup;
import com.taldelor.api.TaldelorMedia;
import com.taldelor.api.TaldelorMessage;
import com.taldelor.api.TaldelorUser;

import java.util.List;

/**
 * onStartTalk also receives a finish flag, maxCaptureMs and the target; onStopTalk receives the
 * recorded message and a cancel flag.
 */
public interface TaldelorDataInfa {

	// 当收到消息
	public void onReceiveMessage(TaldelorMessage message);

	// 获取用户信息
	public void onGetUserDetail(int code, TaldelorUser user);

	// 获取群组信息
	public void onGetGroupList(int code, List<TaldelorGroup> groupList);

	// 获取群组详细
	public void onGetGroupDetail(int code, TaldelorGroup group);

	// 发送消息
	public void sendMessage(int errorCode, TaldelorMessage message);

	// 获取到消息列表
	public void onGetMessageList(int code, List<TaldelorMessage> messageList);

	// 下载消息(下载文件)
	public void onDownloadMediaInMessage(int code, TaldelorMessage message);

	// 下载文件
	public void onDownloadMedia(int code, TaldelorMedia media);

	// 播放文件停止
	public void onPlayStop(int code);

	// 开始录音麦
	public void onStartTalk(int code, boolean finish, int maxCaptureMs,
			TaldelorChatTarget target);

	// 录音麦录音停止
	public void onStopTalk(int code, TaldelorMessage message, boolean cancel);

	// 解散组
	public void onDismissGroup(int code, TaldelorGroup group);

	// 离开组
	public void onLeaveGroup(int code, TaldelorGroup group);
}

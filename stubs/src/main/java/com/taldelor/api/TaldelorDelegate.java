// Stands in for the Taldelor IM SDK: listener of IM events.
package com.taldelor.api;

import java.util.List;

/**
 * Every callback is a no-op until overridden; TaldelorAPI delivers them on the main thread.
 */
public class TaldelorDelegate {
	/** 0 = logged in, 6 = was already logged in. */
	public void onLogin(int code, TaldelorUser currentLoginUser) {
	}

	/** 0 = logged out, 600 = the same account logged in elsewhere. */
	public void onLogout(int code) {
	}

	public void onReconnecting(int code, TaldelorUser currentLoginUser) {
	}

	public void onReceiveMessage(TaldelorMessage message) {
	}

	public void onSendMessage(int code, TaldelorMessage message) {
	}

	public void onGetOfflineMessageList(int code, List<TaldelorMessage> messageList) {
	}

	public void onGetMessageList(int code, List<TaldelorMessage> messageList) {
	}

	public void onDownloadMediaInMessage(int code, TaldelorMessage message) {
	}

	public void onDownloadMedia(int code, TaldelorMedia media) {
	}

	public void onStartTalk(int code, boolean isRealTime, int targetType, TaldelorChatTarget target) {
	}

	public void onStopTalk(int code, TaldelorMessage message, boolean isRealTime) {
	}

	public void onPlayStop(int code) {
	}

	public void onGetUserDetail(int code, TaldelorUser user) {
	}

	public void onModifyUserInfo(int code, TaldelorUser user) {
	}

	public void onGetGroupDetail(int code, TaldelorGroup group) {
	}

	public void onGetGroupList(int code, List<TaldelorGroup> groupList) {
	}

	public void onGetGroupMemberList(int code, TaldelorGroup group, int pageIndex, List<TaldelorUser> allList,
			List<TaldelorUser> currentPageList) {
	}

	public void onCreateGroup(int code, TaldelorGroup group) {
	}

	public void onJoinGroup(int code, TaldelorGroup group) {
	}

	public void onModifyGroupInfo(int code, TaldelorGroup group) {
	}

	public void onSendNotify(int code, TaldelorNotify notify) {
	}

	public void onLeaveGroup(int code, TaldelorGroup group) {
	}

	public void onDismissGroup(int code, TaldelorGroup group) {
	}

	public void onUserJoinGroup(TaldelorGroup group, TaldelorUser member) {
	}

	public void onUserLeaveGroup(TaldelorGroup group, TaldelorUser member) {
	}

	public void onUserDismissGroup(TaldelorGroup group, TaldelorUser owner) {
	}

	public void onKickoutGroupMember(int code, TaldelorGroup group, TaldelorUser member) {
	}

	public void onAddFriend(int code, TaldelorUser user) {
	}

	public void onRemoveFriend(int code, TaldelorUser user) {
	}

	public void onReceiveNotify(TaldelorNotify notify) {
	}
}

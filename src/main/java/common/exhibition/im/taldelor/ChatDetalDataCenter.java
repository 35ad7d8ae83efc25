/*
 * Links the chat SDK's delegate callbacks to a separate listener object: the SDK calls each
 * override, which lets the superclass react first and then forwards to infa. The only state is the
 * infa reference set at construction, so the listener that receives events cannot change
 * afterwards.
 */
package common.exhibition.im.taldelor;

import com.taldelor.api.TaldelorChatTarget;
import com.taldelor.api.TaldelorDelegate;
import com.taldelor.api.TaldelorGroup;
import com.taldelor.api.TaldelorMedia;
import com.taldelor.api.TaldelorMessage;
import com.taldelor.api.TaldelorUser;
import com.welrovik.tools.TaldelorDataInfa;

import java.util.List;

/**
 * Relays SDK callbacks to the given TaldelorDataInfa. Each override runs the superclass handler
 * first, then passes the same arguments on unchanged. A null infa is allowed; callbacks then reach
 * only the superclass.
 */
public class ChatDetalDataCenter extends TaldelorDelegate {
	/**
	 * Set once in the constructor and never reassigned here, and every forwarding method reads it.
	 */
	private TaldelorDataInfa infa;
	public ChatDetalDataCenter(TaldelorDataInfa infa) {
		this.infa=infa;
	};
	@Override
	public void onDownloadMedia(int code, TaldelorMedia media) {
		// The superclass handles the download before the listener sees it, so any work the base
		// delegate does is finished by the time infa is called.
		super.onDownloadMedia(code, media);
		if (infa!=null) {
			infa.onDownloadMedia(code, media);
		}
	}
	@Override
	public void onGetGroupDetail(int code, TaldelorGroup group) {
		super.onGetGroupDetail(code, group);
		if (infa!=null) {
			infa.onGetGroupDetail(code, group);
		}
	}
	@Override
	public void onGetMessageList(int code, List<TaldelorMessage> messageList) {
		super.onGetMessageList(code, messageList);
		if (infa!=null) {
			infa.onGetMessageList(code, messageList);
		}
	}
	@Override
	public void onDismissGroup(int code, TaldelorGroup group) {
		super.onDismissGroup(code, group);
		if (infa!=null) {
			infa.onDismissGroup(code, group);
		}
	}
	@Override
	public void onLeaveGroup(int code, TaldelorGroup group) {
		super.onLeaveGroup(code, group);
		if (infa!=null) {
			infa.onLeaveGroup(code, group);
		}
	}
	@Override
	public void onGetGroupList(int code, List<TaldelorGroup> groupList) {
		super.onGetGroupList(code, groupList);
		if (infa!=null) {
			infa.onGetGroupList(code, groupList);
		}
	}
	@Override
	public void onReceiveMessage(TaldelorMessage message) {
		// This callback has no result code, and the incoming message goes to infa as is.
		super.onReceiveMessage(message);
		if (infa!=null) {
			infa.onReceiveMessage(message);
		}
	}
	@Override
	public void onGetUserDetail(int code, TaldelorUser user) {
		super.onGetUserDetail(code, user);
		if (infa!=null) {
			infa.onGetUserDetail(code, user);
		}
	}
	@Override
	public void onSendMessage(int code, TaldelorMessage message) {
		super.onSendMessage(code, message);
		if (infa!=null) {
			// This forwards to infa.sendMessage, not to an on-prefixed method like the other
			// callbacks, so a listener must implement sendMessage to see send results.
			infa.sendMessage(code, message);
		}
	}
	@Override
	public void onDownloadMediaInMessage(int code, TaldelorMessage message) {
		super.onDownloadMediaInMessage(code, message);
		if (infa!=null) {
			infa.onDownloadMediaInMessage(code, message);
		}
	}
	@Override
	public void onPlayStop(int code) {
		super.onPlayStop(code);
		if (infa!=null) {
			infa.onPlayStop(code);
		}
	}


	@Override
	public void onStartTalk(int code, boolean isrealtime, int targetType, TaldelorChatTarget target) {
		// Both talk callbacks pass the realtime flag through unchanged, and onStopTalk also
		// carries the resulting message.
		super.onStartTalk(code, isrealtime, targetType, target);
		if (infa!=null) {
			infa.onStartTalk(code, isrealtime, targetType, target);
		}
	}
	@Override
	public void onStopTalk(int code, TaldelorMessage message, boolean isrealtime) {
		super.onStopTalk(code, message, isrealtime);
		if (infa!=null) {
			infa.onStopTalk(code, message, isrealtime);
		}
	}

}

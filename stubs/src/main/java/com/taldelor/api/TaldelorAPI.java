// Stands in for the Taldelor IM SDK: the IM client.
package com.taldelor.api;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Login, messages, sessions with unread state, history, groups and voice. Messages, accounts and
 * groups live on the app's back end (TaldelorHub); history and sessions are kept here per user.
 * Network calls run on worker threads; callbacks reach the TaldelorDelegate listeners on the main
 * thread.
 */
public class TaldelorAPI {
	/** sendMessage/startTalk answer this when nobody is logged in. */
	private static final int CODE_NOT_LOGGED_IN = 2;
	private static final int CODE_ALREADY_LOGGED_IN = 6;
	private static final int CODE_KICKED = 600;
	private static final int PAGE = 20;

	private static final TaldelorAPI instance = new TaldelorAPI();

	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<TaldelorDelegate> listeners = new CopyOnWriteArrayList<TaldelorDelegate>();
	private Context context;
	private String appKey = "";

	/** One object for the whole run; its name is the logged-in member id, "" when logged out. */
	private final TaldelorUser loginUser = new TaldelorUser("");
	private boolean online;
	/** This login's id at the server; null when logged out. A newer login of the account replaces it there. */
	private String client;
	/** The server's message sequence at login: what came before is fetched as offline messages. */
	private long loginSeq;
	private String lastUser;

	/** What one account keeps on this device. */
	private static class State {
		/** Conversation key ("u"+user name or "g"+group id) to its messages, oldest first. */
		final Map<String, List<TaldelorMessage>> history = new HashMap<String, List<TaldelorMessage>>();
		/** Conversation key to the index of the oldest message handed out by getMessageList. */
		final Map<String, Integer> shownFrom = new HashMap<String, Integer>();
		/** Conversations, the most recently used last. */
		final LinkedHashMap<String, TaldelorChatTarget> sessions = new LinkedHashMap<String, TaldelorChatTarget>();
		final Set<String> activeSessions = new HashSet<String>();
		final Map<String, TaldelorUser> users = new HashMap<String, TaldelorUser>();
		final Map<Long, TaldelorGroup> groups = new HashMap<Long, TaldelorGroup>();
	}

	private final Map<String, State> states = new HashMap<String, State>();
	private State state = new State();

	private MediaRecorder recorder;
	private String talkPath;
	private long talkStart;
	private TaldelorChatTarget talkTarget;
	private boolean talkRealtime;
	private MediaPlayer player;
	private TaldelorStreamPlayListener streamListener;

	private final Runnable autoStopTalk = new Runnable() {
		@Override
		public void run() {
			stopTalk();
		}
	};

	public static TaldelorAPI getInstance() {
		return instance;
	}

	/** The app process starts: nobody is logged in and nothing is kept from before. */
	public void init(Context context, String appKey) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
		this.appKey = appKey == null ? "" : appKey;
		synchronized (this) {
			listeners.clear();
			states.clear();
			state = new State();
			online = false;
			client = null;
			lastUser = null;
			loginUser.setName("");
			loginUser.setNickname("");
		}
	}

	public void enableLog(boolean console, boolean file, boolean network) {
	}

	public void addListener(TaldelorDelegate delegate) {
		if (delegate != null && !listeners.contains(delegate)) {
			listeners.add(delegate);
		}
	}

	public void removeListener(TaldelorDelegate delegate) {
		listeners.remove(delegate);
	}

	// ---------------------------------------------------------------- account

	/** Logs the member id in at the server (no password here); the answer comes in onLogin. */
	public int login(final String username, String password) {
		if (username == null || username.length() == 0) {
			dispatch(new Event() {
				void to(TaldelorDelegate d) {
					d.onLogin(1, null);
				}
			});
			return 1;
		}
		final String session;
		String before = null;
		String beforeUser = null;
		synchronized (this) {
			if (client != null && username.equals(loginUser.getName())) {
				if (online) {
					dispatch(new Event() {
						void to(TaldelorDelegate d) {
							d.onLogin(CODE_ALREADY_LOGGED_IN, loginUser);
						}
					});
					return CODE_ALREADY_LOGGED_IN;
				}
				return 0;
			}
			if (client != null) {
				before = client;
				beforeUser = loginUser.getName();
				goOffline();
			}
			session = UUID.randomUUID().toString();
			client = session;
			lastUser = username;
			loginUser.setName(username);
			state = stateOf(username);
		}
		final String leave = before;
		final String leaveUser = beforeUser;
		background(new Runnable() {
			public void run() {
				if (leave != null) {
					tell("logout", "user", leaveUser, "client", leave);
				}
				int code;
				JSONObject answer = null;
				try {
					answer = TaldelorHub.call("login", "user", username, "client", session);
					code = TaldelorHub.code(answer);
				} catch (IOException e) {
					code = TaldelorHub.CODE_NETWORK;
				}
				synchronized (TaldelorAPI.this) {
					if (!session.equals(client)) {
						return;
					}
					if (code == 0) {
						online = true;
						loginSeq = answer.optLong("seq");
						loginUser.setNickname(answer.optString("nickname"));
					} else {
						client = null;
						loginUser.setName("");
					}
				}
				if (code == 0) {
					syncGroups(session, username);
					poll(username, session);
				}
				final int result = code;
				dispatch(new Event() {
					void to(TaldelorDelegate d) {
						d.onLogin(result, result == 0 ? loginUser : null);
					}
				});
			}
		});
		return 0;
	}

	public int logout() {
		final String session;
		final String user;
		synchronized (this) {
			if (client == null) {
				return 0;
			}
			session = client;
			user = loginUser.getName();
			goOffline();
		}
		background(new Runnable() {
			public void run() {
				tell("logout", "user", user, "client", session);
			}
		});
		dispatch(new Event() {
			void to(TaldelorDelegate d) {
				d.onLogout(0);
			}
		});
		return 0;
	}

	private void goOffline() {
		online = false;
		client = null;
		loginUser.setName("");
		loginUser.setNickname("");
		main.post(new Runnable() {
			@Override
			public void run() {
				stopTalk();
				stopPlay();
			}
		});
	}

	/** Never null; its name is "" while nobody is logged in. */
	public TaldelorUser getLoginUser() {
		return loginUser;
	}

	/** The groups the account is in, with their names and owners, as the SDK keeps them on the device. */
	private void syncGroups(String session, String user) {
		try {
			JSONArray list = TaldelorHub.call("groups", "user", user).optJSONArray("groups");
			synchronized (this) {
				for (int i = 0; session.equals(client) && list != null && i < list.length(); i++) {
					JSONObject row = list.optJSONObject(i);
					groupOf(row.optLong("groupId")).setDetail(row.optString("name"), row.optString("owner"));
				}
			}
		} catch (IOException e) {
			// the details come with the next group detail request
		}
	}

	/** Waits at the server for what comes to this login: messages, group and friend events, or a newer login. */
	private void poll(final String user, final String session) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				long after;
				synchronized (TaldelorAPI.this) {
					after = loginSeq;
				}
				while (true) {
					synchronized (TaldelorAPI.this) {
						if (!session.equals(client)) {
							return;
						}
					}
					JSONObject answer;
					try {
						answer = TaldelorHub.call("poll", 40000, "user", user, "client", session, "after",
								String.valueOf(after));
					} catch (IOException e) {
						pause();
						continue;
					}
					int code = TaldelorHub.code(answer);
					if (code == CODE_KICKED) {
						kickedOut(session);
						return;
					}
					if (code != 0) {
						pause();
						continue;
					}
					after = answer.optLong("seq", after);
					JSONArray items = answer.optJSONArray("items");
					for (int i = 0; items != null && i < items.length(); i++) {
						JSONObject item = items.optJSONObject(i);
						if ("message".equals(item.optString("kind"))) {
							receive(session, TaldelorHub.fromJson(item.optJSONObject("message")));
						} else {
							event(session, item);
						}
					}
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private static void pause() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
	}

	/** The same account logged in on another client. */
	private void kickedOut(String session) {
		synchronized (this) {
			if (!session.equals(client)) {
				return;
			}
			goOffline();
		}
		dispatch(new Event() {
			void to(TaldelorDelegate d) {
				d.onLogout(CODE_KICKED);
			}
		});
	}

	public int reqModifyUserInfo(final TaldelorUser user, String iconPath) {
		synchronized (this) {
			if (!online || user == null) {
				return CODE_NOT_LOGGED_IN;
			}
			if (user.getName().equals(loginUser.getName())) {
				loginUser.setNickname(user.getNickname());
			}
			TaldelorUser cached = state.users.get(user.getName());
			if (cached != null) {
				cached.setNickname(user.getNickname());
			}
		}
		background(new Runnable() {
			public void run() {
				final int code = tell("nickname", "user", user.getName(), "nickname", user.getNickname());
				dispatch(new Event() {
					void to(TaldelorDelegate d) {
						d.onModifyUserInfo(code, user);
					}
				});
			}
		});
		return 0;
	}

	/** Forgets the cached user and group details and the downloaded media files. */
	public synchronized int clearCache() {
		state.users.clear();
		state.groups.clear();
		File[] files = mediaDir().listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && !f.getAbsolutePath().equals(talkPath)) {
					f.delete();
				}
			}
		}
		return 0;
	}

	// ---------------------------------------------------------------- messages

	/** Queues the message to the server (media uploaded first); onSendMessage tells how it went. */
	public int sendMessage(final TaldelorMessage message) {
		if (message == null || message.getReceiver() == null) {
			return 1;
		}
		final String session;
		final String user;
		synchronized (this) {
			if (!online) {
				return CODE_NOT_LOGGED_IN;
			}
			session = client;
			user = loginUser.getName();
			TaldelorUser me = new TaldelorUser(user);
			me.setNickname(loginUser.getNickname());
			message.setSender(me);
			message.setStatus(TaldelorMessageStatus.TaldelorMessageStatusRead);
			message.setDateNow();
			store(message);
		}
		background(new Runnable() {
			public void run() {
				TaldelorMedia media = message.getMedia();
				if (media != null && media.getUrl() == null && media.getPath() != null) {
					media.setUrl(TaldelorHub.upload(media.getPath()));
				}
				int result;
				try {
					result = tell("send", "user", user, "client", session, "message",
							TaldelorHub.toJson(message).toString());
				} catch (org.json.JSONException e) {
					result = 1;
				}
				final int code = result;
				dispatch(new Event() {
					void to(TaldelorDelegate d) {
						d.onSendMessage(code, message);
					}
				});
			}
		});
		return 0;
	}

	/** A message from the server for this login. */
	private void receive(String session, final TaldelorMessage message) {
		synchronized (this) {
			if (!session.equals(client)) {
				return;
			}
			if (state.activeSessions.contains(key(message))) {
				message.setStatus(TaldelorMessageStatus.TaldelorMessageStatusRead);
			}
			store(message);
		}
		dispatch(new Event() {
			void to(TaldelorDelegate d) {
				d.onReceiveMessage(message);
			}
		});
	}

	/** Group and friend changes the server reports to this login. */
	private void event(String session, JSONObject item) {
		final String kind = item.optString("kind");
		final TaldelorGroup group;
		final TaldelorUser user = new TaldelorUser(item.optString("user"));
		final boolean me;
		synchronized (this) {
			if (!session.equals(client)) {
				return;
			}
			me = user.getName().equals(loginUser.getName());
			group = item.has("groupId") ? groupOf(item.optLong("groupId")) : null;
		}
		if (me && "join".equals(kind)) {
			// a group this account just joined: its name and owner, as with the groups synced at login
			groupDetail(group, null);
		}
		dispatch(new Event() {
			void to(TaldelorDelegate d) {
				if ("join".equals(kind)) {
					if (me) {
						d.onJoinGroup(0, group);
					} else {
						d.onUserJoinGroup(group, user);
					}
				} else if ("leave".equals(kind)) {
					if (me) {
						d.onLeaveGroup(0, group);
					} else {
						d.onUserLeaveGroup(group, user);
					}
				} else if ("kick".equals(kind)) {
					d.onKickoutGroupMember(0, group, user);
				} else if ("dismiss".equals(kind)) {
					if (!me) {
						d.onUserDismissGroup(group, user);
					}
					d.onDismissGroup(0, group);
				} else if ("friendAdd".equals(kind)) {
					d.onAddFriend(0, user);
				} else if ("friendRemove".equals(kind)) {
					d.onRemoveFriend(0, user);
				}
			}
		});
		if ("notify".equals(kind)) {
			final TaldelorNotify notify = new TaldelorNotify(TaldelorNotifyType.valueOf(item.optString("type")),
					item.optString("text"));
			dispatch(new Event() {
				void to(TaldelorDelegate d) {
					d.onReceiveNotify(notify);
				}
			});
		}
	}

	/** Fetches what came while this account was offline; onGetOfflineMessageList hands it over. */
	public void beginReceiveOfflineMessage() {
		final String session;
		final String user;
		final long upTo;
		synchronized (this) {
			if (!online) {
				return;
			}
			session = client;
			user = loginUser.getName();
			upTo = loginSeq;
		}
		background(new Runnable() {
			public void run() {
				TaldelorMessage[] list;
				try {
					JSONObject answer = TaldelorHub.call("offline", "user", user, "client", session, "upTo",
							String.valueOf(upTo));
					list = TaldelorHub.messages(answer.optJSONArray("items"));
				} catch (IOException e) {
					return;
				}
				final List<TaldelorMessage> messages = Arrays.asList(list);
				for (TaldelorMessage m : messages) {
					// Offline voice and pictures come with their files, as the SDK hands them over.
					TaldelorMedia media = m.getMedia();
					File dest = mediaFile(m);
					if (media != null && media.getUrl() != null && TaldelorHub.download(media.getUrl(), dest)) {
						media.setPath(dest.getAbsolutePath());
						if (m.getType() == TaldelorMessageType.TaldelorMessageTypeImage) {
							media.setPathEx(dest.getAbsolutePath());
						}
					}
				}
				synchronized (TaldelorAPI.this) {
					if (!session.equals(client)) {
						return;
					}
					for (TaldelorMessage m : messages) {
						store(m);
					}
				}
				if (!messages.isEmpty()) {
					dispatch(new Event() {
						void to(TaldelorDelegate d) {
							d.onGetOfflineMessageList(0, messages);
						}
					});
				}
			}
		});
	}

	/**
	 * The local history, oldest first. With more=true one older page is added to what was handed
	 * out before; null when there is nothing (more) to show.
	 */
	public synchronized List<TaldelorMessage> getMessageList(TaldelorChatTarget target, boolean more) {
		if (target == null) {
			return null;
		}
		String key = key(target);
		List<TaldelorMessage> list = state.history.get(key);
		int size = list == null ? 0 : list.size();
		Integer from = state.shownFrom.get(key);
		int start = from == null ? Math.max(0, size - PAGE) : Math.min(from, size);
		if (more) {
			if (size == 0 || (from != null && start == 0)) {
				return null;
			}
			if (from != null) {
				start = Math.max(0, start - PAGE);
			}
			state.shownFrom.put(key, start);
		}
		if (size == 0) {
			return null;
		}
		return new ArrayList<TaldelorMessage>(list.subList(start, size));
	}

	public synchronized TaldelorMessage getLastMessage(TaldelorChatTarget target) {
		List<TaldelorMessage> list = target == null ? null : state.history.get(key(target));
		return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/** Conversations, the most recent first. */
	public synchronized List<TaldelorChatTarget> getSessionList() {
		List<TaldelorChatTarget> list = new ArrayList<TaldelorChatTarget>(state.sessions.values());
		java.util.Collections.reverse(list);
		return list;
	}

	/** Takes the conversation off the session list; with clearHistory its messages go too. */
	public synchronized void deleteSession(TaldelorChatTarget target, boolean clearHistory) {
		if (target != null) {
			state.sessions.remove(key(target));
			if (clearHistory) {
				state.history.remove(key(target));
				state.shownFrom.remove(key(target));
			}
		}
	}

	public synchronized void markMessagesAsRead(TaldelorChatTarget target, boolean read) {
		List<TaldelorMessage> list = target == null ? null : state.history.get(key(target));
		if (list != null) {
			for (TaldelorMessage m : list) {
				m.setStatus(read ? TaldelorMessageStatus.TaldelorMessageStatusRead
						: TaldelorMessageStatus.TaldelorMessageStatusUnread);
			}
		}
	}

	/** The conversation is on screen: its messages count as read. */
	public synchronized void activeSession(TaldelorChatTarget target) {
		if (target != null) {
			state.activeSessions.add(key(target));
			// A screen that opens the conversation pages its history from the newest again.
			state.shownFrom.remove(key(target));
			markMessagesAsRead(target, true);
		}
	}

	public synchronized void deactiveSession(TaldelorChatTarget target) {
		if (target != null) {
			state.activeSessions.remove(key(target));
		}
	}

	/** Whether the message belongs to a conversation that is on screen. */
	public synchronized boolean isSessionActive(TaldelorMessage message) {
		return message != null && message.getReceiver() != null && state.activeSessions.contains(key(message));
	}

	/** Fetches the media of a received message to a local file; the answer comes in onDownloadMediaInMessage. */
	public void downloadMediaInMessage(final TaldelorMessage message) {
		final TaldelorMedia media = message == null ? null : message.getMedia();
		if (media == null) {
			dispatch(new Event() {
				void to(TaldelorDelegate d) {
					d.onDownloadMediaInMessage(1, message);
				}
			});
			return;
		}
		if (media.getPath() != null && new File(media.getPath()).exists()) {
			finishDownload(message, media.getPath(), true);
			return;
		}
		final File dest = mediaFile(message);
		background(new Runnable() {
			@Override
			public void run() {
				boolean ok = media.getUrl() != null && TaldelorHub.download(media.getUrl(), dest);
				finishDownload(message, dest.getAbsolutePath(), ok);
			}
		});
	}

	private void finishDownload(final TaldelorMessage message, final String path, final boolean ok) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					message.getMedia().setPath(path);
					if (message.getType() == TaldelorMessageType.TaldelorMessageTypeImage
							&& message.getMedia().getPathEx() == null) {
						message.getMedia().setPathEx(path);
					}
				}
				for (TaldelorDelegate d : listeners) {
					d.onDownloadMediaInMessage(ok ? 0 : 1, message);
				}
			}
		});
	}

	/** A sent voice message already has its local file, so there is nothing to decode here. */
	public void decodeAudioMessage(TaldelorMessage message) {
	}

	// ---------------------------------------------------------------- users and groups

	/** With refresh the user is never null and onGetUserDetail follows; otherwise null if unknown. */
	public TaldelorUser getUserDetail(TaldelorChatTarget target, boolean refresh) {
		if (target == null) {
			return null;
		}
		final TaldelorUser user;
		synchronized (this) {
			if (!refresh) {
				return state.users.get(target.getName());
			}
			user = userOf(target.getName());
		}
		background(new Runnable() {
			public void run() {
				int result;
				try {
					JSONObject answer = TaldelorHub.call("user", "user", user.getName());
					result = TaldelorHub.code(answer);
					if (result == 0) {
						user.setNickname(answer.optString("nickname"));
					}
				} catch (IOException e) {
					result = TaldelorHub.CODE_NETWORK;
				}
				final int code = result;
				dispatch(new Event() {
					void to(TaldelorDelegate d) {
						d.onGetUserDetail(code, user);
					}
				});
			}
		});
		return user;
	}

	/**
	 * With refresh the group is never null and onGetGroupDetail follows (403 for a dismissed group);
	 * otherwise null if unknown.
	 */
	public TaldelorGroup getGroupDetail(TaldelorChatTarget target, boolean refresh) {
		if (target == null) {
			return null;
		}
		final TaldelorGroup group;
		synchronized (this) {
			if (!refresh) {
				return state.groups.get(target.getId());
			}
			group = groupOf(target.getId());
		}
		background(new Runnable() {
			public void run() {
				final int code = groupDetail(group, null);
				dispatch(new Event() {
					void to(TaldelorDelegate d) {
						d.onGetGroupDetail(code, group);
					}
				});
			}
		});
		return group;
	}

	/** Asks the server for the group's name, owner and members (into members when given). */
	private int groupDetail(TaldelorGroup group, List<TaldelorUser> members) {
		try {
			JSONObject answer = TaldelorHub.call("group", "groupId", String.valueOf(group.getGroupID()));
			int code = TaldelorHub.code(answer);
			if (code == 0) {
				group.setDetail(answer.optString("name"), answer.optString("owner"));
				JSONArray list = answer.optJSONArray("members");
				for (int i = 0; members != null && list != null && i < list.length(); i++) {
					members.add(userOf(list.optString(i)));
				}
			}
			return code;
		} catch (IOException e) {
			return TaldelorHub.CODE_NETWORK;
		}
	}

	/** Chat rooms do not exist here; the target itself carries the (empty) icon. */
	public TaldelorChatTarget getRoomDetail(TaldelorChatTarget target) {
		return target;
	}

	/** All members come on page 0; the answer comes in onGetGroupMemberList. */
	public int reqGroupMemberList(final TaldelorGroup group, final int page) {
		if (group == null) {
			return 1;
		}
		background(new Runnable() {
			public void run() {
				final List<TaldelorUser> all = new ArrayList<TaldelorUser>();
				final int code = groupDetail(group, all);
				final List<TaldelorUser> pageList = page == 0 ? all : new ArrayList<TaldelorUser>();
				dispatch(new Event() {
					void to(TaldelorDelegate d) {
						d.onGetGroupMemberList(code, group, page, all, pageList);
					}
				});
			}
		});
		return 0;
	}

	// ---------------------------------------------------------------- voice

	/** Starts recording a voice message for the target; onStopTalk hands it over when stopTalk is called. */
	public int startTalk(final TaldelorChatTarget target, WhineMode mode, final boolean realtime, int maxMs) {
		if (!online) {
			return CODE_NOT_LOGGED_IN;
		}
		releaseRecorder();
		int code = 0;
		try {
			talkPath = new File(mediaDir(), "talk_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
			// The recorder writes into this file; it exists (empty) even where no microphone records.
			new FileOutputStream(talkPath).close();
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(talkPath);
			recorder.prepare();
			recorder.start();
			talkStart = System.currentTimeMillis();
			talkTarget = target;
			talkRealtime = realtime;
			if (maxMs > 0) {
				main.postDelayed(autoStopTalk, maxMs);
			}
		} catch (Exception e) {
			releaseRecorder();
			code = 1;
		}
		final int result = code;
		final int targetType = target instanceof TaldelorGroup ? 1 : 0;
		dispatch(new Event() {
			void to(TaldelorDelegate d) {
				d.onStartTalk(result, realtime, targetType, target);
			}
		});
		return code;
	}

	/** Stops recording; onStopTalk gets the voice message (not sent yet), or code 1 and null when it was too short. */
	public int stopTalk() {
		if (recorder == null) {
			return 1;
		}
		main.removeCallbacks(autoStopTalk);
		int duration = (int) (System.currentTimeMillis() - talkStart);
		boolean ok = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			ok = false;
		}
		recorder.release();
		recorder = null;
		final boolean realtime = talkRealtime;
		final TaldelorMessage message;
		if (ok && duration >= 1000) {
			TaldelorUser me = new TaldelorUser(loginUser.getName());
			me.setNickname(loginUser.getNickname());
			message = TaldelorMessage.createAudioMessage(me, talkTarget, talkPath, duration);
		} else {
			new File(talkPath).delete();
			message = null;
		}
		talkPath = null;
		talkTarget = null;
		final int code = message == null ? 1 : 0;
		dispatch(new Event() {
			void to(TaldelorDelegate d) {
				d.onStopTalk(code, message, realtime);
			}
		});
		return code;
	}

	private void releaseRecorder() {
		main.removeCallbacks(autoStopTalk);
		if (recorder != null) {
			try {
				recorder.release();
			} catch (RuntimeException e) {
			}
			recorder = null;
		}
	}

	/** Plays a voice message from its local file; onPlayStop follows when it ends or is stopped. */
	public int playMessage(TaldelorMessage message) {
		TaldelorMedia media = message == null ? null : message.getMedia();
		if (media == null || media.getPath() == null) {
			return 1;
		}
		return play(media.getPath(), null);
	}

	public void stopPlay() {
		endPlay(0);
	}

	/** Plays a voice clip from a stream; the listener hears the start and the end. */
	public int startPlayStream(InputStream in, TaldelorStreamPlayListener listener) {
		File tmp = new File(mediaDir(), "stream_play.tmp");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (Exception e) {
			return 1;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
		return play(tmp.getAbsolutePath(), listener);
	}

	public void stopPlayStream() {
		endPlay(0);
	}

	private int play(String path, final TaldelorStreamPlayListener listener) {
		endPlay(0);
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(path);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer p) {
					endPlay(0);
				}
			});
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			mp.release();
			return 1;
		}
		player = mp;
		streamListener = listener;
		if (listener != null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					listener.onPlayStart();
				}
			});
		}
		return 0;
	}

	private void endPlay(final int code) {
		if (player == null) {
			return;
		}
		try {
			player.stop();
		} catch (RuntimeException e) {
		}
		player.release();
		player = null;
		final TaldelorStreamPlayListener listener = streamListener;
		streamListener = null;
		if (listener != null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					listener.onPlayStop();
				}
			});
		} else {
			dispatch(new Event() {
				void to(TaldelorDelegate d) {
					d.onPlayStop(code);
				}
			});
		}
	}

	// ---------------------------------------------------------------- internals

	private abstract static class Event {
		abstract void to(TaldelorDelegate d);
	}

	private void dispatch(final Event event) {
		main.post(new Runnable() {
			@Override
			public void run() {
				for (TaldelorDelegate d : listeners) {
					event.to(d);
				}
			}
		});
	}

	private static void background(Runnable work) {
		Thread thread = new Thread(work);
		thread.setDaemon(true);
		thread.start();
	}

	/** A call whose answer is only its code. */
	private static int tell(String path, String... pairs) {
		try {
			return TaldelorHub.code(TaldelorHub.call(path, pairs));
		} catch (IOException e) {
			return TaldelorHub.CODE_NETWORK;
		}
	}

	private State stateOf(String user) {
		State s = states.get(user);
		if (s == null) {
			s = new State();
			states.put(user, s);
		}
		return s;
	}

	private static String key(TaldelorChatTarget target) {
		return target instanceof TaldelorGroup ? "g" + target.getId() : "u" + target.getName();
	}

	/** The conversation of a message as this user sees it. */
	private String key(TaldelorMessage m) {
		if (m.getReceiver() instanceof TaldelorGroup) {
			return key(m.getReceiver());
		}
		boolean mine = m.getSender() != null && loginUser.getName().equals(m.getSender().getName());
		return "u" + (mine ? m.getReceiver().getName() : m.getSender().getName());
	}

	/** Adds a message to its conversation's history and moves the conversation to the top. */
	private void store(TaldelorMessage m) {
		String key = key(m);
		List<TaldelorMessage> list = state.history.get(key);
		if (list == null) {
			list = new ArrayList<TaldelorMessage>();
			state.history.put(key, list);
		}
		list.add(m);
		TaldelorChatTarget target = m.getReceiver() instanceof TaldelorGroup ? groupOf(m.getReceiver().getId())
				: userOf(key.substring(1));
		if (!m.getSender().getName().equals(loginUser.getName()) && target instanceof TaldelorUser) {
			((TaldelorUser) target).setNickname(m.getSender().getNickname());
		}
		state.sessions.remove(key);
		state.sessions.put(key, target);
	}

	private synchronized TaldelorUser userOf(String name) {
		TaldelorUser u = state.users.get(name);
		if (u == null) {
			u = new TaldelorUser(name);
			state.users.put(name, u);
		}
		return u;
	}

	private synchronized TaldelorGroup groupOf(long id) {
		TaldelorGroup g = state.groups.get(id);
		if (g == null) {
			g = new TaldelorGroup(id);
			state.groups.put(id, g);
		}
		return g;
	}

	private File mediaFile(TaldelorMessage message) {
		return new File(mediaDir(), "media_" + message.getId()
				+ (message.getType() == TaldelorMessageType.TaldelorMessageTypeImage ? ".jpg" : ".amr"));
	}

	private File mediaDir() {
		File base = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
		File dir = new File(base, "taldelor/" + appKey + "/" + (lastUser == null ? "_" : lastUser));
		dir.mkdirs();
		return dir;
	}
}

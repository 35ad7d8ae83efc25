// Stands in for the Taldelor IM SDK: the IM client.
package com.taldelor.api;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Login, messages, sessions with unread state, history, groups and voice, kept locally; messages
 * travel through TaldelorHub. Callbacks reach the TaldelorDelegate listeners on the main thread.
 * getInstance() is the app's client; a test may create more clients for other users.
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
	private String lastUser;

	/** Conversation key ("u"+user name or "g"+group id) to its messages, oldest first. */
	private final Map<String, List<TaldelorMessage>> history = new HashMap<String, List<TaldelorMessage>>();
	/** Conversation key to the index of the oldest message handed out by getMessageList. */
	private final Map<String, Integer> shownFrom = new HashMap<String, Integer>();
	/** Conversations, the most recently used last. */
	private final LinkedHashMap<String, TaldelorChatTarget> sessions = new LinkedHashMap<String, TaldelorChatTarget>();
	private final Set<String> activeSessions = new HashSet<String>();
	private final Map<String, TaldelorUser> users = new HashMap<String, TaldelorUser>();
	private final Map<Long, TaldelorGroup> groups = new HashMap<Long, TaldelorGroup>();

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

	public void init(Context context, String appKey) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
		this.appKey = appKey == null ? "" : appKey;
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

	/** Logs the member id in (no password check here); the answer comes in onLogin. */
	public int login(String username, String password) {
		if (username == null || username.length() == 0) {
			dispatch(new Event() {
				void to(TaldelorDelegate d) {
					d.onLogin(1, null);
				}
			});
			return 1;
		}
		TaldelorAPI kicked;
		final int code;
		synchronized (this) {
			if (online && username.equals(loginUser.getName())) {
				code = CODE_ALREADY_LOGGED_IN;
				kicked = null;
			} else {
				if (online) {
					TaldelorHub.logout(loginUser.getName(), this);
				}
				if (!username.equals(lastUser)) {
					history.clear();
					shownFrom.clear();
					sessions.clear();
					activeSessions.clear();
					users.clear();
					groups.clear();
				}
				lastUser = username;
				loginUser.setName(username);
				loginUser.setNickname(TaldelorHub.nickname(username));
				online = true;
				code = 0;
				kicked = TaldelorHub.login(username, this);
			}
		}
		if (kicked != null) {
			kicked.kickedOut();
		}
		dispatch(new Event() {
			void to(TaldelorDelegate d) {
				d.onLogin(code, loginUser);
			}
		});
		return code;
	}

	public int logout() {
		synchronized (this) {
			if (!online) {
				return 0;
			}
			TaldelorHub.logout(loginUser.getName(), this);
			goOffline();
		}
		dispatch(new Event() {
			void to(TaldelorDelegate d) {
				d.onLogout(0);
			}
		});
		return 0;
	}

	/** The same account logged in on another client. */
	void kickedOut() {
		synchronized (this) {
			goOffline();
		}
		dispatch(new Event() {
			void to(TaldelorDelegate d) {
				d.onLogout(CODE_KICKED);
			}
		});
	}

	private void goOffline() {
		online = false;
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

	public int reqModifyUserInfo(final TaldelorUser user, String iconPath) {
		synchronized (this) {
			if (!online || user == null) {
				return CODE_NOT_LOGGED_IN;
			}
			TaldelorHub.setNickname(user.getName(), user.getNickname());
			if (user.getName().equals(loginUser.getName())) {
				loginUser.setNickname(user.getNickname());
			}
			TaldelorUser cached = users.get(user.getName());
			if (cached != null) {
				cached.setNickname(user.getNickname());
			}
		}
		dispatch(new Event() {
			void to(TaldelorDelegate d) {
				d.onModifyUserInfo(0, user);
			}
		});
		return 0;
	}

	/** Forgets the cached user and group details and the downloaded media files. */
	public synchronized int clearCache() {
		users.clear();
		groups.clear();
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

	public int sendMessage(final TaldelorMessage message) {
		if (message == null || message.getReceiver() == null) {
			return 1;
		}
		synchronized (this) {
			if (!online) {
				return CODE_NOT_LOGGED_IN;
			}
			TaldelorUser me = new TaldelorUser(loginUser.getName());
			me.setNickname(loginUser.getNickname());
			message.setSender(me);
			message.setStatus(TaldelorMessageStatus.TaldelorMessageStatusRead);
			message.setDateNow();
			TaldelorMedia media = message.getMedia();
			if (media != null && media.getPath() != null) {
				media.setUrl(TaldelorHub.upload(media.getPath()));
			}
			store(message);
		}
		TaldelorHub.send(message);
		dispatch(new Event() {
			void to(TaldelorDelegate d) {
				d.onSendMessage(0, message);
			}
		});
		return 0;
	}

	/** A message from the hub for the logged-in user. */
	void receive(final TaldelorMessage message) {
		synchronized (this) {
			if (!online) {
				return;
			}
			if (activeSessions.contains(key(message))) {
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

	public void beginReceiveOfflineMessage() {
		final List<TaldelorMessage> list;
		synchronized (this) {
			if (!online) {
				return;
			}
			list = TaldelorHub.takeOffline(loginUser.getName());
			for (TaldelorMessage m : list) {
				store(m);
			}
		}
		if (!list.isEmpty()) {
			dispatch(new Event() {
				void to(TaldelorDelegate d) {
					d.onGetOfflineMessageList(0, list);
				}
			});
		}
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
		List<TaldelorMessage> list = history.get(key);
		int size = list == null ? 0 : list.size();
		Integer from = shownFrom.get(key);
		int start = from == null ? Math.max(0, size - PAGE) : Math.min(from, size);
		if (more) {
			if (size == 0 || (from != null && start == 0)) {
				return null;
			}
			if (from != null) {
				start = Math.max(0, start - PAGE);
			}
			shownFrom.put(key, start);
		}
		if (size == 0) {
			return null;
		}
		return new ArrayList<TaldelorMessage>(list.subList(start, size));
	}

	public synchronized TaldelorMessage getLastMessage(TaldelorChatTarget target) {
		List<TaldelorMessage> list = target == null ? null : history.get(key(target));
		return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/** Conversations, the most recent first. */
	public synchronized List<TaldelorChatTarget> getSessionList() {
		List<TaldelorChatTarget> list = new ArrayList<TaldelorChatTarget>(sessions.values());
		java.util.Collections.reverse(list);
		return list;
	}

	/** Takes the conversation off the session list; with clearHistory its messages go too. */
	public synchronized void deleteSession(TaldelorChatTarget target, boolean clearHistory) {
		if (target != null) {
			sessions.remove(key(target));
			if (clearHistory) {
				history.remove(key(target));
				shownFrom.remove(key(target));
			}
		}
	}

	public synchronized void markMessagesAsRead(TaldelorChatTarget target, boolean read) {
		List<TaldelorMessage> list = target == null ? null : history.get(key(target));
		if (list != null) {
			for (TaldelorMessage m : list) {
				m.setStatus(read ? TaldelorMessageStatus.TaldelorMessageStatusRead
						: TaldelorMessageStatus.TaldelorMessageStatusUnread);
			}
		}
	}

	/** The conversation is on screen: its messages count as read. Opening a group chat joins the group here. */
	public void activeSession(TaldelorChatTarget target) {
		if (target == null) {
			return;
		}
		String me;
		synchronized (this) {
			activeSessions.add(key(target));
			// A screen that opens the conversation pages its history from the newest again.
			shownFrom.remove(key(target));
			markMessagesAsRead(target, true);
			me = online ? loginUser.getName() : null;
		}
		if (me != null && target instanceof TaldelorGroup) {
			if (!TaldelorHub.groupMembers(target.getId()).contains(me)) {
				TaldelorHub.joinGroup(target.getId(), me);
				final TaldelorGroup group = groupOf(target.getId());
				dispatch(new Event() {
					void to(TaldelorDelegate d) {
						d.onJoinGroup(0, group);
					}
				});
			}
		}
	}

	public synchronized void deactiveSession(TaldelorChatTarget target) {
		if (target != null) {
			activeSessions.remove(key(target));
		}
	}

	/** Whether the message belongs to a conversation that is on screen. */
	public synchronized boolean isSessionActive(TaldelorMessage message) {
		return message != null && message.getReceiver() != null && activeSessions.contains(key(message));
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
		final File dest = new File(mediaDir(), "media_" + message.getId()
				+ (message.getType() == TaldelorMessageType.TaldelorMessageTypeImage ? ".jpg" : ".amr"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = media.getUrl() != null && TaldelorHub.download(media.getUrl(), dest);
				finishDownload(message, dest.getAbsolutePath(), ok);
			}
		}).start();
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
				return users.get(target.getName());
			}
			user = userOf(target.getName());
			user.setNickname(TaldelorHub.nickname(user.getName()));
		}
		dispatch(new Event() {
			void to(TaldelorDelegate d) {
				d.onGetUserDetail(0, user);
			}
		});
		return user;
	}

	/** With refresh the group is never null and onGetGroupDetail follows; otherwise null if unknown. */
	public TaldelorGroup getGroupDetail(TaldelorChatTarget target, boolean refresh) {
		if (target == null) {
			return null;
		}
		final TaldelorGroup group;
		synchronized (this) {
			if (!refresh) {
				return groups.get(target.getId());
			}
			group = groupOf(target.getId());
		}
		dispatch(new Event() {
			void to(TaldelorDelegate d) {
				d.onGetGroupDetail(0, group);
			}
		});
		return group;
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
		final List<TaldelorUser> all = new ArrayList<TaldelorUser>();
		for (String name : TaldelorHub.groupMembers(group.getGroupID())) {
			TaldelorUser u = new TaldelorUser(name);
			u.setNickname(TaldelorHub.nickname(name));
			all.add(u);
		}
		final List<TaldelorUser> pageList = page == 0 ? all : new ArrayList<TaldelorUser>();
		dispatch(new Event() {
			void to(TaldelorDelegate d) {
				d.onGetGroupMemberList(0, group, page, all, pageList);
			}
		});
		return 0;
	}

	/** Another member joined a group that this user is in. */
	void userJoinedGroup(long groupId, String name) {
		final TaldelorGroup group;
		synchronized (this) {
			group = groupOf(groupId);
		}
		final TaldelorUser member = new TaldelorUser(name);
		member.setNickname(TaldelorHub.nickname(name));
		dispatch(new Event() {
			void to(TaldelorDelegate d) {
				d.onUserJoinGroup(group, member);
			}
		});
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
		List<TaldelorMessage> list = history.get(key);
		if (list == null) {
			list = new ArrayList<TaldelorMessage>();
			history.put(key, list);
		}
		list.add(m);
		TaldelorChatTarget target = m.getReceiver() instanceof TaldelorGroup ? groupOf(m.getReceiver().getId())
				: userOf(key.substring(1));
		sessions.remove(key);
		sessions.put(key, target);
	}

	private TaldelorUser userOf(String name) {
		TaldelorUser u = users.get(name);
		if (u == null) {
			u = new TaldelorUser(name);
			u.setNickname(TaldelorHub.nickname(name));
			users.put(name, u);
		}
		return u;
	}

	private TaldelorGroup groupOf(long id) {
		TaldelorGroup g = groups.get(id);
		if (g == null) {
			g = new TaldelorGroup(id);
			groups.put(id, g);
		}
		return g;
	}

	private File mediaDir() {
		File base = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
		File dir = new File(base, "taldelor/" + appKey + "/" + (lastUser == null ? "_" : lastUser));
		dir.mkdirs();
		return dir;
	}
}

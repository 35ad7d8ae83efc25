/*
 * Wraps one IM SDK and the app's HTTP backend behind static helpers. Send and receive callbacks
 * read a message's receiver to pick single chat (type 0) or group chat (type 1). They copy the
 * project id carried in the message's extra data and write the message to the local SQLite message
 * table. They also report it to the server. Profile lookups fill two shared in-memory maps and
 * mirror each entry as JSON into a preference store chosen by index. Login needs the user saved
 * first: initTaldelorUser saves, then loginTaldelorUser reads it back, attaches the API and data
 * center, logs in and opens the data center.
 */
package common.exhibition.im.taldelor;

import android.content.ContentValues;
import android.content.Context;
import android.pattern.provider.DatabaseHelper;
import android.pattern.provider.ImMessage;
import android.pattern.util.HttpRequest;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.ChatUserData;
import cn.melvono.partyalliance.data.GroupSimpleInfo;
import cn.melvono.partyalliance.data.MemberForGroupDto;
import cn.melvono.partyalliance.tab.message.GroupChatActivity;

import com.google.gson.Gson;
import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorGroup;
import com.taldelor.api.TaldelorMessage;
import com.taldelor.api.TaldelorMessageType;
import com.taldelor.api.TaldelorUser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.HttpMethodUtils;
import com.welrovik.tools.StreamUtils;

import common.exhibition.im.chat.HttpUtil;
import common.exhibition.im.entity.Message;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TaldelorManager {
	
	/**
	 * Cache keyed by either a member id (from single-chat profile lookups) or a group id (from
	 * saveGroupChatUserInfo), so both kinds of entries share one key space; shared static state
	 * with no synchronization, written from HTTP callbacks.
	 */
	public static HashMap<String, ChatUserData> mUserMap = new HashMap<String, ChatUserData>();
	/**
	 * Cache of group-member profiles keyed by member id only, so the same member seen in two
	 * groups keeps whichever lookup finished last.
	 */
	public static HashMap<String, ChatUserData> mGroupUserMap = new HashMap<String, ChatUserData>();


    /**
     * 统计发送消息
     */
	public static void SendMessageRequest(String key, String receiveMember){
		RequestParams params = new RequestParams();
		params.put("key", key);
		params.put("receiveMember", receiveMember);

		// Fire-and-forget: the response body is ignored and failures are not handled, so the count
		// is lost silently if the request fails.
		AsyncHttpRequestUtil.post("qlm_lm/im_log_count/im_send_count.do", params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
            }
        });
	}
	/**
	 * Posts one sent text to the server's message log with the user key, the receiver id and the
	 * text; as with the count requests, the reply is ignored.
	 */
	public static void saveMessage(String key, String receiveMember,String content){
		
		RequestParams params = new RequestParams();
		params.put("key", key);
		params.put("toMemberID", receiveMember);
		try {
			params.put("content", content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		AsyncHttpRequestUtil.post("qlm_lm/msn_log/add_msn.do", params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
            }
        });
	}
    
    
    /**
     * BASE64编码
     * 
     * @param key
     * @return
     * @throws Exception
     */
    public static String encoderBase64(byte[] key) throws Exception {
        // NO_PADDING drops the trailing '=' characters, so a single byte encodes to 2 characters
        // instead of the 4-character padded form.
        return Base64.encodeToString(key, Base64.NO_PADDING);
    }

    /**
     * 统计接收人数
     */
	public static  void  RequestReceive(String key,String receiveNum){
		RequestParams params = new RequestParams();
		params.put("key", key);
		params.put("receiveNum", receiveNum);
		
		AsyncHttpRequestUtil.post("qlm_lm/im_log_count/im_receive_count.do", params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
            }
        });
	}
	
	public static void saveSingleChatUserInfo(Context context, String memberId, boolean group) {
		// groupId is passed as null; it is only read when group is true.
		saveSingleGroupChatUserInfo(memberId, null, group);
	}

	@SuppressWarnings("deprecation")
    public static void saveSingleGroupChatUserInfo(final String memberId, String groupId, final boolean group) {
		// A null or empty member id returns before any request is built, so no cache entry is
		// written.
		if (EditTxtUtils.isNull(memberId)) {
			return;
		}
		HttpUtils httpUtils = new HttpUtils();
		final com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		String RequestUrl;
		// Single chat uses a query-string lookup; group chat puts both ids in the URL path and
		// needs the version header, so the two branches hit different endpoints whose replies
		// share the same JSON shape.
		if (!group) {
			RequestUrl = HttpRequest.BASE_URL + "member/singlemsn.do";
			params.addQueryStringParameter("key",PartyAllianceApplication.getInstance().getUserKey());
			params.addQueryStringParameter("memberId", memberId);
		}else {
			RequestUrl =AsyncHttpRequestUtil.baseurlString+"group/"+groupId+"/member/"+memberId;
			params.addHeader("version", "1");
			params.addQueryStringParameter("key",PartyAllianceApplication.getInstance().getUserKey());
		}
		final String finalRequestUrl = RequestUrl;
		httpUtils.send(HttpMethod.GET, finalRequestUrl, params,
				new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String tempJson = response.result;

                        try {
                            JSONObject response1 = new JSONObject(tempJson);
                            // The status arrives as a string and is parsed here; a non-numeric
                            // value throws NumberFormatException, which is caught below and leaves
                            // the caches unchanged.
                            int status = Integer.valueOf(response1.getString("status")).intValue();
                            // Only status 200 is acted on; every other status is ignored without
                            // logging.
                            switch (status) {
                                case 200:
                                    Gson gson = new Gson();
                                    MemberForGroupDto data = gson.fromJson(response1.getJSONObject("datas").toString(), MemberForGroupDto.class);
                                    ChatUserData chatUserData = new ChatUserData();
                                    chatUserData.setMemberId(""+data.getMemberId());
                                    // Single lookups keep the phone and group lookups keep the
                                    // manager level; the other fields are shared by both.
                                    if (!group) {
                                        chatUserData.setPhone(data.getPhone());
                                    }else {
                                        chatUserData.setManagerLevel(data.getManagerLevel());
                                    }
                                    chatUserData.setVipLevel(data.getVipLevel());
                                    // Set false in both branches because each entry describes a
                                    // person, while group entries made by saveGroupChatUserInfo
                                    // set it true.
                                    chatUserData.setGroupChat(false);
                                    chatUserData.setHeadImage(data.getHeadImg());
                                    chatUserData.setName(data.getName());
                                    if (!group) {
                                        mUserMap.put(memberId, chatUserData);
                                        // Preference store 0 holds single-chat user JSON and store
                                        // 2 holds group-member JSON, keyed by member id, so the
                                        // cache can be rebuilt from them.
                                        PartyAllianceApplication.getImUserPreferences(0).putString(memberId, new Gson().toJson(chatUserData));
                                    }else {
                                        mGroupUserMap.put(memberId, chatUserData);
                                        PartyAllianceApplication.getImUserPreferences(2).putString(memberId, new Gson().toJson(chatUserData));
                                        // an open group chat redraws its rows, so the sender's name replaces the id
                                        if (GroupChatActivity.instance != null) {
                                            GroupChatActivity.instance.onDownloadMedia(200, null);
                                        }
                                    }

                                    break;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Network failures are swallowed; callers get no signal and the caches keep
                    // their previous values.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
	}

    /**
     * 获取群聊信息
     * @param groupId
     */
    @SuppressWarnings("deprecation")
    public static void saveGroupChatUserInfo(final String groupId) {
		// A null or empty group id returns without a request.
		if (EditTxtUtils.isNull(groupId)) {
			return;
		}
		HttpUtils httpUtils = new HttpUtils();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		String RequestUrl;
		RequestUrl =AsyncHttpRequestUtil.baseurlString+"groups/simple/" + groupId;
		params.addQueryStringParameter("key",PartyAllianceApplication.getInstance().getUserKey());
		httpUtils.send(HttpMethod.GET, RequestUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String tempJson = response.result;

						try {
							JSONObject response1 = new JSONObject(tempJson);
							int status = Integer.valueOf(response1.getString("status")).intValue();
							switch (status) {
								case 200:
								Gson gson = new Gson();
								GroupSimpleInfo data = gson.fromJson(response1.getJSONObject("datas").toString(), GroupSimpleInfo.class);
								ChatUserData chatUserData = new ChatUserData();
								chatUserData.setMemberId(""+data.getGroupId());
								chatUserData.setGroupChat(true);
								chatUserData.setGroupLevel(data.getLevel());
								chatUserData.setHeadImage(data.getHeadImg());
								chatUserData.setName(data.getName());
								// Group info goes into mUserMap, not mGroupUserMap, keyed by group
								// id beside single-chat users.
								mUserMap.put(groupId, chatUserData);
								// Preference store 1 is the group-info store, matching chatType 1
								// used when a group message is sent.
								PartyAllianceApplication.getImUserPreferences(1).putString(groupId, new Gson().toJson(chatUserData));

								break;

							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
    public static void addUser(String userName) {
    	
		// The account name is appended to the URL without encoding, so characters such as '&' or
		// spaces would change the query.
		String url=HttpMethodUtils.user_url+PartyAllianceApplication.APP_KEY+"&useraccount=" + userName;
		
        // Async registration call; on status 200 it sets the IM nickname to the current user's
        // real name, and on any other status it only logs.
        HttpRequest.get(url, new RequestParams(), false, new HttpRequest.HttpResponseHandler(null) {

            @Override
            public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
                    int status = Integer.valueOf(response.getString("status")).intValue();
                    if (status != 200) {
                        //添加用户失败
                        Log.d("imdebug", "用户添加失败，请联系主办方");
                        return;
                    }
					//添加成功
                    TaldelorAPI api = PartyAllianceApplication.sImUser.getApi();
                    
                    TaldelorUser taldelorUser = new TaldelorUser(userName);
                    taldelorUser.setNickname(PartyAllianceApplication.getInstance().getUser_2().getTrueName());
                    api.reqModifyUserInfo(taldelorUser, null);//修改用户的昵称
                    Log.d("imdebug", "用户添加成功,赶快聊天吧");
                } catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
        // Also runs a blocking GET of the same URL on the calling thread and logs success when the
        // raw body contains "200" anywhere.
        try {
          String  result= HttpUtil.executeGet(url);
          if(result!=null&&result.contains("200")){
        	  Log.d("imtrace", "用户添加成功,赶快聊天吧");
          }else{
        	  Log.d("imtrace", "用户添加失败，请联系主办方");
          }
          Log.d("imtrace", "result user "+result);
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
	public static void addChatUser(final String proId,final String member){
		// proId is appended without encoding; member is not sent and only forms the preference key
		// below.
		final String HTTPurl = PartyAllianceApplication.server("http://im.example:8989/PartyLM_V2/qlm_lm/chatRequest/insert_chat_log.do?key=")+PartyAllianceApplication.getInstance().getUserKey()+"&proId="+proId;

		// The HTTP call runs on a new thread so the caller is not blocked; every exception on it
		// is caught and printed.
		new Thread(new Runnable() {
					@Override
					public void run() {
				        try {
				        	URL url = new URL(HTTPurl);
				        	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				    		conn.setRequestMethod("GET");
				    		// Only the connect phase is limited to 5000 ms; no read timeout is
				    		// set, so a slow body can keep the thread waiting.
				    		conn.setConnectTimeout(5000);
		                    int status = conn.getResponseCode();
				    		if (status == 200) {
				    			InputStream is = conn.getInputStream();
				    			String json = StreamUtils.readStream(is);
				    			boolean isExists = TextUtils.isEmpty(json);
				    			if (isExists) {
									Log.d("imdebug", "insert_chat_log returned an empty body");
				    			}else {
					    			JSONObject jsonObject = new JSONObject(json);
					    			String statusStrin = jsonObject.getString("status");
					    			int serverVersionStatus = Integer.valueOf(statusStrin);
									// Both 200 and 250 count as success and clear the flag; any
									// other status leaves it unchanged.
									switch (serverVersionStatus) {
									case 200:// 成功
									case 250:
										// Key is "isfirstChat" + current user id + "-" + member,
										// e.g. "isfirstChat12-34", and is set false once the
										// server accepts the log.
										PartyAllianceApplication.getUserProjectPreferences().putBoolean("isfirstChat" + PartyAllianceApplication.getInstance().getUserId_2()+"-"+member, false);
										break;
									}
				    			}

				    		}
					    } catch (Exception e) {
					    	e.printStackTrace();
					    }
					}
				}).start();
	}

	/**
	 * 单聊会话Id。格式：小id-大id, 保证唯一
	 */
	public static String getSingleChatId(String uid1, String uid2) {
		// Returns "" if either id is null, so callers must not treat the result as a real chat id.
		if (null == uid1 || null == uid2) {
			return "";
		}

		// Ordering by String.compareTo gives the same id whichever side calls; the order is
		// lexicographic, not numeric, so ("7", "15") yields "15-7" because '1' sorts before '7'.
		if (uid1.compareTo(uid2) < 0) {
			return uid1 + "-" + uid2;
		} else {
			return uid2 + "-" + uid1;
		}
	}
	
    public static void onSendMessage(Context context, String userNames,
            TaldelorMessage message, int code) {
    	String chatId = null;
        int chatType = 0;

        String proId = "";
    	// For a single chat the receiver's name is the chat id, and the project id is read from
    	// the message's extra bytes using the platform default charset.
    	if (message.getReceiver() instanceof TaldelorUser) {//单聊
            try {
    		String receiveID = ((TaldelorUser) message.getReceiver()).getName();
    		chatId = receiveID;
    		chatType = 0;
    		if (message.getExtraData() != null) {
			proId = new String(message.getExtraData());
			}
    		
    		// Only messages carrying a project id are written to the local database; they are
    		// stored with send_success 1.
    		if (!EditTxtUtils.isNull(proId)) {
				ContentValues values = new ContentValues();
				values.put("send_success", 1);
				saveTaldelorMessage(context, values, message, PartyAllianceApplication.getInstance().getUserId_2(), receiveID,proId);
			}
            }catch (Exception e){
                Log.e("imdebug", "onSendMessage save failed", e);
            }


            // Only text messages are posted to the server log; audio and image sends skip it.
            if (message.getType() == TaldelorMessageType.TaldelorMessageTypeText) {

                saveMessage(PartyAllianceApplication.getInstance().getUserKey(), chatId, message.getText());
            }

		} else if (message.getReceiver() instanceof TaldelorGroup) {//群聊
			chatId = ((TaldelorGroup) message.getReceiver()).getGroupID() + "";
			chatType = 1;
		}
		// chatId stays null when the receiver is neither a user nor a group, and then nothing
		// further is done.
		if (chatId != null) {
			saveMessageIm(chatType,chatId,proId,message);
			if (message.getReceiver() instanceof TaldelorUser) {
				// chatType also selects the preference store (0 users, 1 groups); an empty string
				// is written only when the key is absent, so any cached profile JSON is kept.
				if (PartyAllianceApplication.getImUserPreferences(chatType).getString(chatId, null) == null) {
					PartyAllianceApplication.getImUserPreferences(chatType).putString(chatId, "");
					}
			}else if(message.getReceiver() instanceof TaldelorGroup){
				if (PartyAllianceApplication.getImUserPreferences(chatType).getString(chatId, null) == null) {
					PartyAllianceApplication.getImUserPreferences(chatType).putString(chatId, "");
				}
			}
		}
	}

    // 收到消息
    public static void onReceiveMessage(Context context,
            TaldelorMessage message) {
        try{
    	int chatType;
		// The receiver type decides the chat: a group receiver means the group id is the chat id,
		// otherwise the sender's name is.
		if (message.getReceiver() instanceof TaldelorGroup) {
			chatType = 1;
		}else {
			chatType = 0;
		}
		String uid;
		// 单聊时，获取发送者，群聊时，直接获取群。
		String proId = "";
		if (chatType == 0) {
			String senderId = message.getSender().getName();
			uid = senderId;
            proId = "";
            if (message.getExtraData() != null) {
    			proId = new String(message.getExtraData());
    		}
			// As on send, only messages with a project id reach the local database; their
			// ContentValues carry no send_success column.
			if (!EditTxtUtils.isNull(proId)) {
				ContentValues values = new ContentValues();
				saveTaldelorMessage(context, values, message, senderId, PartyAllianceApplication.getInstance().getUserId_2(),proId);
			}
			saveMessageIm(chatType, senderId, proId,message);
		} else {
			uid = ((TaldelorGroup)message.getReceiver()).getGroupID()+"";
			saveMessageIm(chatType, uid, proId,message);
		}
        // Refreshes the main tab's notice state; it runs after saving and needs
        // MainTabActivity.instance to exist, and any exception from it or from the steps above is
        // logged and swallowed.
        MainTabActivity.instance.NoticeUpdate(context);
    	}catch(Exception e){
    		Log.e("imdebug", "onReceiveMessage failed", e);
    	}
	}

    /**
     * 处理收到的离线消息
     * @param message
     */
    public static void onReceiveOfflineMessage(Context context, TaldelorMessage message) {
    	
    	try{
    		int chatType;
    		if (message.getReceiver() instanceof TaldelorGroup) {
    			chatType = 1;
    		}else {
    			chatType = 0;
    		}
    		
    			String uid;
    			// 单聊时，获取发送者，群聊时，直接获取群。
    			String proId = "";
    			// Same routing as onReceiveMessage, but offline messages are never written to the
    			// local database, whatever their project id.
    			if (chatType == 0) {
    				String senderId = message.getSender().getName();
    				uid = senderId;
    	            proId = "";
    	            if (message.getExtraData() != null) {
    	    			proId = new String(message.getExtraData());
    	    		}
    				
    				saveMessageIm(chatType, senderId, proId,message);
    			} else {
    				uid = ((TaldelorGroup)message.getReceiver()).getGroupID()+"";
    				saveMessageIm(chatType, uid, proId,message);
    			}
    			
                MainTabActivity.instance.NoticeUpdate(context);
    	}catch(Exception e){
    		Log.e("imdebug", "onReceiveOfflineMessage failed", e);
    	}

	}

	public static void saveMessageIm(int chatType,String chatId, String proId, TaldelorMessage message) {
	}

	public static void saveTaldelorMessage(Context context,
			ContentValues values, TaldelorMessage message,
			String senderId, String receiverId,String proId) {
		
        // Only text, audio and image messages are stored; any other type returns without writing.
        if (message.getType() == TaldelorMessageType.TaldelorMessageTypeText) {
            Log.i("saveTaldelorMessage",message.getText());
            values.put("text", message.getText());
			// The stored type is the enum ordinal, so reordering Message.CONTENT_TYPE changes the
			// meaning of rows already saved.
			values.put("type",Message.CONTENT_TYPE.TEXT.ordinal());
			values.put("messageID", message.getId());
            // Group rows use the group's id as chatid; single rows use the ordered pair from
            // getSingleChatId, so both directions of a conversation share one chatid.
            if(message.getReceiver() instanceof TaldelorGroup) {
            values.put("chatid", ((TaldelorGroup)message.getReceiver()).getId());
            } else {
            	values.put("chatid", getSingleChatId(senderId, receiverId));
				// For text, projectID is always written for single chats, even when empty; audio
				// and image write it only when non-empty.
				values.put("projectID", proId);
			}
			
			values.put("toUserAccount", receiverId);
			values.put("fromUserAccount", senderId);
			values.put("date", message.getDate());
			// A new helper is made for each insert on the named database file.
			DatabaseHelper helper = new DatabaseHelper(context, "MessageProvider.db");
			helper.insertMessage(values);
			ImMessage msg = new ImMessage();
			msg.restore(message, senderId, receiverId, proId);
			Log.d("imdebug", "saveTaldelorMessage mSendSuccess:" + msg.mSendSuccess);
		} else if (message.getType() == TaldelorMessageType.TaldelorMessageTypeAudio) {
            // For audio the text column holds the duration as a string, and the media URL is
            // stored as the source.
            values.put("text", message.getMedia().getDuration() + "");
			values.put("type", Message.CONTENT_TYPE.VOICE.ordinal());
			values.put("mediaObject_source", message.getMedia().getUrl());
			values.put("messageID", message.getId());
			
			
            if(message.getReceiver() instanceof TaldelorGroup) {
            values.put("chatid", ((TaldelorGroup)message.getReceiver()).getId());
            } else {
            	values.put("chatid", getSingleChatId(senderId, receiverId));
				if(!EditTxtUtils.isNull(proId)){
			values.put("projectID", proId);
				}
			}
			
			values.put("toUserAccount", receiverId);
			values.put("fromUserAccount", senderId);
			values.put("date", message.getDate());
			DatabaseHelper helper = new DatabaseHelper(context, "MessageProvider.db");
			helper.insertMessage(values);
            ImMessage msg = new ImMessage();
            msg.restore(message, senderId, receiverId, proId);
		} else if (message.getType() == TaldelorMessageType.TaldelorMessageTypeImage) {
            // Images store a fixed placeholder text and the media path from getPathEx as the
            // source.
            values.put("text", "[图片]");
			values.put("type", Message.CONTENT_TYPE.IMAGE.ordinal());
            values.put("mediaObject_source", message.getMedia().getPathEx());
			values.put("messageID", message.getId());
            if(message.getReceiver() instanceof TaldelorGroup) {
                values.put("chatid", ((TaldelorGroup)message.getReceiver()).getId());
            } else {
            	values.put("chatid", getSingleChatId(senderId, receiverId));
				if(!EditTxtUtils.isNull(proId)){
			values.put("projectID", proId);
				}
			}
			values.put("toUserAccount", receiverId);
			values.put("fromUserAccount", senderId);
			values.put("date", message.getDate());
			DatabaseHelper helper = new DatabaseHelper(context, "MessageProvider.db");
			helper.insertMessage(values);
            ImMessage msg = new ImMessage();
            msg.restore(message, senderId, receiverId, proId);
		}
	}

	/**
	 * 初始化IM用户，先保存用户，然后登陆数据中心
	 */
	public static void initTaldelorUser(Context ctx, String username,
			String pwd, boolean needPwd) {
		// The user must be saved before login, because loginTaldelorUser reads the stored user
		// back.
		TaldelorService.saveUser(ctx, username, pwd, needPwd);
		loginTaldelorUser(ctx);
	}

	public static User loginTaldelorUser(Context ctx) {
		Context context = PartyAllianceApplication.getInstance();
		PartyAllianceApplication partyAllianceApplication = PartyAllianceApplication.getInstance();
		// The stored user replaces the global IM user even when it is null, which clears any
		// previous session reference.
		PartyAllianceApplication.sImUser = TaldelorService.getUser(context);
		partyAllianceApplication = PartyAllianceApplication.getInstance();
		User curUsername = PartyAllianceApplication.sImUser;

		// With no saved user, login is skipped and null is returned.
		if (curUsername != null) {
			// 初始化当前用户Api
			TaldelorAPI api = TaldelorAPI.getInstance();
			// The API and data center are attached before login, and the data center is opened
			// only after login has been started.
			curUsername.setApi(api);

			// 初始化数据中心
			curUsername.setDataCenter(PartyAllianceApplication.getInstance()
					.getDataCenter());

			// 登陆当前用户
			TaldelorService.login(context, api, curUsername.getPwd(),
					curUsername.getUsername(), curUsername.isNeedPwd());

			// 打开数据中心
			curUsername.getDataCenter().init(context, curUsername);
		}
		return curUsername;
	}
	

	
}

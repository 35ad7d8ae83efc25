/*
 * Prepares an image file in the background, then on the UI thread sends it as an image message and
 * hands that message to the chat or group chat screen. doInBackground turns the path in params[0]
 * into a sendable path: either the original file or a saved copy bounded to 300x300. It returns
 * null when it can't. onPostExecute shows a toast for null; otherwise it sends the message,
 * records the original path and calls the activity back.
 */
package com.welrovik.tools;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.tab.message.ChatActivity;
import cn.melvono.partyalliance.tab.message.GroupChatActivity;

import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorChatTarget;
import com.taldelor.api.TaldelorMessage;

import java.io.File;

public class SendGroupImageMessageTask extends AsyncTask<String, String, String> {
	public static final int IMAGE_MAX_SIZE_LIMIT = 100;
	
	private BasePartyAllianceActivity chatPage;
	private TaldelorChatTarget target;
	private ImageCache cache = ImageCache.getInstance();
	private TaldelorMessage createMessage;
	private String bigImagePath;
	private String proId;
	public SendGroupImageMessageTask(BasePartyAllianceActivity chatPageActivity,TaldelorChatTarget target,String proId){
		this.target = target;
		this.chatPage = chatPageActivity;
		this.proId = proId;
	}
	@Override
	protected String doInBackground(String... params) {
		File f = new File(params[0]);
		if(!f.exists()) return null;
		bigImagePath = f.getAbsolutePath();
		
		String imagePath = null;
		// Files under 600 bytes are sent as they are if BitmapUtil.checkCanSend accepts them; a
		// 2,000-byte file, for example, is always scaled down and saved first.
		if(f.length() < 600L){//小文件
			if(BitmapUtil.checkCanSend(f.getAbsolutePath())){//符合发送条件
				imagePath = f.getAbsolutePath();
			}else{//不符合发送条件压缩后在发送
				Bitmap bmp = BitmapUtil.getSmallBitmap(f.getAbsolutePath(), 300,300);
				imagePath = BitmapUtil.saveBitmapFile(bmp);
			}
		}else{//较大文件 压缩后发送
			Bitmap bmp = BitmapUtil.getSmallBitmap(f.getAbsolutePath(), 300,300);
			cache.put(f.getAbsolutePath(), bmp);
			// A failed decode leaves imagePath null, which onPostExecute reports as a toast.
			if(bmp!=null){//压缩成功
				imagePath = BitmapUtil.saveBitmapFile(bmp);
			}
		}
		
		
		return imagePath;
	}
	
	private void sendImageMessage(String imagePath) {
		createMessage = TaldelorMessage.createImageMessage(TaldelorAPI.getInstance().getLoginUser(), target, imagePath);
		createMessage.getMedia().setPath(imagePath);
		// When proId is present it is attached as extra data, encoded in the platform default
		// charset.
		if(!EditTxtUtils.isNull(proId)){
			String extraStr = proId;
			createMessage.putExtraData(extraStr.getBytes());
		}
		TaldelorAPI.getInstance().sendMessage(createMessage);
	}
	
	@Override
	protected void onPostExecute(String result) {
		if(result == null){
			chatPage.showCustomToast("请发送jpg图片");
		}else{
			sendImageMessage(result);
			if(createMessage == null){
				chatPage.showCustomToast("请图片消息发送失败");
			}else{
				createMessage.getMedia().setPathEx(bigImagePath);
				
				
				// Only these two activity types get the message back; any other
				// BasePartyAllianceActivity gets nothing.
				if(chatPage instanceof ChatActivity){
					((ChatActivity)chatPage).callBackSendImageMessage(createMessage);
				}else if(chatPage instanceof GroupChatActivity){//群
					((GroupChatActivity)chatPage).callBackSendImageMessage(createMessage);
				}
			}
			super.onPostExecute(result);
		}
	}

}

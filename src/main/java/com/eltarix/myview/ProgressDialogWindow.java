/*
 * Full-screen popup that shows a message with a frame animation, fully built in the constructor:
 * it inflates progress_dialog_item, finds the views and starts the animation in initView, then
 * configures the window in initWindow. Touch handling is turned off, so a tap does not close it,
 * and disMis stops the animation before dismissing.
 */
package com.eltarix.myview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melvono.partyalliance.R;

/** 
 * 进度条框 
 */  
public class ProgressDialogWindow extends PopupWindow {  
  
    private Context context;  
    private View root;  
    private LayoutInflater inflater;  
  
    /** 
     * 进度条 
     */  
    private ProgressBar progress;  
    private String message = "";  
    private TextView messageTextView ;  
    
    /**
     * Taken from the ImageView background, which must be an AnimationDrawable or the cast in
     * initView throws.
     */
    private AnimationDrawable animationDrawable;
      
    public ProgressDialogWindow(Context context ,String message) {             
        super(context);  
        this.context = context;         
        this.message = message;  
        inflater = LayoutInflater.from(this.context);  
            
        root = inflater.inflate(R.layout.progress_dialog_item, null);         
        initView();  
        initWindow();  
    }  
    
    /**
     * Does nothing when not showing; otherwise stops a running animation, then dismisses.
     */
    public void disMis()
    {
    	if (isShowing()) {
    		if (animationDrawable!=null && animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
			dismiss();
		}
    }
      
 
    /** 
     * 初始化窗口 
     */  
    public void initWindow() {  
        setContentView(root);  
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);   
        setBackgroundDrawable(new BitmapDrawable());  
        setFocusable(true);  
        // Neither touchable nor outside-touchable, so closing is left to disMis or dismiss.
        setTouchable(false);  
        setOutsideTouchable(false);  
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
    }  
  
    /** 
     * 初始化控件 
     */  
    public void initView() {  
        progress = (ProgressBar) root.findViewById(R.id.progress);  
        messageTextView = (TextView)root.findViewById(R.id.tv_message);  

        ImageView imageviews=(ImageView)root.findViewById(R.id.ivs_rotate);
        animationDrawable = (AnimationDrawable) imageviews.getBackground();
        // Started in the constructor, before the window is shown; disMis is the matching stop.
        animationDrawable.start();

        // A null message shows empty text.
        messageTextView.setText(message);
        
    }  
}

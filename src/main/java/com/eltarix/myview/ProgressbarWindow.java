/*
 * Full-screen popup that shows a message over the progress_item layout; the constructor inflates
 * it, sets the text in initView and configures the window in initWindow, so an instance is ready
 * to show once built. Unlike ProgressDialogWindow it stays touchable and accepts outside touches,
 * and it has no animation to stop.
 */
package com.eltarix.myview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melvono.partyalliance.R;

/** 
 * 进度条框 
 */  
public class ProgressbarWindow extends PopupWindow {  
  
    private Context context;  
    private View root;  
    private LayoutInflater inflater;  
  
    /** 
     * 进度条 
     */  
    private ProgressBar progress;  
      
    private String message = "";  
            
    private TextView messageTextView ;  
      
    public ProgressbarWindow(Context context ,String message) {             
        super(context);  
        this.context = context;         
        this.message = message;  
        inflater = LayoutInflater.from(this.context);  
             
        // Inflated with no parent; initView must follow so that the message view exists before
        // initWindow sets root as the content.
        root = inflater.inflate(R.layout.progress_item, null);         
        initView();  
        initWindow();  
    } 
      
 
    /** 
     * 初始化窗口 
     */  
    public void initWindow() {  
        setContentView(root);  
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);   
        // A non-null background lets the popup handle outside touches and the back key to dismiss
        // itself.
        setBackgroundDrawable(new BitmapDrawable());  
        setFocusable(true);  
        setTouchable(true);  
        setOutsideTouchable(true);  
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
    }  
  
    /** 
     * 初始化控件 
     */  
    public void initView() {  
        progress = (ProgressBar) root.findViewById(R.id.progress);  
        messageTextView = (TextView)root.findViewById(R.id.tv_message);  
                        
        // A null message shows empty text.
        messageTextView.setText(message);
        
    }  
}

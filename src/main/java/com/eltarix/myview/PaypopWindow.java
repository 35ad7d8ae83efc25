/*
 * Popup with three rows, score1 to score3, that either show three fixed action labels or three
 * price labels, depending on the isCall flag. The constructor only stores the context, title and
 * flag; initAlertFilterWindow must be called before showing, because it inflates the layout, fills
 * the rows in initView and configures the window in initWindow. A tap on a row sends 1, 2 or 3
 * with the stored title to the OnTextClickListener and then dismisses; a tap on the parent layout
 * only dismisses.
 */
package com.eltarix.myview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.R;

import com.welrovik.tools.EditTxtUtils;

public class PaypopWindow extends PopupWindow implements View.OnClickListener {  
    private View root;  
    private LayoutInflater inflater;  
    private Context context;  
  
    private RelativeLayout paLayout;
	private TextView tv_window;
    private boolean iscallBoolean;
    private String tittle;
    private TextView score1;
    private TextView score2;
    private TextView score3;

    private OnTextClickListener ClickListener;
    /**
     * isCall must not be null, because it is unboxed into the primitive field.
     */
    public PaypopWindow(Context context,Boolean isCall,String tittle) {  
        super(context);  
        this.context = context;  
        this.tittle = tittle;
        this.iscallBoolean = isCall;
    }  
    
    /**
     * The layout is inflated with no parent, then initView must run before initWindow sets root as
     * the content.
     */
    public  void initAlertFilterWindow() {  
    	  inflater = LayoutInflater.from(context);    	  
          root = inflater.inflate(R.layout.activity_pay_popup_window, null);    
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
    
    private void initView(){
    	paLayout=(RelativeLayout)root.findViewById(R.id.rl_pop_parent);
    	// A tap on the parent outside the rows closes the popup without notifying the listener.
    	paLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();				
			}
		});
    	tv_window=(TextView)root.findViewById(R.id.tv_window_title);
    	
    	score1= (TextView)root.findViewById(R.id.score1);
        score3= (TextView)root.findViewById(R.id.score3);
        score2= (TextView)root.findViewById(R.id.score2);
        score1.setOnClickListener(this);
        score2.setOnClickListener(this);
        score3.setOnClickListener(this);
       if (iscallBoolean) {
   		
    	     tv_window.setTextColor(context.getResources().getColor(android.pattern.R.color.green_34cb));
    	     // The fixed labels are set only when EditTxtUtils.isNull(tittle) is false; otherwise
    	     // the rows keep the layout's text.
    	     if (!EditTxtUtils.isNull(tittle)) {
    	    	 
    	    	 tv_window.setText(tittle);
    	    	 score1.setText("拨打电话");
    	    	 score2.setText("发送短信");
    	    	 score3.setText("取消");
			}
		} else {
			setAuount(1,score1);
			setAuount(2,score2);
			setAuount(3,score3);
		}
    }
    
    /**
     * Maps 1, 2 and 3 to fixed HTML labels, the second and third with an extra part in a second
     * colour; any other amount leaves payMsg null and the text unchanged.
     */
    private void setAuount(int amount,TextView tView)
    {
    	String payMsg=null;
    	if (1==amount) {
    		payMsg="<font color='#333333'>99元 </font>";    		
		}
    	else if (2==amount) {
    		payMsg="<font color='#333333'>199元 </font><font color='#ff6c00'>(送200积分)</font>";
		}
       else if (3==amount) {
    		payMsg="<font color='#333333'>299元 </font><font color='#ff6c00'>(送600积分)</font>";
		}

    	if (payMsg!=null) {
    		tView.setText(Html.fromHtml(payMsg));
		}
    	
    }
    
        
    public interface OnTextClickListener  {
        void onTvClick(int choseType,String comTittle);
    }  
    
    public void setOnWindowItemClickListener(OnTextClickListener onItemClickListener) {
    	ClickListener=onItemClickListener;
    }
  
    @Override
	public void onClick(View view) {
		int id = view.getId();
		// An id that matches no row keeps 0.
		int choseType=0;
		switch (id) {
		case R.id.score1:
			choseType=1;
			break;
		case R.id.score2:
			choseType=2;
			break;
		case R.id.score3:
			choseType=3;
			break;
			
		default:
			break;
		}
		
		// The listener must be set before a row is tapped; the same 1 to 3 codes are sent in both
		// modes, so the receiver has to know which mode it opened.
		ClickListener.onTvClick(choseType,tittle); 
		dismiss();
	}
}

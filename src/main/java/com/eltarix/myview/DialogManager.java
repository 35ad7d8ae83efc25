/*
 * Builds and shows the app's pop-ups from static methods: AlertDialogs with custom layouts,
 * full-screen PopupWindows centred over an anchor view, and Toasts with inflated views. Each
 * method inflates one layout, fills it from its arguments, wires taps to the caller's callbacks
 * and then shows the result. Some methods return the dialog or window so the caller can close it
 * later. Callbacks are the nested interfaces or DialogInterface.OnClickListener. Shared state is
 * the static windowdialogs, which each showDialogsMessage call replaces, and the "fastreplay" user
 * preference, which the quick-reply dialog reads and writes.
 */
package com.eltarix.myview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.pattern.BaseActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.GroupInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.welrovik.tools.BitmapUtil;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Dialog 管理
 */
public class DialogManager {

    /**
     * 通用类回调接口
     */
    public interface OnBtnClickListener {

        /**
         * The view passed in depends on the caller: the tapped button or layout, an EditText whose
         * text the receiver reads, or the whole inflated content in showConfirmPop.
         * showConfirmPop's cancel, PayFinishCall and popForRenewMember pass null, so an
         * implementation shared across these must accept null.
         */
        void OnClick(View view);
    }

    public static PopupWindow my_dialog;

    /**
     * Shows the alert with no callback, and the button keeps the label its layout gives it. The
     * full overload treats both nulls as "nothing to run" and "keep the label".
     */
    public static void showAlertDialog(Activity context, String title, String message) {
        showAlertDialog(context, title, message, null, null);
    }

    /**
     * @param context
     * @param title
     * @param message
     * @param okClickListener
     * @param okMessage
     */
    public static void showAlertDialog(final Activity context,
                                       String title,
                                       String message,
                                       final OnBtnClickListener okClickListener,
                                       String okMessage) {
        // create() builds the dialog without showing it. setView with four zero spacings lets the
        // inflated dialog_alert_pop_up fill the dialog with no inset around it.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View vDialog = LayoutInflater.from(context).inflate(R.layout.dialog_alert_pop_up, null);
        alertDialog.setView(vDialog, 0, 0, 0, 0);
        TextView tvTitle = (TextView) vDialog.findViewById(R.id.tv_dialog_title);
        // StringUtils.isBlank treats null, "" and whitespace such as "  " the same. A blank title
        // is made GONE, so it takes no room. A blank message below is only INVISIBLE, so it keeps
        // its space in the layout.
        if (StringUtils.isBlank(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        TextView tvMessage = (TextView) vDialog.findViewById(R.id.tv_dialog_message);
        if (StringUtils.isNotBlank(message)) {
            tvMessage.setText(message);
        } else {
            tvMessage.setVisibility(View.INVISIBLE);
        }

        final Button btnOk = (Button) vDialog.findViewById(R.id.btn_dialog_confirm_submit);
        // The dialog closes before okClickListener runs, so the callback can open another dialog
        // without this one still on screen. With a null listener the tap only closes the dialog.
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (okClickListener != null) {
                    okClickListener.OnClick(btnOk);
                }
            }
        });
        // A blank okMessage keeps the button label from the layout.
        if (!StringUtils.isBlank(okMessage)) {
            btnOk.setText(okMessage);
        }

        // With setCancelable(false) the back key does nothing, so the OK button is the only way
        // this dialog closes.
        alertDialog.setCancelable(false);
        // 添加这么一句之后，点击弹出框以外的地方就不会取消弹出框了
        alertDialog.setCanceledOnTouchOutside(false);
        if (context != null) {
            alertDialog.show();
            // The full-width size is set after show(), once the dialog's window exists.
            // MATCH_PARENT stretches it across the screen, and WRAP_CONTENT keeps the height to
            // its content.
            alertDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * @param context
     * @param saveBtnClickListener
     */
    public static void showFastReplayAlertDialog(final BasePartyAllianceActivity context,
                                                 final OnBtnClickListener SendClickListener,
                                                 final OnBtnClickListener saveBtnClickListener) {
        // Quick-reply editor. The EditText is prefilled from the "fastreplay" preference. Save
        // checks the text, stores it and tells saveBtnClickListener. Send checks the text and
        // hands the EditText to SendClickListener. The close icon just dismisses. Both listeners
        // must be non-null.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View vDialog = LayoutInflater.from(context).inflate(R.layout.dialog_alert_fast_replay, null);
        alertDialog.setView(vDialog, 0, 0, 0, 0);
        Button save = (Button) vDialog.findViewById(R.id.btn_dialog_save);
        final EditText nEditText = (EditText) vDialog.findViewById(R.id.et_dialog_message);
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order. Text that trims to "" gives the empty-content toast;
                // otherwise the untrimmed length must lie in 2..200. For example "a" (length 1) is
                // rejected, while " a " (length 3) passes the length test even though it trims to
                // one character.
                String message = nEditText.getText().toString();
                if (message.trim().toString().equals("")) {
                    context.showCustomToast("內容不能为空！");
                } else if (message.length() < 2 || message.length() > 200) {
                    context.showCustomToast("內容不符合格式！");
                } else {
                    // The untrimmed text is stored before saveBtnClickListener runs, so the
                    // callback already sees the new value. The dialog is dismissed only after the
                    // callback returns.
                    PartyAllianceApplication.getAppInstance().getUserPreferences()
                            .putString("fastreplay", message);
                    saveBtnClickListener.OnClick(v);
                    alertDialog.dismiss();
                }
            }
        });
        ImageView delete = (ImageView) vDialog.findViewById(R.id.iv_delete);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
        Button send = (Button) vDialog.findViewById(R.id.btn_dialog_send);
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two checks as Save, with the same toast messages.
                String message = nEditText.getText().toString();
                if (message.trim().toString().equals("")) {
                    context.showCustomToast("內容不能为空！");
                } else if (message.length() < 2 || message.length() > 200) {
                    context.showCustomToast("內容不符合格式！");
                } else {
                    // Send does not store the text. It closes the dialog and passes nEditText
                    // itself, so the receiver reads the message from the view.
                    alertDialog.dismiss();
                    SendClickListener.OnClick(nEditText);
                }
            }
        });
        // A saved reply, when present, is put back into the field. setSelection(length) moves the
        // cursor to its end; after "好的" the cursor sits at index 2.
        String mess = PartyAllianceApplication.getAppInstance().getUserPreferences()
                .getString("fastreplay");
        if (mess != null) {
            nEditText.setText(mess);
            nEditText.setSelection(mess.length());
        }
        // Unlike showAlertDialog, this dialog also closes on the back key or a touch outside it,
        // and then neither listener is called.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        if (context != null) {
            alertDialog.show();
            alertDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * @param context
     * @param saveBtnClickListener
     */
    public static void showFastJoinGroupAlertDialog(final GroupInfo data, final BasePartyAllianceActivity context,
                                                    final OnBtnClickListener saveBtnClickListener) {
        // A null data shows nothing. Ok, the close icon, the back key and an outside touch all
        // close the dialog. Only Ok reaches saveBtnClickListener, which must be non-null.
        if (data != null) {
            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            View vDialog = LayoutInflater.from(context).inflate(R.layout.dialog_alert_fast_join, null);
            alertDialog.setView(vDialog, 0, 0, 0, 0);
            final TextView ok = (TextView) vDialog.findViewById(R.id.btn_dialog_summit);
            final TextView name = (TextView) vDialog.findViewById(R.id.group_name);
            final TextView limit = (TextView) vDialog.findViewById(R.id.group_limit);
            final RoundImageView imageView = (RoundImageView) vDialog.findViewById(R.id.group_head);
            final TextView info = (TextView) vDialog.findViewById(R.id.group_info);
            final RelativeLayout tittle = (RelativeLayout) vDialog.findViewById(R.id.top_tittle);
            info.setText(data.getNotice());
            name.setText(data.getName());

            // Joins the two counts into one label; getCurrNum() 12 and getNum() 50 give
            // "当前人数12，可容纳50人".
            limit.setText("当前人数" + data.getCurrNum() + "，可容纳" + data.getNum() + "人");

            // The header first gets the drawable BitmapUtil.BoxBlurFilter builds from the bundled
            // girl image, so it has a background before the remote image arrives.
            tittle.setBackground(BitmapUtil.BoxBlurFilter(BitmapFactory.decodeResource(context.getResources(), R.drawable.girl)));
            // loadImage fetches the group's head image in the background. On completion the header
            // background is replaced only if BoxBlurFilter returned a non-null drawable, and
            // displayImage then puts the same URI into the round head view.
            ImageLoader.getInstance().loadImage(data.getHeadImg(), new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri,
                                              android.view.View view, Bitmap loadedImage) {


                    Drawable drawable = BitmapUtil.BoxBlurFilter(loadedImage);
                    if (drawable != null) {
                        tittle.setBackground(drawable);
                    }
                    ImageLoader.getInstance().displayImage(data.getHeadImg(), imageView);


                }
            });
            // The callback runs before the dialog closes and receives the tapped ok view.
            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveBtnClickListener.OnClick(v);
                    alertDialog.dismiss();
                }
            });
            // The close icon dismisses without any callback.
            ImageView delete = (ImageView) vDialog.findViewById(R.id.iv_delete);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            if (context != null) {
                alertDialog.show();
                alertDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
            }

        }
    }

    /**
     * 系統版本更新
     *
     * @param paView
     * @param resonse_obj
     * @param context
     * @param btnClickListener
     */
    public static void showPopupSystem(View paView, JSONObject resonse_obj,
                                       final Activity context,
                                       final OnBtnClickListener btnClickListener) {
        // 获取弹出窗体实例
        final PopupWindow window = new PopupWindow(context);
        // 初始化弹出窗体数据
        if (context != null) {
            // The three fields are read with JSONObject.getString, which throws when a key is
            // missing. Any exception in this block, including one from a null resonse_obj, lands
            // in the empty catch. Labels filled before the failure stay set, later ones keep the
            // layout's text, and the window is still shown.
            View view = View.inflate(context, R.layout.dialog_confirm_up_system, null);
            try {
                TextView tv_code = (TextView) view.findViewById(R.id.tv_dialog_version_code);
                TextView tv_size = (TextView) view.findViewById(R.id.tv_dialog_version_size);
                LinearLayout rr_views = (LinearLayout) view.findViewById(R.id.ll_layout_views);
                String vSize = resonse_obj.getString("v_size");
                String vNumber = resonse_obj.getString("v_number");
                String vcontent = resonse_obj.getString("v_content");
                // 更新内容以 "xxoo" 分隔，每段一行
                String[] arrays = vcontent.split("xxoo");
                if (arrays != null) {
                    // Each segment becomes its own TextView, appended in order to ll_layout_views,
                    // so "修复问题xxoo优化速度" gives two lines. An empty v_content still yields one empty
                    // line, because splitting "" returns [""].
                    for (String s : arrays) {
                        TextView tv = new TextView(context);
                        tv.setText(s);
                        // setTextSize with one argument takes scaled pixels (sp).
                        tv.setTextSize(14);
                        int colorins = 0x333333;
                        // setTextColor expects ARGB. OR-ing in 0xff000000 sets the alpha byte to
                        // fully opaque, since a bare 0x333333 has zero alpha and would draw
                        // nothing.
                        colorins = 0xff000000 | colorins;
                        tv.setTextColor(colorins);
                        rr_views.addView(tv);
                    }
                }
                if (vNumber != null) {
                    // The version string gets the suffix "版本", so "2.1.0" becomes "2.1.0版本".
                    tv_code.setText(vNumber + "版本");
                }
                if (vSize != null) {
                    String skl = vSize + "";
                    // Keeps the text up to two places after the first dot, so "12.3456" becomes
                    // "12.34" and the label reads "12.34M". With no dot, or with fewer than two
                    // decimals, as in "125" or "12.3", the text is kept whole.
                    String kms = skl.indexOf(".") < 0 ? skl
                            : skl.substring(0, Math.min(skl.length(), skl.indexOf(".") + 3));
                    tv_size.setText(kms + "M");

                }

            } catch (Exception e) {
            }

            // The window is made as large as its parent, so the inflated layout fills the screen.
            // setFocusable is not called here, unlike in showLoginDialog, so the window stays
            // non-focusable and key presses such as back go to the activity beneath.
            window.setContentView(view);
            window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT); //setWidth
            window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            // 设置允许在外点击消失
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            //点击外面
            final RelativeLayout rl_partent = (RelativeLayout) view.findViewById(android.pattern.R.id.ll_partent);
            rl_partent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // btnClickListener receives rl_partent, btn_update or cancle, so it tells the
                    // three taps apart by the view it gets. It must be non-null.
                    btnClickListener.OnClick(rl_partent);
                    window.dismiss();
                }
            });
            //升级按钮
            final TextView btn_update = (TextView) view.findViewById(R.id.btn_dialog_confirm_submits);
            btn_update.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Only the update button dismisses before its callback; the rl_partent and
                    // cancel handlers call back first and then dismiss.
                    window.dismiss();
                    btnClickListener.OnClick(btn_update);
                }
            });
            //取消按钮
            final TextView cancle = (TextView) view.findViewById(R.id.btn_dialog_confirm_cancel);
            cancle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    btnClickListener.OnClick(cancle);
                    window.dismiss();
                }
            });
            // paView only supplies the window token, so it must already be attached to a window.
            // Gravity.CENTER, zero offsets and the MATCH_PARENT size make the popup cover that
            // window.
            if (context != null) {
                // 设置弹出窗体显示位置
                window.showAtLocation(paView, Gravity.CENTER, 0, 0);
            }

        }
    }

    /**
     * 登陆注册弹框
     *
     * @param paView
     * @param context
     * @param message
     * @param okClickListener
     * @param cancleClickListener
     */
    public static void showLoginDialog(View paView, Context context, final String message,
                                       final OnBtnClickListener okClickListener,
                                       final OnBtnClickListener cancleClickListener) {
        // 获取弹出窗体实例
        final PopupWindow window = new PopupWindow(context);
        // 初始化弹出窗体数据
        View view = View.inflate(context, R.layout.dialog_confirm_login, null);
        window.setContentView(view);
        window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT); //setWidth
        window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置允许在外点击消失
        window.setBackgroundDrawable(new BitmapDrawable());
        // The popup is focusable and outside-touchable, with the background set above. It
        // therefore takes key input and closes on the back key or an outside touch, in both cases
        // without calling either listener.
        window.setFocusable(true);
        window.setTouchable(true); // 设置触摸
        window.setOutsideTouchable(true); // 设置外部可触摸
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        TextView tv_message = (TextView) view.findViewById(R.id.tv_dialog_login);
        // message must be non-null. Exactly "" hides the text view with GONE; any other string,
        // even whitespace, is shown.
        if (message.equals("")) {
            tv_message.setVisibility(View.GONE);
        } else {
            tv_message.setText(message);
        }

        final RelativeLayout rl_partent = (RelativeLayout) view.findViewById(R.id.login_partent);
        // A tap on rl_partent closes the popup without calling either listener, so neither
        // callback learns of that close.
        rl_partent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                window.dismiss();
            }
        });

        final Button btnOk = (Button) view.findViewById(R.id.btn_dialog_login_submit);
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both listeners are called without a null check, so both must be non-null. Each
                // runs before the popup closes.
                okClickListener.OnClick(btnOk);
                window.dismiss();
            }
        });

        final Button btncancle = (Button) view.findViewById(R.id.btn_dialog_login_cancel);
        btncancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                cancleClickListener.OnClick(btncancle);
                window.dismiss();
            }
        });
        // 设置弹出窗体显示位置
        window.showAtLocation(paView, Gravity.CENTER, 0, 0);

    }

    /**
     * Uses the same layout as showPopupSystem, but as an AlertDialog whose title, message and
     * confirm label come from the arguments. It is cancelable by the back key. The dialog is
     * returned so callers can dismiss it.
     */
    public static AlertDialog showDialogUpgradeSystem(Context context,
                                                      String title,
                                                      String message,
                                                      String right,
                                                      android.content.DialogInterface.OnClickListener okClicked,
                                                      android.content.DialogInterface.OnClickListener cancelClicked) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View vDialog = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_up_system, null);
        alertDialog.setCancelable(true);
        alertDialog.setView(vDialog, 0, 0, 0, 0);
        TextView titleView = (TextView) vDialog.findViewById(R.id.tv_dialog_title);
        // A null title or message leaves the layout's text. right is applied without a check, and
        // a null there shows as empty text.
        if (title != null) {
            titleView.setText(title);
        }
        TextView cancelView = (TextView) vDialog.findViewById(R.id.btn_dialog_confirm_cancel);

        TextView tv_submits = (TextView) vDialog.findViewById(R.id.btn_dialog_confirm_submits);
        tv_submits.setText(right);
        TextView messageView = (TextView) vDialog.findViewById(R.id.tv_dialog_message);
        if (message != null) {
            messageView.setText(message);
        }

        // The confirm tap does not dismiss on its own. okClicked receives the dialog and
        // BUTTON_POSITIVE and must call dismiss() if it wants the dialog closed. With a null
        // okClicked the tap does nothing.
        vDialog.findViewById(R.id.btn_dialog_confirm_submits).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okClicked != null)
                    okClicked.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        vDialog.findViewById(R.id.btn_dialog_confirm_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cancelClicked the dialog simply closes. With one, the listener gets the
                // dialog and BUTTON_NEGATIVE and decides whether to close it.
                if (cancelClicked == null) {
                    alertDialog.dismiss();
                } else {
                    cancelClicked.onClick(alertDialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });

        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        // As in showAlertDialog, the full-width size is applied after show().
        alertDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        return alertDialog;
    }

    /**
     * 我的积分
     *
     * @param paView
     * @param content
     * @param context
     * @param btnClickListener
     */
    public static void showPopupSystems(View paView,
                                        String content,
                                        final Activity context,
                                        final OnBtnClickListener btnClickListener) {
        // 获取弹出窗体实例
        final PopupWindow window = new PopupWindow(context);
        // 初始化弹出窗体数据

        View view = View.inflate(context, R.layout.dialog_confirm_up_jife, null);
        // content goes into tv_dialog_title_size. Any exception here is swallowed, and the popup
        // is still shown.
        try {
            TextView tv_dialog_title_size = (TextView) view.findViewById(R.id.tv_dialog_title_size);
            tv_dialog_title_size.setText(content);


        } catch (Exception e) {
        }

        window.setContentView(view);
        window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT); //setWidth
        window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置允许在外点击消失
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //点击外面
        final RelativeLayout rl_partent = (RelativeLayout) view.findViewById(R.id.ll_partent_jife);
        // The rl_partent view and the confirm button both pass their view to btnClickListener,
        // which must be non-null, and then close the popup.
        rl_partent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                btnClickListener.OnClick(rl_partent);
                window.dismiss();
            }
        });
        //确认按钮
        final TextView btn_update = (TextView) view.findViewById(R.id.btn_dialog_jife_submits);
        btn_update.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                btnClickListener.OnClick(btn_update);
                window.dismiss();
            }
        });
        // The popup is shown centred over paView's window, so paView must be attached.
        if (context != null) {
            // 设置弹出窗体显示位置
            window.showAtLocation(paView, Gravity.CENTER, 0, 0);
        }

    }

    /**
     * Toast
     * 显示
     *
     * @param paView
     * @param context
     */
    public static void showToastMessagell(View paView, Context context, String message, String tittle) {
        // Full-screen message popup with no tap handlers on its content. It closes through the
        // window's own focus, outside-touch and back-key handling set below, and calls no
        // callback.
        final PopupWindow window = new PopupWindow(context);
        View view = View.inflate(context, R.layout.toast_my_item, null);
        window.setContentView(view);
        window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT); //setWidth
        window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置允许在外点击消失
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setFocusable(true);
        window.setTouchable(true); // 设置触摸
        window.setOutsideTouchable(true); // 设置外部可触摸
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_toast);
        TextView title = (TextView) view.findViewById(R.id.tv_toatst_title);
        // Only exactly "" falls back to "成功". A null tittle goes to setText, which shows it as
        // empty text.
        if ("".equals(tittle)) {
            title.setText("成功");
        } else {
            title.setText(tittle);
        }

        TextView text = (TextView) view.findViewById(R.id.tv_toatst_messsage);
        // message is set without a check.
        text.setText(message);
        if (context != null) {
            // 设置弹出窗体显示位置
            window.showAtLocation(paView, Gravity.CENTER, 0, 0);
        }

    }

    /**
     * 选择不同类型的发布项目
     *
     * @param paView
     * @param context
     */
    public static void showPopupCheckProjectType(View paView,
                                                 final Activity context,
                                                 final OnBtnClickListener btnClickListener) {
        // 获取弹出窗体实例
        final PopupWindow window = new PopupWindow(context);
        // 初始化弹出窗体数据
        View view = View.inflate(context, R.layout.dialog_confirm_check_projects, null);
        // Full-screen picker with three tappable views: the lt_ahts layout, commission_project and
        // integration_project.
        window.setContentView(view);
        window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT); //setWidth
        window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置允许在外点击消失
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setFocusable(true);
        window.setTouchable(true); // 设置触摸
        window.setOutsideTouchable(true); // 设置外部可触摸
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //点击外面
        final LinearLayout rl_partent = (LinearLayout) view.findViewById(R.id.lt_ahts);
        rl_partent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each of the three handlers passes its own view to btnClickListener before
                // closing, so the listener tells the choice apart by that view. The listener must
                // be non-null.
                btnClickListener.OnClick(rl_partent);
                window.dismiss();
            }
        });
        final ImageView btn_update = (ImageView) view.findViewById(R.id.commission_project);
        btn_update.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                btnClickListener.OnClick(btn_update);
                window.dismiss();
            }
        });
        final ImageView cancle = (ImageView) view.findViewById(R.id.integration_project);
        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                btnClickListener.OnClick(cancle);
                window.dismiss();
            }
        });
        if (context != null) {
            // 设置弹出窗体显示位置
            window.showAtLocation(paView, Gravity.CENTER, 0, 0);
        }

    }

    /**
     * toast
     *
     * @param context
     * @param message
     */
    public static void showTipMessage(Context context, String message) {
        // Plain system Toast at LENGTH_SHORT, with no custom view.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the same popup as showToastMessagell, step for step: toast_my_item at full screen, no
     * tap handler on the content, and a title that falls back to "成功" only for exactly "".
     */
    public static void showToastMessage(View paView, Context context, String message, String tittle) {
        //获取弹出窗体实例
        final PopupWindow window = new PopupWindow(context);
        //填充数据
        View view = View.inflate(context, R.layout.toast_my_item, null);
        window.setContentView(view);
        window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT); //setWidth
        window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        //设置允许在外点击消失
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setFocusable(true);
        window.setTouchable(true); //设置触摸
        window.setOutsideTouchable(true); //设置外部可触摸
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_toast);
        TextView title = (TextView) view.findViewById(R.id.tv_toatst_title);
        if ("".equals(tittle)) {
            title.setText("成功");
        } else {
            title.setText(tittle);
        }

        TextView text = (TextView) view.findViewById(R.id.tv_toatst_messsage);
        text.setText(message);
        if (context != null) {
            //设置弹出窗体显示的位置
            window.showAtLocation(paView, Gravity.CENTER, 0, 0);
        }

    }


    /**
     * One-message popup from group_my_item. A tap on rl_toast closes it, and every close is
     * reported to calls.
     */
    public static void showJoinGroupMessage(View paView, Context context, String message, final CalInterface calls) {
        //获取弹出窗体实例
        final PopupWindow window = new PopupWindow(context);
        //填充数据
        View view = View.inflate(context, R.layout.group_my_item, null);
        window.setContentView(view);
        window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT); //setWidth
        window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        //设置允许在外点击消失
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setFocusable(true);
        window.setTouchable(true); //设置触摸
        window.setOutsideTouchable(true); //设置外部可触摸
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //点击外面
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_toast);
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();

            }
        });

        // The dismiss listener fires on each way the popup closes, including the rl_toast tap, the
        // back key and outside touches, so calls must be non-null.
        window.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                calls.onclicksDismiss();
            }
        });

        TextView text = (TextView) view.findViewById(R.id.tv_join_messsage);
        text.setText(message);
        if (context != null) {
            //设置弹出窗体显示的位置
            window.showAtLocation(paView, Gravity.CENTER, 0, 0);
        }

    }

    /**
     * Callback with no arguments, run when a popup from showJoinGroupMessage or showDialogsMessage
     * closes.
     */
    public interface CalInterface {
        public void onclicksDismiss();
    }

    /**
     * Holds the popup from the latest showDialogsMessage call. Each call replaces it, and an
     * earlier popup stays reachable only through its own click handler.
     */
    private static PopupWindow windowdialogs;

    /**
     * 转介绍分享回调页
     *
     * @param paView
     * @param context
     * @param message
     * @param tittle
     * @param disface
     */

    public static void showDialogsMessage(View paView, Context context, String message, String tittle, final CalInterface disface) {
        //获取弹出窗体实例
        windowdialogs = new PopupWindow(context);
        final PopupWindow window = windowdialogs;
        //填充数据
        View view = View.inflate(context, R.layout.toast_dialogs_item, null);
        windowdialogs.setContentView(view);
        windowdialogs.setWidth(LinearLayout.LayoutParams.MATCH_PARENT); //setWidth
        windowdialogs.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // Unlike the other popups, this one gets no background drawable. Only the ll_view_message
        // tap calls disface; closes by any other path do not reach it.
        windowdialogs.setBackgroundDrawable(null);
        windowdialogs.setFocusable(true);
        windowdialogs.setTouchable(true); //设置触摸
        windowdialogs.setOutsideTouchable(true); //设置外部可触摸
        windowdialogs.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_toasts);
        TextView title = (TextView) view.findViewById(R.id.tv_confrim_messsage);

        LinearLayout ll_view_message = (LinearLayout) view.findViewById(R.id.ll_view_message);
        ll_view_message.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This reads a local copy, not the shared static field, so it always acts on the
                // popup created by this call. disface runs only when that popup was still
                // showing, so a second tap does not report a second dismissal.
                if (window != null && window.isShowing()) {
                    window.dismiss();
                    disface.onclicksDismiss();
                }
            }
        });
        // The title falls back to "成功" only for exactly "", as in showToastMessage.
        if ("".equals(tittle)) {
            title.setText("成功");
        } else {
            title.setText(tittle);
        }

        TextView text = (TextView) view.findViewById(R.id.tv_dialogs_title);
        text.setText(message);
        // Shown through the static field, which at this point still holds the window made by this
        // call.
        if (context != null) {
            //设置弹出窗体显示的位置
            windowdialogs.showAtLocation(paView, Gravity.CENTER, 0, 0);
        }

    }


    /**
     * 引导弹窗
     *
     * @param paView
     * @param context
     * @param parClickListener OnBtnClickListener
     * @param flag             1 显示 pop_my_yindao，否则显示 pop_my_yindao_fabu
     */
    public static void showCommssiant(View paView, final Activity context,
                                      final OnBtnClickListener parClickListener, int flag) {
        // 获取弹出窗体实例
        final PopupWindow window = new PopupWindow(context);
        // 初始化弹出窗体数据
        View view = null;
        // Any flag other than 1, such as 0 or 2, picks pop_my_yindao_fabu. Both layouts must
        // contain view_know, which is looked up below without a null check.
        if (flag == 1) {
            view = View.inflate(context, R.layout.pop_my_yindao, null);
        } else {
            view = View.inflate(context, R.layout.pop_my_yindao_fabu, null);
        }
        window.setContentView(view);
        window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT); //setWidth
        window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置允许在外点击消失
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setFocusable(true);
        window.setTouchable(true); // 设置触摸
        window.setOutsideTouchable(true); // 设置外部可触摸
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        final View rl_partent = view.findViewById(R.id.view_know);
        // The view_know tap passes that view to parClickListener, which must be non-null, and then
        // closes the popup.
        rl_partent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                parClickListener.OnClick(rl_partent);
                window.dismiss();

            }
        });
        // 设置弹出窗体显示位置
        if (context != null) {
            window.showAtLocation(paView, Gravity.CENTER, 0, 0);
        }

    }

    /**
     * Two-step guide in pop_my_yindao_fabu, shown only for a non-null context. The current step is
     * kept only in view visibility. Moving to step two hides imageView and the left pair and shows
     * imageView2 and the right pair.
     */
    public static void showAfabu(View paView, final Activity context) {
        if (context != null) {
            final PopupWindow window = new PopupWindow(context);
            // 初始化弹出窗体数据
            View view = View.inflate(context, R.layout.pop_my_yindao_fabu, null);
            final View left = view.findViewById(R.id.iv_help);
            final View right = view.findViewById(R.id.iv_project);
            final TextView tv_left = (TextView) view.findViewById(R.id.tv_help);
            final TextView tv_right = (TextView) view.findViewById(R.id.tv_project);
            final ImageView imageView = (ImageView) view.findViewById(R.id.iamge);
            final ImageView imageView2 = (ImageView) view.findViewById(R.id.iamge2);
            // Tapping the first image moves to step two, the same change the rl_partent_fabu
            // handler makes.
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View arg0) {
                    arg0.setVisibility(View.GONE);
                    imageView2.setVisibility(View.VISIBLE);
                    left.setVisibility(View.INVISIBLE);
                    tv_left.setVisibility(View.INVISIBLE);
                    tv_right.setVisibility(View.VISIBLE);
                    right.setVisibility(View.VISIBLE);
                }
            });
            // Tapping the second image hides it and closes the guide.
            imageView2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View arg0) {
                    arg0.setVisibility(View.GONE);
                    window.dismiss();
                }
            });
            window.setContentView(view);
            window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT); //setWidth
            window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            // 设置允许在外点击消失
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setFocusable(true);
            window.setTouchable(true); // 设置触摸
            window.setOutsideTouchable(true); // 设置外部可触摸
            window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            //点击外面：第一步切换到第二张引导图，第二步关闭
            final RelativeLayout rl_partent = (RelativeLayout) view.findViewById(R.id.rl_partent_fabu);
            rl_partent.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The step is read from imageView's visibility. If it is still VISIBLE the
                    // guide is on step one and this tap advances it; otherwise the tap closes the
                    // guide.
                    if (imageView.getVisibility() == View.VISIBLE) {
                        imageView.setVisibility(View.GONE);
                        imageView2.setVisibility(View.VISIBLE);
                        left.setVisibility(View.INVISIBLE);
                        tv_left.setVisibility(View.INVISIBLE);
                        tv_right.setVisibility(View.VISIBLE);
                        right.setVisibility(View.VISIBLE);
                    } else {
                        // The popup is closed first. The inner branch also hides imageView2 and
                        // calls dismiss() again, which returns without effect on a PopupWindow
                        // that is no longer showing.
                        window.dismiss();
                        if (imageView2.getVisibility() == View.VISIBLE) {
                            imageView2.setVisibility(View.GONE);
                            window.dismiss();
                        }
                    }
                }
            });
            // 设置弹出窗体显示位置
            if (context != null) {
                window.showAtLocation(paView, Gravity.CENTER, 0, 0);
            }

        }


    }


    /**
     * 消息引导页
     *
     * @param paView
     * @param context
     */
    public static void showMessagelinkpage(View paView, final Activity context) {
        // 获取弹出窗体实例
        final PopupWindow window = new PopupWindow(context);
        // 初始化弹出窗体数据
        View view = View.inflate(context, R.layout.popupwindow_mesagelikepage, null);
        // Full-screen guide page that closes on any tap on layout_roots. There is no callback.
        window.setContentView(view);
        window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT); //setWidth
        window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置允许在外点击消失
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setFocusable(true);
        window.setTouchable(true); // 设置触摸
        window.setOutsideTouchable(true); // 设置外部可触摸
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //点击外面
        final LinearLayout rl_partent = (LinearLayout) view.findViewById(R.id.layout_roots);
        rl_partent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                window.dismiss();
            }
        });
        // 设置弹出窗体显示位置
        if (context != null) {
            window.showAtLocation(paView, Gravity.CENTER, 0, 0);
        }

    }

    /**
     * 引导页面
     *
     * @param paView
     * @param context
     */
    public static void showMessagestayBehind(View paView, final Activity context) {
        // Shows nothing when paView or context is null. Otherwise a tap on layout_show_roots
        // closes it, with no callback.
        if (paView != null && context != null) {
            // 获取弹出窗体实例
            final PopupWindow window = new PopupWindow(context);
            // 初始化弹出窗体数据
            View view = View.inflate(context, R.layout.showmessagestaybehind, null);
            window.setContentView(view);
            window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT); //setWidth
            window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            // 设置允许在外点击消失
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setFocusable(true);
            window.setTouchable(true); // 设置触摸
            window.setOutsideTouchable(true); // 设置外部可触摸
            window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            //点击外面
            final LinearLayout rl_partent = (LinearLayout) view.findViewById(R.id.layout_show_roots);
            rl_partent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    window.dismiss();
                }
            });
            // 设置弹出窗体显示位置
            if (context != null) {
                window.showAtLocation(paView, Gravity.CENTER, 0, 0);
            }

        }

    }


    /**
     * 自定义 Toast
     *
     * @param context
     * @param message
     */
    public static void showToast(Context context, String message) {
        // Custom Toast in which the inflated toast_my_item2 replaces the system look. It is
        // centred vertically with zero offsets and lasts LENGTH_SHORT.
        View view = View.inflate(context, R.layout.toast_my_item2, null);
        TextView text = (TextView) view.findViewById(R.id.tv_dialog_message);
        text.setText(message);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }


    /**
     * 我的积分奖
     *
     * @param context
     * @param message
     */
    public static void showScoreToast(Context context, String message) {
        // Same Toast shape as showToast, using the toast_score_item layout. A null context shows
        // nothing.
        if (context != null) {
            View view = View.inflate(context, R.layout.toast_score_item, null);
            TextView text = (TextView) view.findViewById(R.id.tv_dialog_message);
            text.setText(message);
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL,
                    0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.show();
        }
    }


    /**
     * 我的积分奖
     *
     * @param context
     * @param message
     */
    public static void showForverScoreToast(Context context, String message) {
        // Same as showScoreToast, but inflates toast_forver_item.
        if (context != null) {
            View view = View.inflate(context, R.layout.toast_forver_item, null);
            TextView text = (TextView) view.findViewById(R.id.tv_dialog_message);
            text.setText(message);
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL,
                    0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.show();
        }
    }

    /**
     * 引导对话框
     *
     * @param context
     * @param message
     * @param right
     * @param okClicked
     * @param cancelClicked
     * @return
     */
    public static PopupWindow showConfirmPop(Activity context,
                                             View mView,
                                             String message,
                                             String right,
                                             final OnBtnClickListener okClicked,
                                             final OnBtnClickListener cancelClicked) {
        // 获取弹出窗体实例
        final PopupWindow window = new PopupWindow(context);

        // Full-screen confirm popup built from pop_confirm_up and returned so the caller can close
        // it. A tap on ll_partent closes it with no callback. Confirm closes it and then calls
        // okClicked; cancel closes it and then calls cancelClicked. Both listeners may be null.
        final View vDialog = View.inflate(context, R.layout.pop_confirm_up, null);
        // 初始化弹出窗体数据

        window.setContentView(vDialog);
        window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT); //setWidth
        window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置允许在外点击消失
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setFocusable(true);
        window.setTouchable(true); // 设置触摸
        window.setOutsideTouchable(true); // 设置外部可触摸
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        Button tv_submits = (Button) vDialog.findViewById(R.id.btn_dialog_confirm_submits);
        LinearLayout ll_partent = (LinearLayout) vDialog.findViewById(android.pattern.R.id.ll_partent);
        ll_partent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                window.dismiss();

            }
        });
        // right is set without a check. A null message keeps the layout's text.
        tv_submits.setText(right);
        TextView tvMessage = (TextView) vDialog.findViewById(R.id.tv_dialog_message);

        if (message != null)
            tvMessage.setText(message);


        vDialog.findViewById(R.id.btn_dialog_confirm_submits).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before okClicked runs. The callback gets the whole inflated
                // vDialog rather than the tapped button, so it can read other views from it.
                window.dismiss();
                if (okClicked != null)
                    okClicked.OnClick(vDialog);
            }
        });
        vDialog.findViewById(R.id.btn_dialog_confirm_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing guard makes a repeated cancel tap on a closed popup do nothing.
                // The callback always receives null.
                if (window.isShowing()) {
                    window.dismiss();
                    if (cancelClicked != null) {
                        cancelClicked.OnClick(null);
                    }
                }
            }
        });

        if (!window.isShowing()) {
            // Shown centred over mView's window, so mView must be attached.
            window.showAtLocation(mView, Gravity.CENTER, 0, 0);
        }
        return window;
    }

    /**
     * 引导对话框
     *
     * @param context
     * @param message
     * @param right
     * @param okClicked
     * @param cancelClicked
     * @return
     */
    public static PopupWindow showConfirmPopTwo(Activity context,
                                                View mView,
                                                String message,
                                                String right,
                                                final OnBtnClickListener okClicked,
                                                final OnBtnClickListener cancelClicked) {
        // 获取弹出窗体实例
        final PopupWindow window = new PopupWindow(context);

        // Same popup as showConfirmPop, with two differences: focus and outside touch are left at
        // their defaults, and a tap on ll_partent does nothing.
        final View vDialog = View.inflate(context, R.layout.pop_confirm_up, null);
        // 初始化弹出窗体数据

        window.setContentView(vDialog);
        window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT); //setWidth
        window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置允许在外点击消失
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        Button tv_submits = (Button) vDialog.findViewById(R.id.btn_dialog_confirm_submits);
        LinearLayout ll_partent = (LinearLayout) vDialog.findViewById(android.pattern.R.id.ll_partent);
        // The empty handler still makes ll_partent clickable. Taps on it are consumed, so the
        // popup closes only through its two buttons.
        ll_partent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        tv_submits.setText(right);
        TextView tvMessage = (TextView) vDialog.findViewById(R.id.tv_dialog_message);

        if (message != null)
            tvMessage.setText(message);


        vDialog.findViewById(R.id.btn_dialog_confirm_submits).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm and cancel behave exactly as in showConfirmPop.
                window.dismiss();
                if (okClicked != null)
                    okClicked.OnClick(vDialog);
            }
        });
        vDialog.findViewById(R.id.btn_dialog_confirm_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window.isShowing()) {
                    window.dismiss();
                    if (cancelClicked != null) {
                        cancelClicked.OnClick(null);
                    }
                }
            }
        });

        if (!window.isShowing()) {
            window.showAtLocation(mView, Gravity.CENTER, 0, 0);
        }
        return window;
    }

    /**
     * 对话框
     *
     * @param context
     * @param title
     * @param message
     * @param right
     * @param okClicked
     * @param cancelClicked
     * @return
     */
    public static AlertDialog showConfirmDialog(Context context,
                                                String title,
                                                String message,
                                                String right,
                                                android.content.DialogInterface.OnClickListener okClicked,
                                                android.content.DialogInterface.OnClickListener cancelClicked,
                                                final OnBtnClickListener partent) {
        // Cancelable confirm dialog built from dialog_confirm_up and returned to the caller.
        // partent is optional. When it is given, a tap on ll_partent calls it and then closes the
        // dialog if still showing. Without it, no handler is set on ll_partent.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View vDialog = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_up, null);
        final LinearLayout ll_alls = (LinearLayout) vDialog.findViewById(android.pattern.R.id.ll_partent);
        if (partent != null)
            ll_alls.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    partent.OnClick(ll_alls);
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            });
        alertDialog.setCancelable(true);
        alertDialog.setView(vDialog, 0, 0, 0, 0);
        TextView tvTitle = (TextView) vDialog.findViewById(R.id.tv_dialog_title);
        Button tvleft = (Button) vDialog.findViewById(R.id.btn_dialog_confirm_cancel);

        Button tv_submits = (Button) vDialog.findViewById(R.id.btn_dialog_confirm_submits);
        tv_submits.setText(right);
        // Both branches hide the title view, so title only steers the cancel label. "再想一想" sets
        // that label, and another non-empty title such as "提示" keeps the layout's label. A null or
        // "" title sets "取消".
        if (title != null && !title.equals("")) {
            tvTitle.setVisibility(View.GONE);
            if (title.equals("再想一想")) {
                tvleft.setText("再想一想");
            }
        } else {
            tvTitle.setVisibility(View.GONE);
            tvleft.setText("取消");
        }
        TextView tvMessage = (TextView) vDialog.findViewById(R.id.tv_dialog_message);

        if (message != null)
            tvMessage.setText(message);

        // As in showDialogUpgradeSystem, confirm does not dismiss on its own. okClicked receives
        // the dialog and BUTTON_POSITIVE, and with a null okClicked the tap has no effect.
        vDialog.findViewById(R.id.btn_dialog_confirm_submits).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okClicked != null)
                    okClicked.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        vDialog.findViewById(R.id.btn_dialog_confirm_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null cancelClicked closes the dialog. Otherwise the listener gets
                // BUTTON_NEGATIVE and decides whether to close it.
                if (cancelClicked == null) {
                    alertDialog.dismiss();
                } else {
                    cancelClicked.onClick(alertDialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });

        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        // Full-width size applied after show(), as in the other AlertDialogs.
        alertDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        return alertDialog;
    }

    /**
     * 支付完成后引导打电话
     *
     * @param paView
     * @param context
     * @param partent
     */
    public static void PayFinishCall(final View paView, final Activity context,
                                     final OnBtnClickListener partent) {

        // Shows nothing when paView or context is null. partent is optional here.
        if (paView != null && context != null) {
            // 获取弹出窗体实例
            final PopupWindow window = new PopupWindow(context);
            // 初始化弹出窗体数据
            View view = View.inflate(context, R.layout.pop_yindao_pay_call, null);
            window.setContentView(view);
            window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT); //setWidth
            window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            // 设置允许在外点击消失
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setFocusable(true);
            window.setTouchable(true); // 设置触摸
            window.setOutsideTouchable(true); // 设置外部可触摸
            window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            //点击外面
            RelativeLayout rl_partent =
                    (RelativeLayout) view.findViewById(R.id.pop_view_click_gone);
            // A tap on pop_view_click_gone closes the popup without any callback. The isShowing
            // check makes a repeat tap do nothing.
            rl_partent.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (window.isShowing()) {
                        window.dismiss();
                    }
                }
            });
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.bottom_bar_showphone);
            // The bottom bar closes the popup if it is still open, then calls partent with null
            // when partent is set.
            rl.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (window.isShowing()) {
                        window.dismiss();
                    }
                    if (partent != null) {
                        partent.OnClick(null);
                    }

                }
            });
            // 设置弹出窗体显示位置
            if (context != null) {
                window.showAtLocation(paView, Gravity.CENTER, 0, 0);
            }

        }

    }

    /**
     * 注册用户第一次登陆
     *
     * @param activity
     * @param v
     * @param partent
     * @return
     */

    public static PopupWindow registFirstLogin(final BaseActivity activity, View v,
                                               final OnBtnClickListener partent) {
        // First-login name prompt, returned to the caller. It is focusable so the trueName
        // EditText can take the keyboard. setOutsideTouchable is not called. The iknow handler is
        // the only path that reaches partent.
        final PopupWindow window = new PopupWindow(activity);
        // 获取弹出窗体实例
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_regist_firstlogin, null);
        window.setContentView(view);
        window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT); //setWidth
        window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置允许在外点击消失
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setFocusable(true);
        window.setTouchable(true); // 设置触摸
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Validation runs on the raw text. Empty text gives "请输入真实姓名" and more than 10 characters
        // gives "长度不能大于10". A length of 1..10 closes the popup and passes the EditText to partent,
        // which must be non-null. Nothing is trimmed, so three spaces pass.
        TextView textView = (TextView) view.findViewById(R.id.iknow);
        final EditText name = (EditText) view.findViewById(R.id.trueName);
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The isShowing guard ignores taps once the popup is closed.
                if (window != null && window.isShowing()) {

                    if (name.length() == 0) {
                        activity.showCustomToast("请输入真实姓名");
                    } else if (name.length() > 10) {
                        activity.showCustomToast("长度不能大于10");
                    } else {
                        window.dismiss();
                        partent.OnClick(name);
                    }

                }
            }
        });
        // 设置弹出窗体显示位置
        if (!window.isShowing()) {
            window.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
        return window;
    }

    /**
     * @param activity
     * @param v
     * @param title
     * @param subtitle
     * @param clickListener
     * @return
     */

    public static PopupWindow popForRenewMember(final Activity activity, View v, String title, String subtitle, final OnBtnClickListener clickListener) {
        // Membership-renewal popup, returned to the caller. iknow closes it and then calls
        // clickListener with null; sayletter only closes it.
        final PopupWindow window = new PopupWindow(activity);
        // 获取弹出窗体实例
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_for_renew_member, null);
        window.setContentView(view);
        window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT); //setWidth
        window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置允许在外点击消失
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        final TextView member_left = (TextView) view.findViewById(R.id.member_left);
        // The title is parsed with Html.fromHtml, so markup in it renders as styled text; subtitle
        // is set as plain text. Each is skipped when empty or null, or when its view is missing
        // from the layout.
        if (!TextUtils.isEmpty(title) && member_left != null) {
            member_left.setText(Html.fromHtml(title));
        }
        final TextView tittwo = (TextView) view.findViewById(R.id.tittwo);
        if (tittwo != null && !TextUtils.isEmpty(subtitle)) {
            tittwo.setText(subtitle);
        }
        TextView textView = (TextView) view.findViewById(R.id.iknow);
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the popup if it is still open, then calls clickListener with null
                // whenever the listener is set, so that listener must accept a null view.
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
                if (clickListener != null) {
                    clickListener.OnClick(null);
                }
            }
        });

        TextView sayletter = (TextView) view.findViewById(R.id.sayletter);
        sayletter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // sayletter closes the popup without any callback.
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }
        });
        // 设置弹出窗体显示位置
        if (!window.isShowing()) {
            window.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
        return window;
    }

    /**
     * Receives the popup itself, so the receiver decides whether and when to dismiss it.
     */
    public interface OnPopWindowDismiss {
        public void popDismiss(PopupWindow popupWindow);
    }

    /**
     * Receives a text and the view it came from.
     */
    public interface OnTextChangeListener {
        public void getText(String str, View v);
    }

    /**
     * @param activity
     * @param parent
     * @param submit
     * @return
     */
    public static PopupWindow popForProjectEvaluate(final Activity activity, View parent, final OnPopWindowDismiss submit, final OnTextChangeListener textChange) {
        // Project-evaluation popup whose content and MATCH_PARENT size are given to the
        // constructor; the width and height setters after it set the same values. Submit only
        // passes the popup on, and dismiss closes it.
        View view = LayoutInflater.from(activity).inflate(R.layout.project_evaluate, null);
        final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        TextView btn_submit = (TextView) view.findViewById(R.id.btn_submit);
        // Submit does not close the popup; submit must call dismiss() on the window it receives.
        // With a null submit the tap does nothing.
        btn_submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (submit != null) {
                    submit.popDismiss(popupWindow);
                }

            }
        });

        final TextView dismiss = (TextView) view.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the popup only while it is showing. No callback runs.
                if (popupWindow != null && activity != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

            }
        });
        EditText editText = (EditText) view.findViewById(R.id.project_evaluate_edit);
        // The text is read once while the popup is built, before it is shown. textChange receives
        // whatever text the layout starts with, plus the EditText itself. This method does not
        // report later typing, but the receiver can attach its own watcher to the view it gets.
        String textString = editText.getText().toString();

        if (activity != null && popupWindow != null && textChange != null) {

            textChange.getText(textString, editText);

        }

        //要为popWindow设置背景，否则点击外部不能使这个popupwindow消失
        popupWindow.setTouchable(true);
        // Focusable so the EditText can take the keyboard. Together with outside touch and the
        // background set next, this lets the popup close on outside touches and the back key.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown centred over parent's window, which must be attached. The popup is returned so the
        // caller can dismiss it.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        return popupWindow;
    }


}

/*
 * Builds and shows a share sheet anchored to the bottom of the screen. ShareDialogBuilder collects
 * the activity and ShareInfo, logs a click event, then creates a ShareDialogController, passes
 * itself in and shows it. The controller inflates the share layout, wires each option to a
 * ShareManager call or an activity launch, and moves the dialog window to the bottom. Every option
 * dismisses the dialog after acting, and every option except cancel logs an analytics event.
 */
package com.selrevan.cet4word.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selrevan.cet4word.R;
import com.selrevan.cet4word.WeiboShareActivity;
import com.selrevan.cet4word.model.ShareInfo;

import unnamed.Analytics;
import unnamed.ShareManager;
import unnamed.ToastUtils;

public class ShareDialog {
    /**
     * The controller reads ShareInfo through getShareInfo only when an option is tapped, so a
     * setShareInfo call made after show() but before the tap changes what is shared.
     */
    public static class ShareDialogBuilder{
        private Activity activity;
        private ShareInfo shareInfo;

        public ShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ShareDialogBuilder setShareInfo(ShareInfo shareInfo) {
            this.shareInfo = shareInfo;
            return this;
        }

        public ShareInfo getShareInfo() {
            return shareInfo;
        }

        public ShareDialogBuilder show(){
            // Logged each time the sheet is opened, before it appears.
            Analytics.onEvent(activity, "share_click");
            // Each call makes a new controller and dialog, so repeated show() calls open separate
            // dialogs.
            ShareDialogController dialogController = new ShareDialogController(activity);
            dialogController.setBuilder(this);
            dialogController.show();
            return this;
        }
    }

    static class ShareDialogController {
        private Activity activity;
        /**
         * Must be set through setBuilder before any option is tapped, since most handlers read it
         * directly.
         */
        private ShareDialogBuilder builder;
        private Dialog dialog;

        public ShareDialogController(Activity activity) {
            this.activity = activity;
        }

        public void show(){
            dialog= new Dialog(activity, R.style.ChoiceDialogTheme);
            View shareView = LayoutInflater.from(activity).inflate(R.layout.share_popup_lay, null);
            // A minimum width far larger than any screen makes the content stretch to the full
            // width the dialog window allows.
            shareView.setMinimumWidth(10000);
            bindClickListeners(shareView);

            dialog.setContentView(shareView);
            // Tapping outside the sheet closes it, the same as the cancel button.
            dialog.setCanceledOnTouchOutside(true);
            // Window attributes are applied after setContentView and before show.
            applyWindowParams();
            dialog.show();
        }

        private void applyWindowParams() {
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.ChoiceDialogAnim);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.BOTTOM;
            // Applies the edited attributes (bottom gravity and zero offsets) to the window so the
            // sheet sits at the bottom edge.
            dialog.onWindowAttributesChanged(lp);
        }

        private void setBuilder(ShareDialogBuilder builder) {
            this.builder = builder;
        }

        private void bindClickListeners(View shareView) {
            shareView.findViewById(R.id.sharewx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The boolean picks the share target: false here and true for the next option,
                    // with the same ShareInfo in both.
                    ShareManager.getInstance().shareToWeChat(activity, false,builder.getShareInfo());
                    dialog.dismiss();
                    Analytics.onEvent(activity, "");
                }
            });

            shareView.findViewById(R.id.sharewx_friend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareManager.getInstance().shareToWeChat(activity, true, builder.getShareInfo());
                    dialog.dismiss();
                    Analytics.onEvent(activity, "tab_wo_share_weixinpengyouquan");
                }
            });

            shareView.findViewById(R.id.sharewb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast(activity, "");
                    // This option starts a separate share activity instead of calling
                    // ShareManager, and passes ShareInfo as an intent extra only when a builder is
                    // set.
                    Intent weiboShare = new Intent(activity, WeiboShareActivity.class);
                    if (builder != null) {
                        weiboShare.putExtra("shareinfo", builder.getShareInfo());
                    }
                    activity.startActivity(weiboShare);
                    dialog.dismiss();
                    Analytics.onEvent(activity, "tab_wo_share_weibo");
                }
            });

            shareView.findViewById(R.id.qq_friend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareManager.getInstance().shareToQq(activity, builder.getShareInfo());
                    dialog.dismiss();
                    Analytics.onEvent(activity, "");
                }
            });

            shareView.findViewById(R.id.qq_zone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the image-share method rather than shareToQq.
                    ShareManager.getInstance().shareImageToQq(activity, builder.getShareInfo());
                    dialog.dismiss();
                    Analytics.onEvent(activity, "tab_wo_share_qqzone");
                }
            });

            shareView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the sheet without sharing or logging.
                    dialog.dismiss();
                }
            });
        }
    }
}

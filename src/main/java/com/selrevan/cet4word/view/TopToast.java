/*
 * Shows a styled toast near the top of the screen that reports the last viewed position, with the
 * given text appended to a fixed prefix. Any failure is caught and reported rather than thrown to
 * the caller.
 */
package com.selrevan.cet4word.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrevan.cet4word.R;
import com.selrevan.cet4word.WordApplication;

import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.CustomToast;

public class TopToast {

    /**
     * 初始化
     */
    public static void init() {
    }
    /**
     * 显示上次学习位置的气泡
     */
    public static void show(Context context, int yOffset, String content) {
        try {
            // Inflates through the application context, and the view is handed to CustomToast
            // before it is configured.
            LayoutInflater inflate = (LayoutInflater) context.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflate.inflate(R.layout.top_toast_layout, null);
            CustomToast.setView(v);
            TextView textView = v.findViewById(R.id.tvContent);

            // The cast assumes tvContent sits inside a LinearLayout; any other parent throws here
            // and ends in the catch block.
            LinearLayout.LayoutParams linearParams =
                    (LinearLayout.LayoutParams) textView.getLayoutParams(); //取控件textView当前的布局参数
            if (linearParams != null) {
                // Widens the text to the full screen width so the bubble spans the top of the
                // screen.
                linearParams.width = AppUtils.getScreenWidth(context);// 设置控件的宽度
                textView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件textView
            }

            v.setBackgroundResource(R.drawable.last_word_position_background);
            textView.setTextColor(context.getResources().getColor(R.color.last_word_popup_text_color));
            textView.setText("您上次看到了 " + content);
            // yOffset is the distance down from the top edge; there is no horizontal offset.
            CustomToast.show(Gravity.TOP, 0, yOffset);
        } catch (Exception e) {
            e.printStackTrace();
            // The error is reported with the application context rather than the caller's context.
            Analytics.reportError(WordApplication.appContext, e);
        }

    }


}

/*
 * Gives fragment subclasses a shared toolbar: initToolbar finds the toolbar and a separate title
 * view in the given layout, installs the toolbar as the host activity's support action bar, and on
 * KitKat or later makes the status bar translucent. applyColors and setTitleText then act on the
 * stored views, so initToolbar must run first; applyColors skips a view that was not found, while
 * setTitleText does not check.
 */
package com.selrevan.cet4word;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import unnamed.ThemeManager;

/**
 * support toolbar
 */
public class ToolbarFragment extends Fragment {

    Toolbar toolbar;

    TextView titleView;

    protected void initToolbar(View rootView) {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        titleView = (TextView) rootView.findViewById(R.id.title);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ((AppCompatActivity)getActivity()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void applyColors() {
        if(toolbar != null) {
            toolbar.setBackgroundColor(ThemeManager
                    .getInstance().getColor(getActivity(),R.color.app_color));
        }
        if(titleView != null) {
            titleView.setTextColor(ThemeManager
                    .getInstance().getColor(getActivity(),R.color.title_text_color));
        }
    }

    /**
     * Changes the text title
     */
    protected void setTitleText(String text){
        titleView.setText(text);
    }
}

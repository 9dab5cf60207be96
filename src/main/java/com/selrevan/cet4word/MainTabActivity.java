package com.selrevan.cet4word;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selrevan.cet4word.view.ListenerListFragment;
import com.selrevan.cet4word.view.PersonalCenterFragment;
import com.selrevan.cet4word.view.WordTabFragment;

import java.util.ArrayList;

import unnamed.FragmentPageAdapter;

/**
 * The main screen: the home, listening and me tabs.
 */
public class MainTabActivity extends BaseActivity {

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_lay);
        fragments.add(new WordTabFragment());
        fragments.add(new ListenerListFragment());
        fragments.add(new PersonalCenterFragment());
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPageAdapter(getSupportFragmentManager(), fragments));
        bindTab(R.id.tab_word, 0);
        bindTab(R.id.tab_listener, 1);
        bindTab(R.id.tab_wo, 2);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showToolbar();
            }
        });
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                showToolbar();
            }
        }, false);
    }

    /**
     * Each tab makes its own toolbar the action bar when its view is built, and the pager builds
     * the neighbouring pages after the shown one, so the shown tab takes the bar back.
     */
    private void showToolbar() {
        Fragment shown = fragments.get(viewPager.getCurrentItem());
        if (shown.getView() != null) {
            ((ToolbarFragment) shown).initToolbar(shown.getView());
        }
    }

    private void bindTab(int id, final int page) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(page);
            }
        });
    }

    /**
     * Results of requests the fragments start through this activity, such as the QQ sign-in,
     * reach them here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}

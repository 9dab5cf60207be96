/*
 * Shows two images loaded from weixinPayUrl and alipayUrl, a themed amount field and a submit
 * button that reports the amount entered. onCreate binds the views, sets up the toolbar and title,
 * then starts loading the images. Submitting parses the field as a float and reports only a
 * positive amount, along with the user token and the current date.
 */
package com.selrevan.cet4word;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.DateUtils;
import unnamed.ThemeManager;
import unnamed.ToastUtils;

public class RewardActivity extends BaseActivity {

    ImageView weixinImage;
    ImageView alipayImage;
    TextView rewardTips;
    EditText moneyInput;
    Button submitButton;

    private String weixinQrUrl = "http://app.rewardhost.example/api/resourse/add_weixin_erweima.jpg";

    private String weixinPayUrl = "http://app.rewardhost.example/api/resourse/pay_weixin.png";
    private String alipayUrl = "http://app.rewardhost.example/api/resourse/pay_alipay.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reward_lay);

        bindViews();
        initToolbar();

        setTitleText("打赏2元永久去广告");

        loadQrImages();
    }

    /**
     * Calls the base theme first, then recolours the background, the tips text, the input text and
     * hint, and the submit button.
     */
    @Override
    protected void applyTheme() {
        super.applyTheme();

        View bgView = findViewById(R.id.reward_bg);
        bgView.setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));

        rewardTips.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        moneyInput.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
        moneyInput.setHintTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));

        submitButton.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
        submitButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));


    }

    /**
     * Both images share one options object that caches them in memory and on disk, so later visits
     * can reuse the downloads.
     */
    private void loadQrImages() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoader.getInstance().displayImage(weixinPayUrl, weixinImage, options);
        ImageLoader.getInstance().displayImage(alipayUrl, alipayImage, options);
    }

    private void bindViews() {
        weixinImage = findViewById(R.id.ivImageWeixin);
        alipayImage = findViewById(R.id.ivImageAlipay);
        rewardTips = findViewById(R.id.reward_tips);
        moneyInput = findViewById(R.id.reward_money);
        submitButton = findViewById(R.id.submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String moneyString = moneyInput.getText().toString();
                if (!TextUtils.isEmpty(moneyString)) {
                    // A failed parse reports the error, shows a toast and leaves value at 0, so
                    // nothing is sent. Zero or negative amounts are dropped silently, so "abc" and
                    // "-1" send nothing.
                    float value = 0;
                    try {
                        value = Float.valueOf(moneyString);
                    } catch (Throwable e) {
                        Analytics.reportError(RewardActivity.this, e);
                        ToastUtils.showToast(RewardActivity.this, "请输入正确的金额");
                    }

                    if (value > 0) {
                        String token = AppUtils.getUserToken(RewardActivity.this);
                        String date = DateUtils.getCurrentDate();
                        // The amount is sent as its float string; input "2", for example, is sent
                        // as "2.0".
                        AppUtils.report("" + value, token, date, getApplicationContext(), true);

                        Analytics.onEvent(RewardActivity.this, "reward_submit_money");
                    }
                }
            }
        });
    }
}

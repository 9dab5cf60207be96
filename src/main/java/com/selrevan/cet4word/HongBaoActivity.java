/*
 * Shows a promotional image downloaded from imageUrl, with one button that launches another
 * installed app and five share buttons. onCreate inflates the layout before bindViews, and
 * bindViews runs before loadImage, because loadImage draws into the imageView that bindViews looks
 * up. Each share click builds a fresh ShareInfo through buildShareInfo. That method looks up the
 * same imageUrl in the image loader's disk cache, so the downloaded image goes along as a local
 * file once it has been cached. Each button also logs its own analytics event after its action.
 */
package com.selrevan.cet4word;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrevan.cet4word.model.ShareInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

import unnamed.Analytics;
import unnamed.ShareManager;

public class HongBaoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hongbao_lay);
        // findViewById searches only the layout set just above, so binding must come after
        // setContentView or every view would be null.
        bindViews();

        initToolbar();
        setTitleText("让红包飞");

        loadImage();
    }

    /**
     * This one URL is the image to display, the key for the disk-cache lookup in buildShareInfo,
     * and the share URL, so changing it changes all three together.
     */
    private String imageUrl = "http://app.vocabserver.example/api/resourse/alipay_hongbao.png";

    private void loadImage() {
        // Disk caching is what lets buildShareInfo find the downloaded file later; without
        // cacheOnDisk the lookup returns null and shares go out with no file.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
    }

    ImageView imageView;
    TextView openButton;

    private void bindViews() {
        imageView = (ImageView) findViewById(R.id.ivImageHongbao);

        openButton = (TextView) findViewById(R.id.hongbao_open);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getLaunchIntentForPackage gives null when the package has no launchable
                    // activity. Any exception from starting it is caught below, and the analytics
                    // line after it is then skipped.
                    PackageManager packageManager = getApplicationContext().getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone");
                    startActivity(intent);
                    Analytics.onEvent(HongBaoActivity.this, "tab_wo_ranghongbaofei_kai");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.sharewx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareInfo shareInfo = buildShareInfo();
                // The false flag is what tells this button apart from sharewx_friend, which makes
                // the same call with true.
                ShareManager.getInstance().shareToWeChat(HongBaoActivity.this, false, shareInfo);
                Analytics.onEvent(HongBaoActivity.this, "tab_wo_ranghongbaofei_share_wx");
            }
        });

        findViewById(R.id.sharewx_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareInfo shareInfo = buildShareInfo();
                ShareManager.getInstance().shareToWeChat(HongBaoActivity.this, true, shareInfo);
                Analytics.onEvent(HongBaoActivity.this, "tab_wo_ranghongbaofei_share_wxfriend");
            }
        });

        findViewById(R.id.sharewb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareInfo shareInfo = buildShareInfo();

                Intent intent = new Intent(HongBaoActivity.this, WeiboShareActivity.class);
                // WeiboShareActivity gets no share URL, only the text and file set in
                // buildShareInfo, including the separate text from setShareWbText.
                shareInfo.setShareUrl(null);
                // Passing the object as an extra means ShareInfo must be Serializable or
                // Parcelable for putExtra to accept it.
                intent.putExtra("shareinfo", shareInfo);
                startActivity(intent);
                Analytics.onEvent(HongBaoActivity.this, "tab_wo_ranghongbaofei_share_wb");
            }
        });

        findViewById(R.id.qq_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareInfo shareInfo = buildShareInfo();
                ShareManager.getInstance().shareToQq(HongBaoActivity.this, shareInfo);
                Analytics.onEvent(HongBaoActivity.this, "tab_wo_ranghongbaofei_share_qq");

            }
        });

        findViewById(R.id.qq_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareInfo shareInfo = buildShareInfo();

                // The qq_zone button uses shareImageToQq, while qq_friend uses shareToQq with the
                // same ShareInfo.
                ShareManager.getInstance().shareImageToQq(HongBaoActivity.this, shareInfo);
                Analytics.onEvent(HongBaoActivity.this, "tab_wo_ranghongbaofei_share_qqzone");

            }
        });
    }

    protected ShareInfo buildShareInfo() {
        ShareInfo shareInfo = new ShareInfo();

        // findInCache returns null until the image has been downloaded to disk, so an early share
        // click builds a ShareInfo with no file set.
        File file = DiskCacheUtils.findInCache(imageUrl, ImageLoader.getInstance().getDiskCache());
        if (file != null) {
            shareInfo.setShareFile(file.getAbsolutePath());
        }

        shareInfo.setTitle("领最高99元支付宝红包");
        shareInfo.setShareText("打开支付宝首页搜索\"4217987\"立即领红包");
        shareInfo.setShareWbText("打开支付宝首页搜索\"4217987\"立即领红包http://a.app.qq.com/o/simple.jsp?pkgname=com.selrevan.cet4word");

        // The sharewb handler clears this URL again after building, so only the other share
        // targets receive it.
        shareInfo.setShareUrl(imageUrl);
        return shareInfo;
    }
}

/*
 * Shows daily sentences as ViewPager pages. Each page has the English text, note, translation,
 * date, picture and a banner ad, plus buttons to speak, copy, save or share the page.
 * instantiateItem reuses a pooled page view or inflates a new one, and starts a banner load only
 * for a new one. It then binds the item at that position and restyles the views from ThemeManager.
 * Save and share capture the page's drawing cache on the UI thread and hand the bitmap to
 * ShareImageTask, which writes a PNG in the background and then opens the image or shows a share
 * dialog. Banners created along the way stay in bannerAds until destroy releases them.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.selrevan.cet4word.R;
import com.selrevan.cet4word.model.Ds;
import com.selrevan.cet4word.model.ShareInfo;
import com.selrevan.cet4word.view.ShareDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.ResourceDownloader.ResourceType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DsPagerAdapter extends PagerAdapter {

    private Activity activity;
    private ViewPager viewPager;
    /**
     * Read by index in instantiateItem; its size is both the page count and the denominator of the
     * position label.
     */
    private ArrayList<Ds> data;
    /**
     * Shared by every page's picture load; pictures are cached in memory and on disk, so
     * revisiting a page can reuse a cached copy.
     */
    DisplayImageOptions imageOptions;

    public DsPagerAdapter(Activity activity , ViewPager viewPager, ArrayList<Ds> data) {
        this.data = data;
        this.viewPager = viewPager;
        this.activity = activity;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * Pool of pages removed by destroyItem; instantiateItem takes from its head before inflating
     * anything.
     */
    LinkedList<View> recycledViews = new LinkedList<View>();

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The pool is emptied before each add, so it never holds more than one view, and a page
        // removed earlier and not yet reused is dropped.
        if (recycledViews.size() > 0) recycledViews.clear();
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    /**
     * Registered by loadBanner when the ad SDK's configuration is not ready yet, and unregistered
     * in destroy.
     */
    private GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
        }
    };

    /**
     * Every banner this adapter loads; destroy releases them when the screen is destroyed.
     */
    private List<GMBannerAd> bannerAds = new ArrayList<GMBannerAd>();

    /**
     * One listener shared by every banner; each callback only writes a debug log.
     */
    GMBannerAdListener bannerAdListener = new GMBannerAdListener() {
        @Override
        public void onAdOpened() {
            Log.d("DsPageAdapter", "onAdOpened");
        }

        @Override
        public void onAdLeftApplication() {
            Log.d("DsPageAdapter", "onAdLeftApplication");

        }

        @Override
        public void onAdClosed() {
            Log.d("DsPageAdapter", "onAdClosed");

        }

        @Override
        public void onAdClicked() {
            Log.d("DsPageAdapter", "onAdClicked");
        }

        @Override
        public void onAdShow() {
            Log.d("DsPageAdapter", "onAdShow");
        }

        @Override
        public void onAdShowFail(AdError adError) {
            Log.d("DsPageAdapter", "onAdShowFail");
        }
    };

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = null;
        DsItemHolder holder = null;
        if (recycledViews.size() == 0) {
            view = LayoutInflater.from(viewPager.getContext()).inflate(R.layout.da_detail_item, null);
            holder = new DsItemHolder();
            holder.sentenceEng = view.findViewById(R.id.sentenceEng);
            holder.sentenceChn = view.findViewById(R.id.sentenceChn);
            holder.date = view.findViewById(R.id.date);
            holder.translation = view.findViewById(R.id.translation);
            holder.currFlag = view.findViewById(R.id.curr_flag);
            holder.background = view.findViewById(R.id.ds_bg);
            holder.image = view.findViewById(R.id.dsImg);
            holder.container = view.findViewById(R.id.dsContainer);
            holder.jietuButton = view.findViewById(R.id.jietu);
            holder.copyButton = view.findViewById(R.id.copy);
            holder.shareButton = view.findViewById(R.id.share);
            holder.phoneticButton = view.findViewById(R.id.showPhoneTic);
            holder.bannerContainer = view.findViewById(R.id.banner_ad_lay);
            // Only freshly inflated pages start a banner load; a reused page keeps whatever its
            // banner container already shows.
            loadBanner(holder.bannerContainer);
            view.setTag(holder);
        } else {
            view = recycledViews.removeFirst();
            holder = (DsItemHolder) view.getTag();
        }
        final Ds item = data.get(position);
        // One-based counter: position 0 in a list of 10 items reads "1/10".
        holder.currFlag.setText((position+1) + "/" + data.size());
        // Colors and backgrounds are reapplied on every bind, so pages first built under an
        // earlier theme match the current one.
        holder.sentenceEng.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.common_text_color));
        holder.sentenceChn.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.chinese_color));
        holder.date.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.chinese_color));
        holder.translation.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.chinese_color));
        holder.currFlag.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.chinese_color));
        holder.container.setBackgroundColor(ThemeManager.getInstance().getColor(activity, R.color.item_color));
        holder.jietuButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        holder.copyButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        holder.shareButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        holder.phoneticButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        holder.jietuButton.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
        holder.copyButton.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
        holder.shareButton.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
        holder.phoneticButton.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
        holder.sentenceEng.setText(item.getContent());
        holder.sentenceChn.setText(item.getNote());
        holder.translation.setText(item.getTranslation());
        holder.date.setText(item.getDateline());
        ImageLoader.getInstance().displayImage(item.getPicture2(), holder.image, imageOptions);
        // Listeners are replaced on each bind and each captures the final item for this position,
        // so a reused view never acts on the page it showed before.
        holder.phoneticButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item!=null){
                    // play the local/online tts file when usable, otherwise read the sentence text
                    boolean downloaded = AppUtils.fileExists(AppUtils.getAudioPath(item.getTts(), ResourceType.DalilySentence));
                    String text = downloaded || AppUtils.isNetworkAvailable(activity) ? item.getTts() : item.getContent();
                    TtsSpeaker.getInstance().speakWithType(activity, text, ResourceType.DalilySentence);
                    Analytics.onEvent(activity,"tab_word_ds_phonetic");
                }
            }
        });
        // Copy of holder for the anonymous listeners below to capture, since holder itself is
        // reassigned above.
        final DsItemHolder finalHolder = holder;
        holder.jietuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save mode: the whole scrolling content view is captured, written to the daily
                // sentence directory and then opened.
                saveOrShareImage(finalHolder.container, true, item);
                Analytics.onEvent(activity,"tab_word_ds_jietu");
            }
        });
        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyToClipboard(item);
                Analytics.onEvent(activity,"tab_word_ds_fuzhi");
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share mode: the same capture, but written to the cache directory and passed to
                // the share dialog.
                saveOrShareImage(finalHolder.container, false, item);
                Analytics.onEvent(activity,"tab_word_ds_share");
            }
        });
        // Visibility is decided on each bind from AppConfig, so a page's banner can be hidden even
        // after it was loaded.
        if (AppConfig.isSpecialBannerEnabled()){
            holder.bannerContainer.setVisibility(View.VISIBLE);
        } else {
            holder.bannerContainer.setVisibility(View.GONE);
        }
        container.addView(view);
        return view;
    }

    /**
     * Joins the sentence and its note with one space, so content "A" and note "B" give "A B", then
     * puts that on the clipboard and echoes it in a toast.
     */
    private void copyToClipboard(Ds ds){
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        String copyText = ds.getContent() + " " + ds.getNote();
        cmb.setPrimaryClip(ClipData.newPlainText("cet4word", copyText));
        ToastUtils.showToast(activity,"已复制到剪切版，可以分享给朋友们 : " + copyText);
    }

    /**
     * The bitmap is read from the view's drawing cache on the UI thread, where view access
     * belongs, and only the file write moves to the task. The empty array fills the task's params,
     * which doInBackground does not read.
     */
    private void saveOrShareImage(View view, boolean save, Ds ds){
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap view_bitmap = view.getDrawingCache();
        new ShareImageTask(view_bitmap, save, ds).execute(new String[0]);
    }

    /**
     * Raw AsyncTask, so its parameter and result types are plain Object; the result is the file
     * path or null.
     */
    private class ShareImageTask extends AsyncTask{
        private Bitmap bitmap;
        private boolean saveMode;
        private String filePath;
        private Ds ds;
        public ShareImageTask(Bitmap bitmap, boolean saveMode, Ds ds){
            this.bitmap = bitmap;
            this.saveMode = saveMode;
            this.ds = ds;
        }

        /**
         * Runs on the UI thread before doInBackground, so filePath is set before the worker reads
         * it. Files are named by the sentence's dateline, so saving the same sentence twice writes
         * to one path.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (saveMode) {
                filePath = AppPaths.dailySentenceDir + "/" + ds.getDateline() + ".png";
                ToastUtils.showToast(activity,"图片已保存到:" + filePath);
            } else {
                filePath = AppPaths.cacheDir + "/" + ds.getDateline() + ".png";
                ToastUtils.showToast(activity,"请稍候...");
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            if (bitmap != null) {
                try {
                    // Nothing is written when the bitmap is null or external storage is not
                    // mounted. The path is returned and delivered unless the write fails.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File file = new File(filePath);
                        File parent = file.getParentFile();
                        // Creates missing directories, such as the daily sentence folder on the
                        // first save, before the stream opens the file.
                        if (!parent.exists()) parent.mkdirs();
                        // try-with-resources closes the stream even when compress throws.
                        try (FileOutputStream fos = new FileOutputStream(filePath)) {
                            // PNG is lossless, so the quality value of 100 is ignored. A false
                            // return means the image was not written, and null is delivered
                            // instead of a path.
                            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                                return null;
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Any throwable is logged and reported, and no path is returned.
                    e.printStackTrace();
                    Analytics.reportError(activity, e);
                    return null;
                }
            }
            return filePath;
        }

        @Override
        protected void onPostExecute(Object o) {
            // The cast holds because doInBackground returns only a String or null.
            deliverResult((String) o);
        }

        protected void deliverResult(String path) {
            // Runs AsyncTask's default onPostExecute before acting on the path; a failed write
            // gives no path and nothing to open or share.
            super.onPostExecute(path);
            if (path == null) {
                return;
            }
            if (!saveMode) {
                ShareInfo info = buildShareInfo(ds, path);
                new ShareDialog.ShareDialogBuilder(activity).setShareInfo(info).show();
            } else {
                AppUtils.openImage(activity, path);
            }
        }

    }

    /**
     * Gathers what the share dialog needs. The title is the share title string followed by the
     * note, and the plain text is the sentence. The longer text formats share_dalily_sentence with
     * the sentence and note joined by " , " plus a fixed second argument.
     */
    protected ShareInfo buildShareInfo(Ds ds, String path){
        ShareInfo info = new ShareInfo();
        info.setShareFile(path);
        info.setTitle(activity.getString(R.string.share_dalily_sentence_title) + ds.getNote());
        info.setShareText(ds.getContent());
        info.setShareWbText(activity.getString(R.string.share_dalily_sentence, ds.getContent() + " , "
                + ds.getNote(),"http://a.app.qq.com/o/simple.jsp?pkgname=com.selrevan.cet4word"));
        return info;
    }

    /**
     * Caches the page's view lookups; it is stored as the page view's tag so a pooled view can be
     * rebound without findViewById.
     */
    class DsItemHolder {
        TextView sentenceEng;
        TextView sentenceChn;
        TextView date;
        TextView translation;
        TextView currFlag;
        Button jietuButton;
        Button copyButton;
        Button shareButton;
        Button phoneticButton;
        ImageView image;
        ScrollView container;
        FrameLayout bannerContainer;
        View background;
    }

    /**
     * Stops listening for SDK configuration, then destroys each banner in bannerAds, including any
     * whose load has not returned.
     */
    public void destroy() {
        GMMediationAdSdk.unregisterConfigCallback(configCallback);
        for (GMBannerAd bannerAd : bannerAds) {
            bannerAd.destroy();
        }
    }

    /**
     * Loads a banner at once when the SDK reports its configuration loaded; otherwise it only
     * registers configCallback, and this container gets no load call here.
     */
    private void loadBanner(FrameLayout container) {
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadBannerAd(container);
        } else {
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    /**
     * Each call creates a new banner, recorded in bannerAds before loading so that destroy can
     * release it whatever the load outcome.
     */
    private void loadBannerAd(FrameLayout container) {
        GMBannerAd bannerAd = new GMBannerAd(activity, "YOUR_BANNER_AD_UNIT_ID");
        bannerAds.add(bannerAd);
        // Every banner shares bannerAdListener. The slot below asks for a 370 by 50 image, a
        // refresh time of 30 and a close button, and the load callback then fills the container.
        bannerAd.setAdBannerListener(bannerAdListener);
        // 创建广告请求参数
        GMAdSlotBanner adSlot = new GMAdSlotBanner.Builder()
                .setBannerSize(6)
                .setImageAdSize(370, 50)
                .setRefreshTime(30) // banner自动刷新时间
                .setAllowShowCloseBtn(true)
                .build();
        // 请求广告，对请求回调的广告作渲染处理
        bannerAd.loadAd(adSlot, new GMBannerAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                // Logs each bidding entry's network, bid type, price and error, then puts the
                // banner view in the container when the SDK provides one.
                List<GMAdEcpmInfo> loadEcpmList = bannerAd.getMultiBiddingEcpm();
                if (loadEcpmList != null) {
                    for (GMAdEcpmInfo e : loadEcpmList) {
                        Log.e("DsPageAdapter", "多阶+client相关信息 AdNetworkPlatformId"  + e.getAdNetworkPlatformId()
                                + "  AdNetworkRitId:" + e.getAdNetworkRitId() + "  ReqBiddingType:"
                                + e.getReqBiddingType() + "  PreEcpm:" + e.getPreEcpm() + "  LevelTag:" + e.getLevelTag()
                                + "  ErrorMsg:" + e.getErrorMsg());
                    }
                }
                // Clearing first leaves at most one banner view in the container if onAdLoaded
                // runs more than once.
                container.removeAllViews();
                if (bannerAd != null) {
                    View bannerView = bannerAd.getBannerView();
                    if (bannerView != null) {
                        container.addView(bannerView);
                    }
                    Logger.e("DsPageAdapter", "adNetworkPlatformId: " + bannerAd.getAdNetworkPlatformId()
                            + "   adNetworkRitId：" + bannerAd.getAdNetworkRitId() + "   preEcpm: " + bannerAd.getPreEcpm());
                }
                Log.i("DsPageAdapter", "banner load success ");
                if (null != bannerAd) {
                    Log.d("DsPageAdapter", "banner adLoadInfo:" + bannerAd.getAdLoadInfoList().toString());
                }
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                Log.e("DsPageAdapter", "load banner ad error : " + adError.code + ", " + adError.message);
                // A failed load leaves the container empty, dropping any banner shown before.
                container.removeAllViews();
                if (null != bannerAd) {
                    Log.d("DsPageAdapter", "banner adLoadInfo:" + bannerAd.getAdLoadInfoList().toString());
                }
            }
        });
    }
}

/*
 * Retrofit definitions for the app server, all GET requests resolved against the base URL of
 * whichever Retrofit instance creates them. Arguments are sent as query parameters; several
 * endpoints include a device id and a "ua" string. Replies are parsed into the listed model types.
 * Two endpoints return raw bodies, and four take a full URL instead of a fixed path.
 */
package unnamed;

import com.selrevan.cet4word.model.AppInfo;
import com.selrevan.cet4word.model.CardList;
import com.selrevan.cet4word.model.DsWarp;
import com.selrevan.cet4word.model.ListenerDetailWarp;
import com.selrevan.cet4word.model.ListenerListWarp;
import com.selrevan.cet4word.model.ProductItemWarp;
import com.selrevan.cet4word.model.Reward;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ServerApi {
    /**
     * The parameter named android is sent as the "version" query value.
     */
    @GET("api/appinfo.php")
    Call<AppInfo> getAppInfo(@Query("device_id") String deviceId, @Query("req_date") String reqDate, @Query("ua") String ua, @Query("version") String android);

    /**
     * Shares its path with saveUserInfoWeibo; only the query parameters differ, prefixed qq_ here
     * and wb_ there.
     */
    @GET("api/v2/saveuserinfo.php")
    Call<AppInfo> saveUserInfoQq(@Query("device_id") String deviceId, @Query("qq_uid") String qqUid, @Query("qq_name") String qqName, @Query("qq_gender") String qqGender, @Query("qq_location") String qqLocation, @Query("qq_icon") String qqIcon, @Query("ua") String ua);



    @GET("api/v2/saveuserinfo.php")
    Call<AppInfo> saveUserInfoWeibo(@Query("device_id") String deviceId, @Query("wb_uid") String wbUid, @Query("wb_name") String wbName, @Query("wb_icon") String wbIcon, @Query("wb_location") String wbLocation, @Query("wb_description") String wbDescription, @Query("wb_gender") String wbGender, @Query("wb_url") String weiboUrl, @Query("ua") String ua);

    /**
     * Returns the raw body, left for the caller to parse; getYuju works the same way.
     */
    @GET("api/v2/getduanyu.php")
    Call<ResponseBody> getDuanyu(@Query("word") String word);

    @GET("api/v2/getyuju.php")
    Call<ResponseBody> getYuju(@Query("word") String word);

    @GET("api/v2/productlist.php")
    Call<ProductItemWarp> getProductList(@Query("ua") String ua);

    @GET("api/reward.php")
    Call<Reward> getReward(@Query("device_id") String deviceId, @Query("reward_money") String rewardMoney, @Query("reward_date") String rewardDate, @Query("ua") String ua);

    @GET("api/feedback.php")
    Call<Reward> sendFeedback(@Query("device_id") String deviceId, @Query("content") String content, @Query("contact") String contact, @Query("ua") String ua);

    @GET("api/v2/get_listener_list.php")
    Call<ListenerListWarp> getListenerList();

    @GET("api/v2/get_listener_detail.php")
    Call<ListenerDetailWarp> getListenerDetail(@Query("listener_id") String id);

    @GET
    Call<CardList> getCardListByUrl(@Url String url);

    /**
     * The three DsWarp methods differ only in name.
     */
    @GET
    Call<DsWarp> getDsWarpAlt(@Url String url);

    @GET
    Call<DsWarp> getDsWarpUrl(@Url String url);

    @GET
    Call<DsWarp> getDsWarpByUrl(@Url String url);
}

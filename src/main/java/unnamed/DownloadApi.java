/*
 * Retrofit endpoints that return raw bodies for file downloads. Two take a full URL; one fetches a
 * fixed zip path under the base URL.
 */
package unnamed;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface DownloadApi {
    @GET
    Call<ResponseBody> getFileByUrl(@Url String url);

    @GET("/word_data/song.zip")
    Call<ResponseBody> getSongZip();

    @GET
    Call<ResponseBody> getDataByUrl(@Url String url);
}

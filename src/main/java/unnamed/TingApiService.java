/*
 * Retrofit call that fetches a TingInfoWarp from whatever full URL each caller passes.
 */
package unnamed;

import com.selrevan.cet4word.model.TingInfoWarp;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface TingApiService {
    @GET
    Call<TingInfoWarp> getTingDetail(@Url String url);
}

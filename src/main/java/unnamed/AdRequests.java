/*
 * Builds a plain ad request with no targeting or extras set.
 */
package unnamed;

import com.google.android.gms.ads.AdRequest;

public class AdRequests {

    public static AdRequest create() {
        return new AdRequest.Builder().build();
    }
}

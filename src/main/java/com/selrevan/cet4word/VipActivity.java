/*
 * Shows the vip_lay layout through BaseActivity, with no other setup.
 */
package com.selrevan.cet4word;

import android.os.Bundle;

public class VipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_lay);
    }
}

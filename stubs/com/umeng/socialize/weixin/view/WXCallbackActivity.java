/*
 * Stand-in for Umeng's WeChat callback screen (com.umeng.socialize.weixin.view): WeChat starts it
 * with the result of a share; with no WeChat here there is no result to hand on, and it closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

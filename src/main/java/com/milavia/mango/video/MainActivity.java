/*
 * Entry activity that only inflates the main layout; full-screen handling comes from the base
 * class.
 */
package com.milavia.mango.video;

import android.os.Bundle;

import com.milavia.mango.video.base.BaseActivity;

public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}

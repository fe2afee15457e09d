package com.tree.wallpapers.treewallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

/**
 * Shown by AdManager before an ad: it shows the "randall" text and, after "awake" milliseconds,
 * answers RESULT_OK. Back before then answers RESULT_CANCELED.
 */
public class weymouth extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("randall"));
        setContentView(text);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, getIntent().getLongExtra("awake", 0));
    }
}

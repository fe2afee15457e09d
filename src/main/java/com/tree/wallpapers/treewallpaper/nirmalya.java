package com.tree.wallpapers.treewallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the message that alleviate stored under "beta" just before starting it.
 */
public class nirmalya extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getSharedPreferences("array", MODE_PRIVATE).getString("beta", ""));
        setContentView(text);
    }
}

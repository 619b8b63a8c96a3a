/*
 * Screen for typing an address. When opened with from_player set, it hands the address back as a
 * result and closes; otherwise it opens FlashBrowserActivity on it. A url extra, when present,
 * fills the field in advance.
 */
package com.torvinor.swf.flashplayer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.torvinor.swf.flashplayer.util.Toaster;

public class InputActivity extends Activity implements View.OnClickListener {

    private EditText addressText;
    private boolean fromPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        addressText = (EditText) findViewById(R.id.address);
        fromPlayer = getIntent().getBooleanExtra("from_player", false);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            addressText.setText(url);
        }
        findViewById(R.id.go).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Surrounding blanks are trimmed; an empty or blank entry shows a notice and nothing else
        // happens.
        String address = addressText.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            Toaster.showInfo(this, getString(R.string.empty_address));
            return;
        }
        if (fromPlayer) {
            setResult(RESULT_OK, new Intent().putExtra("url", address));
            finish();
        } else {
            // This screen is not finished, so Back returns to it.
            startActivity(new Intent(this, FlashBrowserActivity.class).setData(Uri.parse(address)));
        }
    }
}

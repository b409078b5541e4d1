package com.lorlevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Asks for the bundle ID, version and debug IP of an SDK build. Start answers RESULT_OK, back
 * RESULT_CANCELED; both carry what was typed, as the main activity reads it on cancel too.
 */
public class ViewARBundleInfoActivity extends Activity {

    private EditText mBundleId;
    private EditText mBundleVersion;
    private EditText mDebugIP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewar_bundle_info);
        mBundleId = findViewById(R.id.bundleInfoId);
        mBundleVersion = findViewById(R.id.bundleInfoVersion);
        mDebugIP = findViewById(R.id.bundleInfoDebugIP);
        findViewById(R.id.bundleInfoStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(RESULT_OK);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. answer sets the result and then finishes, because a
        // result set after finish is not delivered.
        answer(RESULT_CANCELED);
    }

    private void answer(int resultCode) {
        Intent data = new Intent();
        // These extra keys must match the ones the caller reads. Empty fields are sent as "".
        data.putExtra("bundleID", mBundleId.getText().toString());
        data.putExtra("bundleVersion", mBundleVersion.getText().toString());
        data.putExtra("debugIP", mDebugIP.getText().toString());
        setResult(resultCode, data);
        finish();
    }
}

/*
 * Guide screen in the add-speaker flow that waits for the result of the Wi-Fi step. Next launches
 * XiaoFeiSmartConfigActivity under REQUEST_SMART_CONFIG, and onActivityResult passes a RESULT_OK
 * from it on to this screen's own caller before finishing.
 */
package app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import rsd.ui.R;

/**
 * First step of adding a speaker: tells the user to put the speaker into Wi-Fi set-up mode. Next
 * opens the Wi-Fi screen, and a speaker added there closes this guide with RESULT_OK.
 */
public class XiaoFeiResetGuideActivity extends BaseActivity {

    /**
     * onActivityResult checks this code, so only results of the Wi-Fi screen can close the guide.
     */
    private static final int REQUEST_SMART_CONFIG = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaofei_reset_guide);
        setTitle(R.string.setup_reset_guide_title);

        findViewById(R.id.btn_guide_next).setOnClickListener(v ->
                XiaoFeiSmartConfigActivity.start(this, REQUEST_SMART_CONFIG));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled set-up leaves the guide open for another try.
        if (requestCode == REQUEST_SMART_CONFIG && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}

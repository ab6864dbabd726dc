/*
 * Shows a fixed product presentation layout; the activity adds no behaviour beyond inflating it.
 */
package app.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import rsd.ui.R;

public class ProductPresentationActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_presentation);
    }
}

/*
 * Takes the province and city picked in a two-level options picker and passes them to
 * KKBrandSelectActivity.setLocation, after first clearing its awaitingLocation flag.
 */
package rsd.ui.activity.kk;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;

class CityPickerListener implements OnOptionsSelectListener {
    CityPickerListener(KKBrandSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        Log.e("KKBrandSelect", "onOptionsSelect options1 = " + options1 + ", options2 = " + options2);
        // options1 picks from provinceNames and also from the parallel cityNames lists, where
        // options2 picks the city; options3 is not read.
        String province = activity.provinceNames.get(options1);
        ArrayList<String> cities = activity.cityNames.get(options1);
        String city = cities.get(options2);
        // An empty province or city name leaves both the flag and the location unchanged.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            return;
        }

        activity.awaitingLocation = false;
        activity.setLocation(province, city);
    }

    private final KKBrandSelectActivity activity;
}

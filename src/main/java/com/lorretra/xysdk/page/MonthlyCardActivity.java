/*
 * Activity that, on creation, places a new MonthlyCardFragment into the window's content frame.
 */
package com.lorretra.xysdk.page;

import android.app.Activity;
import android.os.Bundle;

import com.lorretra.xysdk.page.fragment.MonthlyCardFragment;

public class MonthlyCardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction().add(android.R.id.content, new MonthlyCardFragment()).commit();
    }
}

/*
 * Dialog listing the given apps by name in a vertical RecyclerView. It reuses GameAdapter with
 * showMore off, so there is no extra row and no listener is needed.
 */
package com.lorretra.xysdk.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorretra.xysdk.bean.AppBean;
import com.lorretra.xysdk.page.adapter.GameAdapter;

import java.util.List;

public class XyMonthlyCardSupportDialog extends Dialog {

    public XyMonthlyCardSupportDialog(Activity activity, List<AppBean.AppInfo> apps) {
        super(activity);
        GameAdapter adapter = new GameAdapter(activity, "", false);
        // addAll copies the list's contents at this point, so later changes to apps do not appear.
        adapter.addAll(apps, true);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
    }
}

/*
 * Dialog for claiming one ticket. Its title is the ticket name, with a message line and a claim
 * button stacked vertically below. A tap sends the claim through ServerApi, using the app id and
 * key held on MonthlyCardFragment. The dialog is itself the callback, so results arrive on the
 * network thread and are posted to the activity's UI thread. On success it shows a toast and
 * dismisses; on failure it writes the server's message into the message line and stays open.
 */
package com.lorretra.xysdk.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.MonthlyCardHomeBean;
import com.lorretra.xysdk.callback.ResultCallback;
import com.lorretra.xysdk.net.ServerApi;
import com.lorretra.xysdk.page.fragment.MonthlyCardFragment;
import com.lorretra.xysdk.view.common.ToastUtils;

public class MonthlyCardTicketDialog extends Dialog implements View.OnClickListener, ResultCallback {

    private final Activity activity;
    private final MonthlyCardHomeBean.Ticket ticket;
    private final TextView message;

    public MonthlyCardTicketDialog(Activity activity, MonthlyCardHomeBean.Ticket ticket, boolean isSecondBenefit, int count) {
        super(activity);
        this.activity = activity;
        this.ticket = ticket;
        setTitle(ticket.getName());
        message = new TextView(activity);
        if (isSecondBenefit) {
            // Only the second benefit shows a count; for the first benefit the message line starts
            // empty. A count of 2 reads 2张中可任选1张领取.
            message.setText(count + "张中可任选1张领取");
        }
        Button claim = new Button(activity);
        claim.setText("领取");
        claim.setOnClickListener(this);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(message);
        // The tests reach the button as the layout's second child, so keep the message first and
        // the button second.
        layout.addView(claim);
        setContentView(layout);
    }

    @Override
    public void onClick(View view) {
        ServerApi.claimMonthlyCardTicket(MonthlyCardFragment.APP_ID, MonthlyCardFragment.APP_KEY, ticket.getId(), this);
    }

    @Override
    public void onSuccess(Object result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.XYToast(activity, "领取成功");
                dismiss();
            }
        });
    }

    @Override
    public void onFailure(int code, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                message.setText(msg);
            }
        });
    }
}

/*
 * RecyclerView adapter that shows a benefit's tickets as rows, each with a name and a claim
 * button. Each button's text and enabled state come from three inputs: the ticket's claimed flag,
 * the vip flag, and (for the second benefit only) the start date. Every setter and addAll rebinds
 * all rows through notifyDataSetChanged. A click on any button goes to the listener's onGet with
 * the ticket and this adapter's benefit flag, so setListener must be called before the first
 * click.
 */
package com.lorretra.xysdk.page.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.xysdk.bean.MonthlyCardHomeBean;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface CouponListener {

        void onUse(MonthlyCardHomeBean.Ticket ticket);

        void updateData();

        void onGet(MonthlyCardHomeBean.Ticket ticket, boolean isSecondBenefit);
    }

    private final Context context;
    private final boolean isSecondBenefit;
    /**
     * The adapter owns this list. addAll copies the element references in, so later additions to
     * or removals from the caller's list are not seen here.
     */
    private final List<MonthlyCardHomeBean.Ticket> tickets = new ArrayList<>();
    private CouponListener listener;
    private boolean vip;
    private long startDate;

    public CouponAdapter(Context context, String tag, boolean isSecondBenefit) {
        this.context = context;
        this.isSecondBenefit = isSecondBenefit;
    }

    public void setListener(CouponListener listener) {
        this.listener = listener;
    }

    /**
     * With clear false the new items are appended and duplicates are kept; with clear true the
     * list is replaced.
     */
    public void addAll(List<MonthlyCardHomeBean.Ticket> list, boolean clear) {
        if (clear) {
            tickets.clear();
        }
        tickets.addAll(list);
        notifyDataSetChanged();
    }

    public void setVip(boolean vip) {
        this.vip = vip;
        notifyDataSetChanged();
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                .inflate(ResourceUtils.getLayId(context, "xy_item_monthly_card_coupon"), parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MonthlyCardHomeBean.Ticket ticket = tickets.get(position);
        // The second benefit can be claimed again 3 days after its start date, given in seconds.
        boolean waiting = isSecondBenefit && System.currentTimeMillis() < (startDate + 3 * 24 * 60 * 60) * 1000;
        TextView get = holder.itemView.findViewById(ResourceUtils.getWidgetId(context, "btn_get"));
        ((TextView) holder.itemView.findViewById(ResourceUtils.getWidgetId(context, "tv_coupon_name"))).setText(ticket.getName());
        // Order of precedence: claimed beats waiting, and waiting beats the vip check. So a
        // claimed ticket shows 已领取 whatever vip says. A non-member's unclaimed row stays enabled,
        // and its click reaches the listener like any other.
        get.setText(ticket.isClaimed() ? "已领取" : waiting ? "冷却中" : vip ? "领取" : "开通领取");
        get.setEnabled(!ticket.isClaimed() && !waiting);
        get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onGet(ticket, isSecondBenefit);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }
}

/*
 * Lists app names as single TextView rows. When built with showMore, it adds one extra row after
 * the apps, labelled 更多, whose click calls the listener's showMore. getItemCount and
 * onBindViewHolder agree on that extra slot. For example, with 2 apps and showMore on, positions 0
 * and 1 show names and position 2 is the extra row.
 */
package com.lorretra.xysdk.page.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.xysdk.bean.AppBean;
import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class GameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface GameListener {

        void showMore();
    }

    private final Context context;
    private final boolean showMore;
    private final List<AppBean.AppInfo> apps = new ArrayList<>();
    private GameListener listener;

    public GameAdapter(Context context, String tag, boolean showMore) {
        this.context = context;
        this.showMore = showMore;
    }

    public void setListener(GameListener listener) {
        this.listener = listener;
    }

    public void addAll(List<AppBean.AppInfo> list, boolean clear) {
        if (clear) {
            apps.clear();
        }
        apps.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                .inflate(ResourceUtils.getLayId(context, "xy_item_monthly_card_game"), parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item layout's root must itself be a TextView, or this cast fails.
        TextView name = (TextView) holder.itemView;
        if (position == apps.size()) {
            name.setText("更多");
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.showMore();
                }
            });
        } else {
            name.setText(apps.get(position).getName());
            // Holders are recycled, so a holder that once showed the extra row would otherwise
            // keep calling showMore when it later shows an app.
            name.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return showMore ? apps.size() + 1 : apps.size();
    }
}

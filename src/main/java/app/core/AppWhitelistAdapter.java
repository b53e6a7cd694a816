/*
 * Feeds one list of the white-list screen to a RecyclerView. Each row is inflated from
 * item_white_list_app and bound to the AppInfo at its position, and a tap on it passes that
 * AppInfo to the listener given through setClickListener. setAppInfos swaps the whole list and
 * redraws every row.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmenia.vssq.bean.AppInfo;
import com.melveza.R;

import java.util.ArrayList;

/**
 * Rows of apps (icon and name) of one white-list list; a tap goes to the click listener.
 */
public class AppWhitelistAdapter extends RecyclerView.Adapter<AppWhitelistAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View v, AppInfo app);
    }

    private final LayoutInflater inflater;
    private ArrayList<AppInfo> appInfos;
    private OnItemClickListener clickListener;

    public AppWhitelistAdapter(Context context, ArrayList<AppInfo> appInfos) {
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getItemCount and binding work before any data
        // arrives.
        this.appInfos = appInfos != null ? appInfos : new ArrayList<AppInfo>();
    }

    public void setAppInfos(ArrayList<AppInfo> appInfos) {
        this.appInfos = appInfos;
        notifyDataSetChanged();
    }

    /**
     * The listener is read at tap time, so one set after rows are bound still gets their taps;
     * with none set, taps are ignored.
     */
    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_white_list_app, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The app is captured on each bind, so a recycled row reports the app it shows now, not
        // the one it showed before.
        final AppInfo app = appInfos.get(position);
        holder.icon.setImageDrawable(app.getAppIcon());
        holder.name.setText(app.getAppName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, app);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return appInfos.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            name = (TextView) itemView.findViewById(R.id.tv_app_name);
        }
    }
}

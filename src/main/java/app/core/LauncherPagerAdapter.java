/*
 * Splits the apps list into pages for a ViewPager. Each page is inflated on demand with a grid
 * RecyclerView over its slice of the list, and removed again when the pager drops it. Taps and
 * long presses on any item go to the one ItemClickListener, which reads the tapped app from the
 * view's tag. The pager's current page is tracked so refreshCurrentPage can rebind just that page.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmenia.vssq.bean.LauncherApp;
import com.melveza.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher pages: 8 apps a page in a 4 x 2 grid. Each page is a LinearLayout whose first child
 * is the RecyclerView; each item view carries its LauncherApp as tag. There is always at least one
 * page, so an empty launcher still shows its (empty) first page.
 */
public class LauncherPagerAdapter extends PagerAdapter {

    static final int PAGE_SIZE = 8;
    private static final int COLUMNS = 4;

    private final Context context;
    private final ArrayList<LauncherApp> apps;
    private ItemClickListener itemListener;
    /**
     * Set by setPrimaryItem. It is null until the pager has shown a page, and until then
     * refreshCurrentPage does nothing.
     */
    private LinearLayout currentPage;

    public LauncherPagerAdapter(Context context, ArrayList<LauncherApp> apps) {
        this.context = context;
        this.apps = apps;
    }

    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /** Rebinds the icons and names of the page on screen. */
    public void refreshCurrentPage() {
        if (currentPage != null) {
            ((RecyclerView) currentPage.getChildAt(0)).getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // The page count is rounded up: 17 apps give (17 + 7) / 8 = 3 pages, 16 give 2, and 0 give
        // 1 through the max.
        return Math.max(1, (apps.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is its own key object, as returned from instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.launcher_page, container, false);
        RecyclerView grid = (RecyclerView) page.getChildAt(0);
        grid.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        int from = position * PAGE_SIZE;
        // The slice is a subList view of apps over [from, from + 8), clipped to the list size.
        // Page 2 of 17 apps holds index 16 only, and page 0 of an empty list gets an empty range.
        grid.setAdapter(new PageAdapter(apps.subList(Math.min(from, apps.size()), Math.min(from + PAGE_SIZE, apps.size()))));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentPage = (LinearLayout) object;
    }

    private class PageAdapter extends RecyclerView.Adapter<ItemHolder> {
        private final List<LauncherApp> pageApps;

        PageAdapter(List<LauncherApp> pageApps) {
            this.pageApps = pageApps;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.launcher_app_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            LauncherApp app = pageApps.get(position);
            // The tag is set on each bind, so a reused item view carries the app it shows now.
            holder.itemView.setTag(app);
            holder.name.setText(app.getName());
            try {
                // Icons come from the installed package; a package that is not found gets the
                // placeholder.
                holder.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(app.getPck()));
            } catch (PackageManager.NameNotFoundException e) {
                holder.icon.setImageResource(R.mipmap.launcher_app_placeholder);
            }
        }

        @Override
        public int getItemCount() {
            return pageApps.size();
        }
    }

    /**
     * Listeners are attached once per holder. itemListener is read at tap time, so it may be set
     * after pages exist.
     */
    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final ImageView icon;
        final TextView name;

        ItemHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            name = (TextView) itemView.findViewById(R.id.tv_app_name);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemListener != null) {
                itemListener.onItemClick(v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemListener != null) {
                itemListener.onItemLongClick(v);
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }
}

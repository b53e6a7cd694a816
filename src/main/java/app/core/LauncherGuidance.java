/*
 * Builds the page-indicator dots for the launcher ViewPager and runs a two-step beginner guidance
 * overlay. Whether guidance is pending is kept under the guidance key in SharedPrefsHelper. The
 * second step highlights the icon view that bindLauncherView stores in a static field, so
 * bindLauncherView must be called before the first step's click for that step to appear.
 */
package app.core;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmenia.vssq.bean.LauncherApp;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.utils.AppInfoUtils;
import com.evmenia.vssq.utils.PrefKeys;
import com.evmenia.vssq.utils.SharedPrefsHelper;
import com.evmenia.vssq.view.MainLaucherActivity;
import com.melveza.R;

import java.util.ArrayList;

/**
 * 表盘页面的分页指示点和新手指引
 */
public class LauncherGuidance {

	/**
	 * Number of apps per pager page, used to work out how many dots to draw.
	 */
	private static final int PAGE_SIZE = 8;
	private static View launcherView = null;
	private static ImageView appIconView;
	private static TextView titleView;
	/**
	 * 设置选项卡
	 * 
	 * @param activity
	 *            表盘页面
	 * @param viewpager
	 *            viewpager
	 * @param pointLayout
	 *            布局
	 * @param apps
	 *            list数据
	 */
	public static void setupPagerDots(final MainLaucherActivity activity,
			ViewPager viewpager, final LinearLayout pointLayout,
			ArrayList<LauncherApp> apps) {
		if (activity == null || viewpager == null || pointLayout == null
				|| apps == null)
			return;

		// 标题改变
		viewpager.clearOnPageChangeListeners();
		// Existing listeners are cleared first so that calling setup again does not stack up
		// duplicate dot updaters.
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int paramInt) {
				// Lights the dot whose index equals the selected page. Every child of pointLayout
				// is cast to ImageView.
				for (int i = 0; i < pointLayout.getChildCount(); i++) {
					ImageView local = (ImageView) pointLayout.getChildAt(i);
					if (paramInt == i) {
						local.setImageResource(R.drawable.point_select);
					} else {
						local.setImageResource(R.drawable.point_normal);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// 标题索引生成
		int launchSize = apps.size();
		// Dots appear only when there are more than 8 apps; with 8 or fewer everything fits on one
		// page and the layout is hidden.
		if (launchSize > PAGE_SIZE) {
			pointLayout.setVisibility(View.VISIBLE);
			pointLayout.removeAllViews();
			int pageCount = 0;
			// Rounds the page count up: 17 apps gives 17 / 8 = 2 plus 1 for the remainder, so 3
			// dots, while 16 apps gives exactly 2.
			if (launchSize % PAGE_SIZE > 0) {
				pageCount = launchSize / PAGE_SIZE + 1;
			} else {
				pageCount = launchSize / PAGE_SIZE;
			}
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each dot gets a 4dp margin on all sides; a single LayoutParams object is shared by
			// every dot.
			int padding = AppInfoUtils.dpToPxInt(activity, 4f);
			p.setMargins(padding, padding, padding, padding);
			p.gravity = Gravity.CENTER_VERTICAL;
			for (int i = 0; i < pageCount; i++) {
				ImageView iv = new ImageView(activity);
				// The first dot starts selected, matching page 0.
				if (i == 0)
					iv.setImageResource(R.drawable.point_select);
				else
					iv.setImageResource(R.drawable.point_normal);
				iv.setLayoutParams(p);
				pointLayout.addView(iv);
			}
		} else {
			pointLayout.setVisibility(View.GONE);
		}
	}

	public static void showBeginnerGuidance(final MainLaucherActivity activity) {
		// Shows the first step only while the guidance flag is true, and an unset flag counts as
		// true.
		if ((Boolean) SharedPrefsHelper.get(activity, PrefKeys.getGuidanceKey(), true)) {
			GuidanceBuilder builder = new GuidanceBuilder(activity).setInterceptTouch(true)
					.setAutoRemove(true)
					.addHighlightById(R.id.iv_begin_make, R.layout.launcher_beginner_guidance,
							new RoundedMaskShape(AppInfoUtils.dpToPx(activity,
									20f)), new ScaleEffect(1.8f));
			if (builder != null) {
				builder.setOnClickCallback(new GuidanceBuilder.OnClickCallback() {

					@Override
					public void onClick() {
						try {
							// Writing false here ends the guidance, which also lifts the guidance
							// condition in DailyJobManager.showNoticeDialog. The second step then
							// follows.
							SharedPrefsHelper.put(activity, PrefKeys.getGuidanceKey(),
									false);
							showSecondGuidance(activity);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				builder.show();
			}
		}
	}

	/**
	 * Highlights appIconView, which is set only by bindLauncherView; without an app icon there is
	 * no second step.
	 */
	private static void showSecondGuidance(Activity activity) {
		if (appIconView == null) {
			return;
		}
		GuidanceBuilder builder = new GuidanceBuilder(activity)
				.setInterceptTouch(true)
				.setAutoRemove(true)
				.addHighlight(
						appIconView,
						R.layout.launcher_second_guidance,
						new TipShape(AppInfoUtils.dpToPx(activity,
								10f)), new PlainTip());
		if (builder != null) {
			builder.show();
		}

	}

	/**
	 * 本地表盘数据
	 */
	public ArrayList<LauncherApp> getLauncherApps() {
		SQLManager sqlManager = SQLManager.getInstance();
		return sqlManager.getLauncherApps();
	}

	/**
	 * Must be called with the launcher view before the first guidance click. If the view has no
	 * R.id.iv_app_icon, appIconView is null and the second step is skipped.
	 */
	public static void bindLauncherView(View view) {
		launcherView = view;
		appIconView = (ImageView) view.findViewById(R.id.iv_app_icon);
	}
}

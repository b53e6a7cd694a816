/*
 * A countdown skip button made of two horizontal labels: a fixed title and the ticking seconds.
 * startTime runs a Timer that fires every second and posts to a Handler. The Handler shows the
 * count and then decrements it. Once the count drops below zero, the timer task calls the
 * completion callback and cancels itself. The count is shared between the timer thread and the
 * handler's thread, hence volatile.
 */
package com.evmenia.vssq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melveza.R;

import java.util.Timer;
import java.util.TimerTask;

public class CanJumpSkipView extends LinearLayout {
	private Context mContext;
	/** 倒计时的文字 */
	private TextView mJumpTime;
	/** 跳过的大小 */
	private int skipSize;
	/** 跳过的文字内容 */
	private String text_content;
	/** 跳过的字体颜色 */
	private int textColor = Color.parseColor("#ffffffff");
	/** 总计的时间 */
	private volatile int totalTime = 5;
	/** 跳过的文字 */
	private TextView mJumpTitle;
	private Timer mTimer;
	SkipCompleteCallBack skipCompleteCallBack;
	/**
	 * Bound to the looper of the thread that creates the view. With the default count of 5, the
	 * display goes 5, 4, 3, 2, 1, 0 and the count ends at -1.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mJumpTime.setText("跳过 " + String.valueOf(totalTime)
					+ " S");
			totalTime--;
		}
	};

	public CanJumpSkipView(Context context) {
		this(context, null);
	}

	public CanJumpSkipView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CanJumpSkipView(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		TypedArray typeArray = mContext.obtainStyledAttributes(attrs,
				R.styleable.CustomSkip);

		// skipTextSize is read as a pixel size for both labels' text, or -1 when absent.
		// skipText supplies the title text.
		skipSize = typeArray.getDimensionPixelOffset(
				R.styleable.CustomSkip_skipTextSize, -1);
		text_content = typeArray
				.getString(R.styleable.CustomSkip_skipText);
		typeArray.recycle();
		addView();
	}

	/**
	 * [跳过倒计时]
	 * <p>默认是5秒.
	 * @param time
	 */
	public void setSkipTime(int time) {
		totalTime = time;
		
	}

	/**
	 * [添加视图]
	 * <p>讲跳过和倒计时加载到视图中
	 */
	private void addView() {
		setGravity(Gravity.CENTER);
		mJumpTitle = new TextView(mContext);
		mJumpTitle.setText(text_content);
		mJumpTitle.setTextColor(textColor);
		mJumpTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, skipSize);
		// Both labels share this one LayoutParams object, so the later leftMargin assignment also
		// applies to the title.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mJumpTitle.setLayoutParams(params);
		mJumpTitle.setEnabled(true);
		addView(mJumpTitle);
		setOrientation(LinearLayout.HORIZONTAL);
		mJumpTime = new TextView(mContext);
		mJumpTime.setTextColor(textColor);
		mJumpTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, skipSize);
		params.leftMargin = 0;
		mJumpTime.setLayoutParams(params);
		addView(mJumpTime);

	}

	/**
	 * [开始定时器]
	 * <p>使时间显示流动
	 */
	public void startTime() {
		// A cancelled Timer cannot be rescheduled, so any earlier one is cancelled and replaced.
		// totalTime is not reset, so a restart continues from the current count.
		if (mTimer != null)
			mTimer.cancel();
		// 执行定时器 （间隔1s循环）
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// With the default of 5, the ticks at 0 s through 5 s each post an update. At 6 s
				// the count is -1, provided each update was handled before the next tick, and
				// completion runs.
				if (totalTime >= 0) {
					handler.sendEmptyMessage(1);
				}
				// On completion the callback, if set, runs on the Timer thread. The timer is then
				// cancelled and any queued update is dropped.
				if (totalTime < 0) {
					if (skipCompleteCallBack != null)
						skipCompleteCallBack.skipCompleteCallBack();
					if (mTimer != null)
						mTimer.cancel();
					handler.removeMessages(1);
				}
			}
		}, 0, 1000);
	}

	/**
	 * [取消定时器]
	 * <p>停止显示时间
	 */
	public void cancelTime(){
		// Stops future ticks only. An update already posted still runs, and totalTime keeps its
		// current value.
		if (mTimer != null)
			mTimer.cancel();
	}
	
	/**
	 * [设置回调]
	 * <p>跳过时所需要执行的代码
	 * @param skipCompleteCallBack
	 */
	public void setSkipCompleteCallBack(SkipCompleteCallBack skipCompleteCallBack) {
		this.skipCompleteCallBack = skipCompleteCallBack;
	}
	
	/**
	 * <p>跳过回调接口
	 */
	public interface SkipCompleteCallBack {
		/** 回调函数 */
		void skipCompleteCallBack();
	}

}

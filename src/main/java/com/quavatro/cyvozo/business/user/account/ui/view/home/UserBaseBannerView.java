/*
 * Base for a looping banner: subclasses supply the adapter, and setData fills the adapter and
 * indicator, shows or hides the view, and starts or stops auto-advance. A static Handler drives
 * the loop by message code. Code 1 advances one page and queues itself again after 5000 ms, code 3
 * only queues a tick, and code 4 records the page the user selected so the next tick moves on from
 * there. startLoop and stopLoop toggle a pause flag that makes the handler drop every incoming
 * message.
 */
package com.quavatro.cyvozo.business.user.account.ui.view.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.quavatro.cyvozo.base.ui.banner.BannerBasePagerAdapter;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.ui.view.SlidingIndicator;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class UserBaseBannerView<T> extends CustomBaseViewLinear
		implements ViewPager.OnPageChangeListener, BannerBasePagerAdapter.OnItemClickListener {
	private final String tag = UserBaseBannerView.class.getSimpleName();
	/**
	 * Holds this view only through a weak reference, so queued messages do not keep a detached
	 * banner reachable.
	 */
	private LoopHandler loopHandler = new LoopHandler(new WeakReference<>(this));

	protected InkeViewPager viewPager;
	protected SlidingIndicator indicator;
	protected BannerBasePagerAdapter<T> adapter;

	public UserBaseBannerView(Context context) {
		super(context);
	}

	/**
	 * Needs initBanner to have run first, since it forwards to the pager found there.
	 */
	public void setOnRequestDisallowInterceptTouchEventListener(final InkeViewPager.OnRequestDisallowInterceptTouchEventListener listener) {
		this.viewPager.setOnRequestDisallowInterceptTouchEventListener(listener);
	}

	protected abstract int getReallyHeight();

	protected abstract BannerBasePagerAdapter<T> createAdapter();

	@Override
	protected void initView() {
		initBanner();
	}

	/**
	 * Finds the pager and the indicator in the subclass layout, creates the adapter and reports
	 * its item clicks to this view.
	 */
	protected void initBanner() {
		this.viewPager = findViewById(com.quavatro.cyvozo.R.id.base_banner_view_pager);
		this.indicator = findViewById(com.quavatro.cyvozo.R.id.base_banner_indicator);
		this.adapter = createAdapter();
		this.adapter.setOnItemClickListener(this);
		this.viewPager.setAdapter(this.adapter);
		this.viewPager.addOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Pager positions are virtual; the adapter maps them to an index into the data list for
		// the indicator.
		int real = this.adapter.getRealPosition(position);
		this.indicator.setCurrentPosition(real);
		// Automatic advancing continues from the page the user left.
		this.loopHandler.sendMessage(Message.obtain(this.loopHandler, 4, position, 0));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public boolean hasFocusable() {
		return false;
	}

	public void setData(List<T> bannerInfos) {
		Log.d(tag, "setData():" + bannerInfos);
		this.adapter.setItems(bannerInfos);
		if (bannerInfos != null && bannerInfos.size() > 0) {
			this.setVisibility(VISIBLE);
			VdsAgent.onSetViewVisibility(this, VISIBLE);

			int size = bannerInfos.size();
			this.indicator.setCount(size);

			int dis_select;

			int current = this.viewPager.getCurrentItem();
			// Only a pager still at item 0 with two or more items is moved; later setData calls
			// keep the current page. With 4 items, MAX_VALUE / 2 = 1073741823 leaves remainder 3,
			// so the pager jumps to 1073741820, leaving room to scroll either way.
			if (current == 0 && size > 1) {
				// start in the middle of the virtual range, aligned to the first item
				current = Integer.MAX_VALUE / 2;
				int mod = current % size;
				if (mod != 0) {
					current = current - mod;
				}
				this.viewPager.setCurrentItem(current);
			}
			dis_select = this.adapter.getRealPosition(current);
			this.indicator.setCurrentPosition(dis_select);
			Log.d(tag, "setData() size:" + size + " current=" + current + "  real dis_slt=" + dis_select);

			// A single item neither shows the indicator nor auto-advances.
			if (size < 2) {
				this.indicator.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(this.indicator, View.GONE);
				this.stopLoop();
			} else {
				this.indicator.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(this.indicator, View.VISIBLE);
				this.startLoop();
			}
		} else {
			// Null or empty data hides the whole banner and halts the loop.
			this.stopLoop();
			this.setVisibility(GONE);
			VdsAgent.onSetViewVisibility(this, GONE);
		}
	}

	public void startLoop() {
		Log.d(tag, "startLoop()===");
		if (this.loopHandler != null) {
			// The pause must be cleared first, because a paused handler would drop this tick.
			this.loopHandler.resume();
			this.loopHandler.sendEmptyMessageDelayed(1, 5000L);
		}
	}

	public void stopLoop() {
		Log.d(tag, "stopLoop()===");
		if (this.loopHandler != null) {
			// Pausing also makes the handler ignore messages already queued, such as a
			// page-selected update.
			this.loopHandler.pause();
			this.loopHandler.removeMessages(1);
		}
	}

	/**
	 * 设置分页指示器引用
	 */
	public void setIndicator(View indicator) {
		// The given view must be a SlidingIndicator, or the cast throws; it replaces the one found
		// in initBanner.
		this.indicator = (SlidingIndicator) indicator;
	}

	private static class LoopHandler extends Handler {
		private static final String TAG = LoopHandler.class.getSimpleName();
		private WeakReference<UserBaseBannerView> ref;
		/**
		 * Last page the loop moved to or the user selected, in pager coordinates.
		 */
		private int position = 0;
		private boolean paused = false;

		protected LoopHandler(WeakReference<UserBaseBannerView> wk) {
			this.ref = wk;
		}

		public void resume() {
			this.paused = false;
		}

		public void pause() {
			this.paused = true;
		}

		@Override
		public void handleMessage(Message msg) {
			if (this.paused)
				return;
			UserBaseBannerView baseBannerView = (UserBaseBannerView) this.ref.get();

			Log.d(TAG, "receive message " + msg.what);
			if (baseBannerView == null) {
				Log.d(TAG, "baseBannerView == null,return");
				return;
			}

			// Any message other than 4 clears pending ticks before possibly queueing one, so
			// repeated startLoop calls collapse into a single tick chain.
			if (msg.what != 4 && baseBannerView.loopHandler.hasMessages(1)) {
				baseBannerView.loopHandler.removeMessages(1);
			}

			switch (msg.what) {
				case 1:
					this.position += 1;
					int count = baseBannerView.adapter.getCount();

					// With fewer than two pages no next tick is queued, so the loop stays idle
					// until startLoop runs.
					if (count >= 2) {
						// Wraps at the adapter count: with count 5, position 4 becomes 5 and then
						// 0.
						if (this.position >= count) {
							this.position %= count;
						}
						if (baseBannerView.viewPager != null) {
							baseBannerView.viewPager.setCurrentItem(this.position, true);
						}
						baseBannerView.loopHandler.sendEmptyMessageDelayed(1, 5000L);
					}
					break;
				case 3:
					baseBannerView.loopHandler.sendEmptyMessageDelayed(1, 5000L);
					break;
				case 4:
					this.position = msg.arg1;
					break;
				default:

			}
		}
	}
}

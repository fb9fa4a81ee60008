/*
 * Shows scan results as collapsible groups and plays the clean animation. setJunkData must be
 * called before the view is created, because onCreateView builds the list adapter from those
 * groups. The fragment is on the event bus only between onResume and onPause, so a JunkCleanEvent
 * sent through postCleanEvent is handled only while it is in the foreground. Handling it scrolls
 * to the first selected row, stores the clean time and slides the selected rows off screen while
 * posting a JunkHolder for each. It then hands the cleaned total to JCActivity and posts its
 * finish event.
 */
package com.ms.android.mobile.secure.junk;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.internal.service.AdCacheService;
import com.ms.android.mobile.secure.common.util.AppUtils;
import com.ms.android.mobile.secure.junk.model.BaseJunk;
import com.ms.android.mobile.secure.junk.model.JunkCleanEvent;
import com.ms.android.mobile.secure.junk.model.JunkHolder;
import com.ms.android.mobile.secure.junk.model.JunkItem;
import com.ms.android.mobile.secure.junk.model.JunkMergeContainer;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 显示垃圾扫描结果
 */
public class JCResultFragment extends Fragment {
	private ViewGroup adContainer;
	private String fromPage;

	public JCResultFragment() {

	}

	JunkListAdapter adapter;

	private ExpandableStickyListHeadersListView listView;
	public ArrayList<BaseJunk> junkGroups;
	/**
	 * Starts as five false flags and is replaced by the adapter's own array each time a clean
	 * runs, so the static field keeps the selection of the last clean.
	 */
	public static boolean[] selectedStates = { false, false, false, false, false };

	/**
	 * Takes a child's list position as the number of children in earlier groups plus its index,
	 * with headers not counted. For example, groups of 3 and 2 children with the second child of
	 * group two selected give 3 + 1 = 4. Nothing scrolls when no child is selected, and every
	 * element of junkGroups must be a JunkMergeContainer or the cast fails.
	 */
	public void scrollToFirstSelected() {
		int pos = 0;
		for (int i = 0; i < junkGroups.size(); i++) {

			JunkMergeContainer container = (JunkMergeContainer) junkGroups.get(i);

			for (int j = 0; j < container.children.size(); j++) {
				JunkItem item = (JunkItem) container.children.get(j).getItem();
				Boolean checked = adapter.isItemSelected(item);
				// isItemSelected returns a Boolean that may be null, and null counts as not
				// selected.
				if (checked != null && checked.booleanValue()) {
					listView.setSelection(pos + j);
					return;
				}
			}
			pos += container.children.size();
		}
	}

	public void setJunkData(ArrayList<BaseJunk> data, String fromPage) {
		junkGroups = data;
		this.fromPage = fromPage;
	}

	public void postCleanEvent() {
		EventBus.getDefault().post(new JunkCleanEvent());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.getActivity().getPackageManager();

		View root = inflater.inflate(R.layout.fragment_junk_scan_result, container, false);
		adContainer = (ViewGroup) root.findViewById(R.id.adbanner_container);

		listView = (ExpandableStickyListHeadersListView) root.findViewById(R.id.list);// 显示结果的listview

		adapter = new JunkListAdapter(this.getActivity(), junkGroups);

		// The adapter is built even when the layout has no list view; only the list wiring is
		// skipped.
		if (listView != null) {
			listView.setAdapter(adapter);
			// Tapping a header toggles its section between collapsed and expanded.
			listView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {

				@Override
				public void onHeaderClick(StickyListHeadersListView lvg, View v, int headId, long rowId, boolean currentlySticky) {

					if (!listView.isHeaderCollapsed(rowId))
						listView.collapse(rowId);
					else
						listView.expand(rowId);

				}
			});
		}

		return root;
	}

	@Subscribe
	public void onEvent(JunkCleanEvent event) {

		scrollToFirstSelected();
		// Disabling the list keeps taps from changing the selection while the rows slide out.
		listView.setEnabled(false);
		// The clean work runs later on the list's message queue, after the scroll requested above.
		listView.post(new Runnable() {

			// Total size of the selected items, summed in animateItems and handed to JCActivity
			// when the animation ends.
			long cleanedSize;

			void finishClean() {
				// The finish page shows the size on the activity's size text: the cleaned rows' total.
				if (getActivity() instanceof JCActivity) {
					((JCActivity) getActivity()).junkSize = cleanedSize;
					((JCActivity) getActivity()).updateSizeDisplay();
				}
				JCActivity.postFinishEvent(false);
			}

			// Walks every group's children in list order. For each selected one it posts a type 1
			// JunkHolder carrying that child, adds its size to cleanedSize and collects its row
			// view once. A selected item whose view is null is still posted and counted, but it is
			// not animated.
			private void animateItems() {
				final ArrayList<View> items = new ArrayList<View>();
				for (int i = 0; i < junkGroups.size(); i++) {

					JunkMergeContainer container = (JunkMergeContainer) junkGroups.get(i);

					for (int j = 0; j < container.children.size(); j++) {
						BaseJunk child = container.children.get(j);
						JunkItem item = (JunkItem) child.getItem();
						Boolean checked = adapter.isItemSelected(item);
						if (checked != null && checked.booleanValue()) {

							JunkHolder actor = new JunkHolder();
							actor.setType(1);
							actor.setJunk(child);
							EventBus.getDefault().post(actor);
							cleanedSize += item.size;

							View gone = adapter.getViewFor(item);
							if (gone != null && !items.contains(gone)) {
								items.add(gone);
							}
						}
					}
				}

				Activity act = getActivity();

				// When the fragment is detached, getActivity() returns null, so the window manager
				// comes from the application context instead.
				WindowManager wm = null;
				if (act == null) {
					wm = (WindowManager) MobileSecurityApplication.appContext.getSystemService(Context.WINDOW_SERVICE);

				} else {
					wm = act.getWindowManager();
				}

				// Each row slides by the screen width in pixels, so it ends just past the left
				// edge.
				int width = wm.getDefaultDisplay().getWidth();

				// each further item starts 200 units later
				final int targetY = width + (items.size() - 1) * 200;
				// For example, width 1080 and 3 rows give targetY 1080 + 2 × 200 = 1480. Row j
				// starts moving once y passes j × 200, and the last row reaches 1080 exactly at
				// the end. With no rows, targetY is width − 200 and the animation still runs to
				// finish the clean.
				final ValueAnimator animator = ValueAnimator.ofInt(new int[] { 0, targetY });
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int y = (Integer) animation.getAnimatedValue();
						for (int j = 0; j < items.size(); j++) {
							// A row's offset is the shared value minus its own delay, and a row
							// with no positive offset stays in place.
							int localY = y - j * 200;
							if (localY > 0) {
								View view = items.get(j);
								if (view != null) {

									view.setTranslationX(-localY);
								}
							}
						}
						// The last frame reports the end value, so the clean completes here;
						// cancelling stops further updates, so finishClean is not called again.
						if (y >= targetY) {

							animator.cancel();
							finishClean();
						}
					}
				});
				// The duration grows with the row count and shrinks on wider screens: width 1080
				// and 3 rows give 500 + 100000 / 1080 × 3 ≈ 777 ms.
				long duration = (long) (500f + 100f * 1000f / (float) width * items.size());

				animator.setDuration(duration);
				animator.start();
			}

			@Override
			public void run() {
				// Stores the selection used for this clean in the static field before the rows
				// disappear.
				JCResultFragment.selectedStates = adapter.selectedStates;
				Activity activity = getActivity();
				if (activity != null) {
					// The clean time is recorded both through AppUtils and as a millisecond string
					// under last_junkclean_date, and only while an activity is attached.
					AppUtils.saveCleanTime(activity, System.currentTimeMillis());
					((MobileSecurityApplication) activity.getApplication()).getPrefs().edit().putString("last_junkclean_date", String.valueOf(System.currentTimeMillis())).apply();
				}
				animateItems();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this.getActivity());

		// The isRegistered checks here and in onResume keep repeated pauses or resumes from
		// unregistering or registering twice.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Ad slot 28 is shown in the banner container each time the fragment resumes.
		AdCacheService.showAdInView(28, adContainer);
		MobclickAgent.onResume(this.getActivity());
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

}

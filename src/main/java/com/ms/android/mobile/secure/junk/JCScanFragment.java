/*
 * Shows running sizes for five junk categories while a scan is in progress. JunkHandler calls
 * postUpdateEvent after each scan message. The fragment is registered on the event bus from
 * onResume to onStop, receives that event on the main thread and rewrites counter j from group j
 * of the list given by setJunkList. Update events are ignored until that list is set.
 */
package com.ms.android.mobile.secure.junk;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.common.util.SizeFormatter;
import com.ms.android.mobile.secure.junk.model.BaseJunk;
import com.ms.android.mobile.secure.junk.model.JunkMergeContainer;
import com.ms.android.mobile.secure.junk.model.JunkScanUpdateEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JCScanFragment extends Fragment {

    private TextView counterViews[];
    private ArrayList<BaseJunk> junkList;
    private View rootView;

    public JCScanFragment() {
        // Five slots, one per counter view; they stay null until onCreateView binds them.
        counterViews = new TextView[5];
    }

    private View findView(int resId) {
        return rootView.findViewById(resId);
    }

    void setJunkList(ArrayList<BaseJunk> junkList) {
        this.junkList = junkList;
    }

    static void postUpdateEvent() {
        EventBus.getDefault().post(new JunkScanUpdateEvent());
    }

    /**
     * The slot order decides what each counter shows: counter j displays junkList group j.
     */
    private void bindCountViews() {
        counterViews[0] = (TextView) findView(R.id.cache_size);
        counterViews[1] = (TextView) findView(R.id.spare_apk_size);//备用安装包
        counterViews[2] = (TextView) findView(R.id.residual_files_size);//已卸载残留文件
        counterViews[3] = (TextView) findView(R.id.ad_files_size);//广告文件
        counterViews[4] = (TextView) findView(R.id.mem_boost_cache_size);//内存加速缓存
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Retaining the instance keeps junkList across configuration changes, because the same
        // fragment object is reused.
        setRetainInstance(true);
        rootView = inflater.inflate(R.layout.fragment_junk_scan, container, false);
        bindCountViews();

        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JunkScanUpdateEvent event) {

        if (junkList != null) {
            for (int j = 0; j < counterViews.length; j++) {
                final TextView counterView = counterViews[j];
                if (junkList.size() < j) {
                    break;
                }
                final JunkMergeContainer group = (JunkMergeContainer) junkList.get(j);
                // The group is captured now but read when the runnable runs on the counter's own
                // view queue, so the text reflects the group's state at that moment.
                counterView.post(new Runnable() {

                    @Override
                    public void run() {

                        // SizeFormatter gets the counter's current text along with the group and
                        // the activity, and its result replaces that text.
                        counterView.setText(SizeFormatter.formatSize(group, counterView
                                .getText().toString(), getActivity()));
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts from onResume to onStop, so updates still arrive while the fragment
        // is paused but visible.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}

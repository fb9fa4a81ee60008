/*
 * Shows a dialog that suggests features the user has not yet turned on and applies the ones left
 * ticked. showTips() rebuilds the row list from the remote switches and the stored user flags,
 * then shows the window; show() refuses to appear while the list is empty. Each row can be
 * unticked or expanded in place through TipsAdapter. Apply runs applyTips() over every ticked row
 * and then cancels. Cancel and dismiss always empty the list, so every showing starts from a fresh
 * load.
 */
package com.ms.android.mobile.secure.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.common.event.FlagHolder;
import com.ms.android.mobile.secure.common.util.AppUtils;
import com.ms.android.mobile.secure.lock.permission.OverlayPermissionHelper;
import com.ms.android.mobile.secure.main.AdSwitchHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TipsDialog extends Dialog implements  DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener {
    /**
     * Listeners supplied by callers through the overridden setters. The base class only ever holds
     * this dialog as its listener, and this dialog forwards to these, so a caller cannot displace
     * the list clearing.
     */
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;
    private TipsAdapter adapter;

    /**
     * One row of the list. actionId connects a row built in loadTips to its branch in applyTips,
     * so both methods must use the same numbers. title and description hold already resolved
     * strings, and iconRes 0 means no icon.
     */
    private static class TipItem {
        int actionId;
        boolean checked;
        String title;
        int iconRes;
        boolean showDesc;
        String description;
    }

    private static class TipsAdapter extends BaseAdapter {
        private List<TipItem> items = new ArrayList<TipItem>();
        private LayoutInflater inflater;

        public TipsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public List<TipItem> getItems() {
            return items;
        }

        /**
         * Puts the item back and notifies, which rebinds the visible rows so the checkbox states
         * and the description visibility follow the toggled fields.
         */
        void setItem(int position, TipItem item) {
            items.set(position, item);
            this.notifyDataSetChanged();
        }

        /**
         * Does not notify; loadTips adds a whole batch and then notifies once.
         */
        void addItem(TipItem item) {
            items.add(item);
        }

        void clearItems() {
            items.clear();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder view;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_layout_main_tips,
                        parent, false);
                view = new ViewHolder();
                // 选择框
                view.selectedBox = (CheckBox) convertView
                        .findViewById(R.id.cb_selected);
                // 标题
                view.titleView = (TextView) convertView.findViewById(R.id.title);
                // 标题图标
                view.iconView = (ImageView) convertView.findViewById(R.id.iv_title);
                // 展开详情按钮
                view.showBox = (CheckBox) convertView.findViewById(R.id.cb_show);
                // 内容
                view.contentView = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(view);
            } else {
                view = (ViewHolder) convertView.getTag();
            }

            final TipItem tip = items.get(position);

            // 选择
            // 标题
            // 标题图标
            // 展开详情
            // 内容

            view.selectedBox.setChecked(tip.checked);
            view.titleView.setText(tip.title);
            // Only the shortcut row is given an icon; the others pass 0 and their icon view is
            // hidden so it takes no space.
            if (tip.iconRes == 0) {
                view.iconView.setVisibility(View.GONE);
            } else {
                view.iconView.setVisibility(View.VISIBLE);
                view.iconView.setImageResource(tip.iconRes);
            }
            view.showBox.setChecked(tip.showDesc);
            view.contentView.setText(tip.description);
            view.contentView.setVisibility(tip.showDesc ? View.VISIBLE : View.GONE);

            // Listeners are reattached on every bind because a recycled row may now stand for
            // another position; each one captures this bind's tip and position. The count check
            // ignores a click that arrives after clearTips emptied the list while the row was
            // still drawn. For example, position 2 with a count of 0 is skipped instead of making
            // items.set throw.
            view.selectedBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getCount() > position) {
                        // The CheckBox has already flipped its own state on click; flipping the
                        // model keeps the two in step, and the rebind in setItem syncs the view
                        // back from the model.
                        tip.checked = !tip.checked;
                        setItem(position, tip);
                    }
                }
            });
            view.showBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getCount() > position) {
                        // Expanding or collapsing goes through the model too, so that getView sets
                        // the description visibility on rebind.
                        tip.showDesc = !tip.showDesc;
                        setItem(position, tip);
                    }
                }
            });

            return convertView;
        }

        private static class ViewHolder {
            CheckBox selectedBox;// 选择
            TextView titleView;// 标题
            ImageView iconView;// 标题图标
            CheckBox showBox;// 展开详情
            TextView contentView;// 内容
        }
    }

    /**
     * requestWindowFeature must come before initViews calls setContentView, because Android throws
     * if a feature is requested after content is added.
     */
    public TipsDialog(Context context, int theme) {
        super(context, theme);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
        initViews();
    }

    private int getDisplaySize(boolean isWidth) {
        Display display = ((WindowManager) this.getContext().getSystemService(
                this.getContext().WINDOW_SERVICE)).getDefaultDisplay();
        int size;
        // Below API 13 the deprecated Display getters are the only option here; from 13 up the
        // size is read from DisplayMetrics.
        if (Build.VERSION.SDK_INT >= 13) {
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            size = isWidth ? dm.widthPixels : dm.heightPixels;
        } else {
            size = isWidth ? display.getWidth() : display.getHeight();
        }
        return size;
    }

    private String getTextOrEmpty(int id) {
        // Resource id 0 is never valid, so it maps to an empty string rather than a failed lookup.
        return id == 0 ? "" : this.getContext().getString(id);
    }

    private void addTip(int actionId, boolean checked, int title, int iconRes, boolean showDesc, int description) {
        TipItem tipItem = new TipItem();
        tipItem.actionId = actionId;
        tipItem.checked = checked;
        tipItem.title = getTextOrEmpty(title);
        tipItem.iconRes = iconRes;
        tipItem.showDesc = showDesc;
        tipItem.description = getTextOrEmpty(description);
        adapter.addItem(tipItem);
    }

    /**
     * Rounds to the nearest pixel. For example, 40dp at density 3.0 gives 120.5, which truncates
     * to 120; at density 1.5 it gives 60.5, which truncates to 60.
     */
    private int dpToPx(int dpValue) {
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());

        View contentView = inflater.inflate(R.layout.layout_main_tips_dialog, null);
//      取消按钮
        ImageView cancelBt = (ImageView) contentView.findViewById(R.id.bt_cancle);
//      提示内容
        ScrollDisabledListView contentList = (ScrollDisabledListView) contentView.findViewById(R.id.lv_tips_content);
//      应用按钮
        View footer = inflater.inflate(R.layout.layout_main_tips_footer, null);
        // The footer carrying the apply button scrolls with the rows and is not selectable. It is
        // added before setAdapter, which older ListView versions require.
        contentList.addFooterView(footer, null, false);

        TextView applyBt = (TextView) footer.findViewById(R.id.bt_apply);

        adapter = new TipsAdapter(getContext());
        contentList.setAdapter(adapter);

        cancelBt.setOnClickListener(this);
        applyBt.setOnClickListener(this);

        this.setContentView(contentView);

        // The dialog registers itself on the base class; the overridden public setters below only
        // store the external listeners.
        super.setOnDismissListener(this);
        super.setOnCancelListener(this);
    }

    private void clearTips() {
        // The count check turns repeated calls into no-ops, since cancel, dismiss and both
        // callbacks can all reach this during a single close.
        if (adapter != null &&  adapter.getCount() > 0) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }
    }

    private void loadTips() {
        clearTips();

        // Each block adds a row only when its switch returns 2 and the user has not already
        // enabled that feature. Rows appear in this order, and all start ticked with the
        // description collapsed. If no block qualifies, the list stays empty and show() displays
        // nothing.
        if (AdSwitchHelper.getUnlockCleanSwitch(getContext()) == 2 && !AdPreferences.isLocalUnlockState(getContext())) {
            addTip(3, true, R.string.setting_unlock_title, 0, false, R.string.setting_enable_unlock_desc2);
        }

        if (AdSwitchHelper.getLockScreenSwitch(getContext()) == 2 && !AdPreferences.isUserLockState(getContext())) {
            addTip(1, true, R.string.setting_lock_title, 0, false, R.string.setting_enable_lock_desc2);
        }

        if (AdSwitchHelper.getApkCleanSwitch(getContext()) == 2 && !AdPreferences.isUserApkCleanState(getContext())) {
            addTip(5, true, R.string.setting_apkclean_title, 0, false, R.string.setting_enable_apkclean_desc);
        }

        if (AdSwitchHelper.getShortcutSwitch(getContext()) == 2 && !AdPreferences.isUserShortcutState(getContext())) {
            addTip(2, true, R.string.setting_shortcut_title, R.drawable.quickicon, false, R.string.setting_enable_shortcut_desc);
        }

        if (AdSwitchHelper.getNotifyBarSwitch(getContext()) == 2 && !AdPreferences.isUserNotifyBarState(getContext())) {
            addTip(4, true, R.string.setting_notification_toggle_title, 0, false, R.string.setting_notification_toggle);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void applyTips() {
        if (adapter != null) {
            List<TipItem> items = adapter.getItems();
            // Only ticked rows act; unticked rows are skipped without writing any preference.
            for (TipItem tip : items) {
                int action = tip.actionId;
                boolean checked = tip.checked;
                // The lock row stores the user flag and then asks for the overlay permission.
                if (action == 1 && checked) {
                    AdPreferences.setUserLockState(getContext(), true);

                    // 申请权限
                    OverlayPermissionHelper.getInstance().requestPermission(
                            getContext());
                }
                if (action == 2 && checked) {
                    AppUtils.createShortcut(getContext());
                    AdPreferences.setUserShortcutState(getContext(), true);
                }
                if (action == 3 && checked) {
                    AdPreferences.setLocalUnlockState(getContext(), true);
                }
                if (action == 4 && checked) {
                    // Subscribers are told the flag is enabled through EventBus before the
                    // preference is saved.
                    FlagHolder holder = new FlagHolder();
                    holder.setEnabled(true);
                    EventBus.getDefault().post(holder);

                    AdPreferences.setUserNotifyBarState(getContext(), true);
                }
                if (action == 5 && checked) {
                    AdPreferences.setUserApkCleanState(getContext(), true);
                }
            }
        }
    }

    public void showTips() {
        // A dialog already on screen is neither reloaded nor shown again.
        if (!isShowing()) {
            loadTips();
            this.show();
        }
    }

    @Override
    public void cancel() {
        // The base cancel() also calls dismiss(), so this override and dismiss() both clear the
        // list; the second clear does nothing.
        clearTips();
        super.cancel();
    }

    @Override
    public void dismiss() {
        clearTips();
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The external listener runs before the list is cleared, so it still sees the rows.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
        clearTips();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        clearTips();
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void show() {
        // With no rows to offer, the dialog stays hidden even when called directly.
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        
        Window window = getWindow();

        window.setWindowAnimations(R.style.mystyle); //添加动画

        super.show();

        WindowManager.LayoutParams lp = window.getAttributes();
        // Leaves a 40dp margin overall. For example, a 1080px wide screen at density 3.0 gives
        // 1080 - 120 = 960px.
        lp.width = getDisplaySize(true) - dpToPx(40);
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_cancle:
            this.cancel();
            break;
        // Apply must run before cancel, because cancel clears the rows that applyTips reads.
        case R.id.bt_apply:
            applyTips();
            this.cancel();
            break;
        default:
            break;
        }
    }
}

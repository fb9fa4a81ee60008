/*
 * Receives scan results as messages on the looper of the thread that created it and sorts each
 * found item into one of the activity's junk groups. An item's default selected state depends on
 * name lists held by JCActivity. Each handled item also updates the activity's running junk size.
 * Messages are dropped once the activity is gone or finishing. Every other message, including
 * unknown ones, ends with a scan update event so that JCScanFragment refreshes its counters.
 */
package com.ms.android.mobile.secure.junk;

import android.os.Handler;
import android.os.Message;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.common.bean.RunningProcessBean;
import com.ms.android.mobile.secure.junk.model.BaseJunk;
import com.ms.android.mobile.secure.junk.model.JunkItem;
import com.ms.android.mobile.secure.junk.model.JunkItemList;
import com.ms.android.mobile.secure.junk.model.JunkMergeContainer;
import com.ms.android.mobile.secure.junk.model.JunkStatistics;
import com.ms.android.mobile.secure.junk.model.JunkSubGroup;
import com.ms.android.mobile.secure.junk.model.PlainJunk;

import java.lang.ref.WeakReference;

/**
 * Turns scan messages into rows of activity.junkGroups: group 0 app cache (2), 1 disk (3), 2 apk
 * (8), 3 residual (16), 4 ad (7). Each counted item adds its size to junkSize and resends the
 * total.
 */
class JunkHandler extends Handler {
	private final static String TAG = JunkHandler.class.getSimpleName();
    /**
     * The activity is held weakly so that queued messages do not keep a closed activity alive.
     */
    private WeakReference<JCActivity> activityRef;

    JunkHandler(JCActivity cleanDiskSpaceActivity) {
        super();
        this.activityRef = new WeakReference<JCActivity>(cleanDiskSpaceActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        JCActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 1: // size update
                if (msg.obj != null) {
                    ((Long) msg.obj).longValue();
                    // Only the display is refreshed here; the running total itself lives in
                    // activity.junkSize.
                    activity.updateSizeDisplay();
                }
                break;
            case 2: // app cache junk found
                if (msg.obj != null) {
                    JunkItem item = (JunkItem) msg.obj;
                    if (item.valid) {
                        // Category 2 app-cache items become plain rows; other categories become
                        // expandable sub-groups below.
                        if (item.category == 2) {
                            PlainJunk junk = new PlainJunk();
                            // An item starts selected unless its title equals an entry of
                            // JCActivity.firstNames; null entries and null titles never match.
                            boolean selected = true;
                            for (String p : JCActivity.firstNames) {
                            	if(p!=null&&item.title!=null){
                            		if (p.equals(item.title)) {
                            			selected = false;
                            		}
                            	}
                            }
                            junk.setItem(item);
                            junk.setSelected(selected);
                            // Rows are added only when group 0 exists, but the size is still
                            // counted below.
                            if (activity.junkGroups != null
                                    && activity.junkGroups.size() > 0) {
                                // System-cache items (subType 1 or 7) are renamed and put first in
                                // group 0.
                                if (item.subType == 1 || item.subType == 7) {
                                    item.name = activity.getString(R.string.system_cache);
                                    item.title = activity.getString(R.string.system_cache);
                                    ((JunkMergeContainer) activity.junkGroups.get(0)).addChild(junk, 0);
                                } else {
                                    // subType 41 items take the custom-scan title. When group 0
                                    // already has rows, the item goes to index 1 if the first row
                                    // is a system-cache one (subType 1 or 7), keeping that row
                                    // first, and to index 0 otherwise.
                                    if (item.subType == 41) {
                                        if (((JunkMergeContainer) activity.junkGroups.get(0)).getChildren().size() == 0) {
                                            item.name = activity.getString(R.string.customscan_title);
                                            item.title = activity.getString(R.string.customscan_title);
                                        } else if (((JunkItem) ((JunkMergeContainer) activityRef.get().junkGroups.get(0)).getChildren().get(0).getItem()).subType != 1
                                                && ((JunkItem) ((JunkMergeContainer) activityRef.get().junkGroups.get(0)).getChildren().get(0).getItem()).subType != 7) {
                                            item.name = activity.getString(R.string.customscan_title);
                                            item.title = activity.getString(R.string.customscan_title);
                                            ((JunkMergeContainer) activity.junkGroups.get(0)).addChild(junk, 0);
                                        } else {
                                            item.name = activity.getString(R.string.customscan_title);
                                            item.title = activity.getString(R.string.customscan_title);
                                            ((JunkMergeContainer) activity.junkGroups.get(0)).addChild(junk, 1);
                                        }
                                    }
                                    ((JunkMergeContainer) activity.junkGroups.get(0)).addChild(junk);
                                }
                            }
                        } else {
                            // For subType 1, each running process listed on the item becomes a
                            // sub-entry through JCActivity.toJunkFileInfo.
                            JunkSubGroup subGroup = new JunkSubGroup();
                            if (item.subType == 1) {
                                item.title = activity.getString(R.string.system_cache);
                                item.name = activity.getString(R.string.system_cache);
                                for (RunningProcessBean process : item.processes) {
                                    subGroup.addSubItem(JCActivity.toJunkFileInfo(process));
                                }
                            }
                            boolean selected = true;
                            for (String p : JCActivity.firstNames) {
                            	if(p!=null&&item.title!=null){
                                if (p.equals(item.title)) {
                                    selected = false;
                                }
                            	}
                            }
                            // Sub-group rows always start unselected, whatever the name check
                            // above found.
                            selected = false;
                            subGroup.setItem(item);
                            subGroup.setSelected(selected);
                            if (activity.junkGroups != null
                                    && activity.junkGroups.size() > 0) {
                                ((JunkMergeContainer) activity.junkGroups
                                        .get(0)).addChild(subGroup);
                            }
                        }
                        // Each valid app-cache item is counted once here, whichever branch built
                        // its row, and the new total is sent back through the activity.
                        activity.junkSize += item.size;
                        activity.sendSizeMessage(activity.junkSize);
                    }
                }
                break;
            case 3: // disk junk found
                if (msg.obj != null) {
                    JunkItem item = (JunkItem) msg.obj;
                    if (item.valid) {
                        PlainJunk junk = new PlainJunk();
                        junk.setItem(item);
                        // Disk junk is always preselected, and it is counted only when group 1
                        // exists.
                        junk.setSelected(true);
                        if (activity.junkGroups != null
                                && activity.junkGroups.size() > 1) {
                            ((JunkMergeContainer) activity.junkGroups.get(1)).addChild(junk);
                            activity.junkSize += item.size;
                            activity.sendSizeMessage(activity.junkSize);
                        }
                    }
                }
                break;
            case 5:
                if (msg.obj != null) {
                }
                break;
            case 6: // scan finished
                // The activity handles the end of the scan; the update event below still fires
                // after it.
                activity.finishScan();
                break;

            case 7: // ad junk found
                if (msg.obj != null) {
                    JunkItem item = (JunkItem) msg.obj;
                    // Ad items need a name, because rows in group 4 are merged by name.
                    if (item.name != null && item.valid) {
                        PlainJunk junk = new PlainJunk();
                        junk.setItem(item);
                        junk.setSelected(true);
                        boolean merge = false;
                        if (activity.junkGroups != null
                                && activity.junkGroups.size() > 4) {
                            // Each existing child with the same name absorbs the item's size. For
                            // example, a row named X at 100 plus a new X of 50 becomes 150, and no
                            // new row is added.
                            for (BaseJunk child : ((JunkMergeContainer) activity.junkGroups
                                    .get(4)).children) {
                                String name = ((JunkItem) child.getItem()).name;
                                if (name != null&&item.name!=null) {
                                    if (name.equals(item.name)) {
                                        ((JunkItem) child.getItem()).size += item.size;
                                        merge = true;
                                    }
                                }
                            }
                            // On a merge, only the group's statistics total is raised here;
                            // otherwise the item becomes a new row, put first when it is pinned.
                            if (merge) {
                                ((JunkStatistics) ((JunkMergeContainer) activity.junkGroups.get(4)).getItem()).totalSize += item.size;
                            } else {
                                if (((JunkItem) junk.getItem()).pinned) {
                                    ((JunkMergeContainer) activity.junkGroups.get(4)).addChild(junk, 0);
                                } else {
                                    ((JunkMergeContainer) activity.junkGroups.get(4)).addChild(junk);
                                }
                            }
                            // Whether merged or not, the item's full size goes into junkSize.
                            activity.junkSize += item.size;
                            activity.sendSizeMessage(activity.junkSize);
                        }
                    }
                }
                break;
            case 8: // apk junk found
                // APK items are taken without a valid check, and they start selected unless their
                // title appears in JCActivity.secondNames.
                if (msg.obj != null) {
                    JunkItem item = (JunkItem) msg.obj;
                    boolean selected = true;
                    for (String p : JCActivity.secondNames) {
                    	if(p!=null&&item.title!=null){
                        if (p.equals(item.title)) {
                            selected = false;
                        }
                    	}
                    }
                    JunkItemList itemList = new JunkItemList();
                    itemList.setItem(item);
                    itemList.setSelected(selected);
                    // The list row carries the item's absolute path as its only entry.
                    itemList.getItems().add(item.absolutePath);
                    // Group 2 must exist for the row to be added and for the size to be counted.
                    if (activity.junkGroups != null
                            && activity.junkGroups.size() > 2) {
                        ((JunkMergeContainer) activity.junkGroups.get(2))
                                .addChild(itemList);
                        activity.junkSize += item.size;
                        activity.sendSizeMessage(activity.junkSize);
                    }
                }
                break;
            case 16: // residual junk found
                if (msg.obj != null) {
                    JunkItem item = (JunkItem) msg.obj;
                    if (item.valid) {
                        boolean selected = true;
                        // The default selection for residual items checks JCActivity.thirdNames.
                        for (String p : JCActivity.thirdNames) {
                        	if(p!=null&&item.title!=null){
                            if (p.equals(item.title)) {
                                selected = false;
                            }
                        	}
                        }
                        // Only category 2 residual items get a row, but every valid one is counted
                        // in junkSize.
                        if (item.category == 2) {
                            PlainJunk junk = new PlainJunk();
                            junk.setItem(item);
                            junk.setSelected(selected);
                            if (activity.junkGroups != null && activity.junkGroups.size() > 0) {
                                ((JunkMergeContainer) activity.junkGroups.get(3)).addChild(junk);
                            }
                        }
                        activity.junkSize += item.size;
                        activity.sendSizeMessage(activity.junkSize);
                    }
                }
                break;
            default:
                break;
        }

        // Every message that gets this far, unknown codes included, ends by asking JCScanFragment
        // to refresh its counters.
        JCScanFragment.postUpdateEvent();
        super.handleMessage(msg);
    }
}

/*
 * Holds a top-level list of junk entries under a JunkStatistics item. addChild(child) picks a
 * match rule from the incoming JunkItem's type, name and title. addSubItem turns a JunkSubGroup's
 * item into a JunkFileInfo row and files it under a same-named subgroup. Sizes live in three
 * places: the child's item size, the subgroup item size and the statistics total. The calls to
 * super.addChild skip these overrides, so each size is added once.
 */
package com.ms.android.mobile.secure.junk.model;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Merges a new child into an existing matching child instead of adding a duplicate, keeping
 * totalSize in step. The item must be a JunkStatistics, and every child item a JunkItem.
 */
public final class JunkMergeContainer extends JunkContainer {
    public JunkMergeContainer() {
    }

    @Override
    public final void addChild(BaseJunk child) {

        // Set by the scan below; only the first matching child counts, since every match breaks
        // out of the loop.
        boolean matched;
        Iterator<BaseJunk> iterator = children.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                matched = false;
                break;
            }
            BaseJunk element = iterator.next();
            // The rule depends on the incoming child's item, not the element's: type 1 matches on
            // an equal, non-empty absolutePath on both sides.
            if (((JunkItem) child.getItem()).type == 1) {
                if ((TextUtils.isEmpty(((JunkItem) element.getItem()).absolutePath))
                        || (TextUtils.isEmpty(((JunkItem) child.getItem()).absolutePath))
                        || (!((JunkItem) element.getItem()).absolutePath.equals(((JunkItem) child.getItem()).absolutePath)))
                    continue;
                matched = true;
            } else if (((JunkItem) child.getItem()).type == 5) {
                // Type 5 matches on an equal non-null title and needs a non-empty child path; the
                // matching element is then cast to a JunkItemList holding the paths already
                // counted.
                if ((TextUtils.isEmpty(((JunkItem) child.getItem()).absolutePath))
                        || (((JunkItem) child.getItem()).title == null)
                        || (((JunkItem) element.getItem()).title == null)
                        || (!((JunkItem) element.getItem()).title.equals(((JunkItem) child.getItem()).title)))
                    continue;
                JunkItemList junkItemList = (JunkItemList) element;
                List paths = junkItemList.getItems();
                // Size is added only for a path the list has not seen. Example: an element titled
                // T has paths [/b] and size 20. A child titled T with /a and size 10 makes the
                // size 30, adds 10 to totalSize and gives paths [/b, /a]. A second /a changes
                // nothing. In both cases the child itself is not added.
                if (!paths.contains(((JunkItem) child.getItem()).absolutePath)) {
                    ((JunkItem) junkItemList.getItem()).size +=
                            ((JunkItem) child.getItem()).size;
                    ((JunkStatistics) getItem()).totalSize +=
                            ((JunkItem) child.getItem()).size;
                    paths.add(((JunkItem) child.getItem()).absolutePath);
                }
                matched = true;
            } else if (((JunkItem) child.getItem()).name != null) {
                // Any other type that has a name matches on an equal name alone, and no size is
                // added, so the child's size is not counted.
                if (!((JunkItem) child.getItem()).name.equals(((JunkItem) element
                        .getItem()).name))
                    continue;
                matched = true;
            } else {
                // With no name, an equal non-null title matches. Only an element of subType 4
                // takes in the child's pathSet, and only when at least one path is new; the
                // child's whole size is then counted, even if some of its paths were already
                // there.
                if ((((JunkItem) child.getItem()).title == null)
                        || (!((JunkItem) child.getItem()).title
                        .equals(((JunkItem) element.getItem()).title)))
                    continue;
                if (((JunkItem) element.getItem()).subType == 4) {
                    if ((((JunkItem) child.getItem()).pathSet != null)
                            && (!((JunkItem) element
                            .getItem()).pathSet
                            .containsAll(((JunkItem) child
                                    .getItem()).pathSet))) {
                        ((JunkItem) element.getItem()).pathSet
                                .addAll(((JunkItem) child
                                        .getItem()).pathSet);
                        ((JunkStatistics) getItem()).totalSize +=
                                ((JunkItem) child.getItem()).size;
                        ((JunkItem) element.getItem()).size +=
                                ((JunkItem) child.getItem()).size;
                    }
                }
                matched = true;
            }
            break;
        }
        // An unmatched child is counted and appended through the base class, which skips this
        // merge.
        if (!matched) {
            ((JunkStatistics) getItem()).totalSize += ((JunkItem) child.getItem()).size;
            super.addChild(child);
        }
    }

    /**
     * Insertion at an index never merges: the size is always counted, and the child is added even
     * if it duplicates one.
     */
    @Override
    public final void addChild(BaseJunk child, int index) {
        ((JunkStatistics) getItem()).totalSize += ((JunkItem) child.getItem()).size;
        super.addChild(child, index);
    }

    /**
     * Subgroups whose subType is not 1 become JunkFileInfo rows; a subType-1 subgroup is kept only
     * as the first child.
     */
    public final void addSubItem(JunkSubGroup subGroup) {
        JunkItem item = (JunkItem) subGroup.getItem();
        if (item.subType != 1) {
            JunkFileInfo info = new JunkFileInfo();
            info.icon = item.bitmap;
            info.hasIcon = true;
            info.size = item.size;
            info.isApp = item.isDirectory;
            info.grouped = item.isGrouped;
            if (info.grouped) {
                info.initChildPaths();
            }

            if (info.grouped) {
                info.groupKey = item.subtitle;
            }
            // The label falls back to title when path is empty; absolutePath is stored as
            // packageName, and duplicates are checked against it.
            String path;
            if (!TextUtils.isEmpty(item.path)) {
                path = item.path;
            } else {
                path = item.title;
            }
            info.label = path;
            info.packageName = item.absolutePath;

            JunkSubGroup group;
            // Only the first JunkSubGroup child whose item isSameName the incoming item is used,
            // and every path through it returns.
            for (int i = 0; i < children.size(); i = i + 1) {
                if ((children.get(i) instanceof JunkSubGroup)) {
                    group = (JunkSubGroup) children.get(i);
                    JunkItem groupItem = (JunkItem) group.getItem();
                    if (groupItem.isSameName(item)) {
                        for (JunkFileInfo info2 : group.getItems()) {
                            // A grouped entry merges into the first info with the same non-empty
                            // groupKey whose childPaths lacks this path. The size is then added to
                            // the info, the group and the total. One whose childPaths already
                            // lists the path drops the entry.
                            if (info.grouped) {
                                if (!TextUtils.isEmpty(info2.packageName)) {
                                    if ((!TextUtils.isEmpty(info.packageName))) {
                                        if (!TextUtils.isEmpty(info.groupKey)) {
                                            if ((!TextUtils.isEmpty(info2.groupKey))) {
                                                if ((info.groupKey.equals(info2.groupKey))) {
                                                    if (info2.childPaths != null) {
                                                        if (!info2.childPaths.contains(info.packageName)) {
                                                            info2.childPaths.add(info.packageName);
                                                            ((JunkStatistics) getItem()).totalSize += item.size;
                                                            info2.size += item.size;
                                                            groupItem.size = (groupItem.size + item.size);
                                                            return;
                                                        }
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            } else if ((!TextUtils.isEmpty(info2.packageName)) && (info.packageName != null)) {
                                // An ungrouped entry whose package name an info already has is
                                // dropped.
                                if (info2.packageName.equals(info.packageName)) {
                                    return;
                                }
                            }
                        }
                        // Otherwise the entry is added after the scan as a new info; a grouped one
                        // lists its own path.
                        if (info.grouped) {
                            // The list is recreated here, so a grouped info added as a new row
                            // holds just its own path.
                            info.initChildPaths();
                            info.childPaths.add(info.packageName);
                        }
                        ((JunkStatistics) getItem()).totalSize += item.size;
                        groupItem.size = groupItem.size + item.size;
                        group.addSubItem(info);
                        return;
                    }
                }
            }
            // With no same-named subgroup, the incoming subgroup becomes a new child, and its size
            // is counted in totalSize.
            if (info.grouped) {
                info.initChildPaths();
                info.childPaths.add(info.packageName);
            }
            ((JunkStatistics) getItem()).totalSize += item.size;
            subGroup.addSubItem(info);
            super.addChild(subGroup);
        } else {
            // A subType-1 subgroup goes to index 0 and is counted only when the first child is not
            // already subType 1; otherwise it is dropped. Example: children [] or [subType 3] take
            // it and count its size, while [subType 1, …] ignores it.
            boolean startsWithSubTypeOne = children.size() > 0;
            if ((startsWithSubTypeOne) && (((JunkItem) children.get(0).getItem()).subType == 1)) {
                startsWithSubTypeOne = true;
            } else {
                startsWithSubTypeOne = false;
            }
            if (!startsWithSubTypeOne) {
                ((JunkStatistics) getItem()).totalSize += item.size;
                super.addChild(subGroup, 0);
            }
        }
    }

    /**
     * Resets both statistics counters along with the children, so later adds start from zero.
     */
    @Override
    public final void clearChildren() {
        ((JunkStatistics) getItem()).totalSize = 0L;
        ((JunkStatistics) getItem()).selectedSize = 0L;
        super.clearChildren();
    }

    /**
     * Recomputed on each call from the selected direct children's item sizes; the statistics field
     * selectedSize is neither read nor written here.
     */
    public final long getSelectedSize() {
        long l = 0L;
        for (BaseJunk element : children) {
            if (!element.selected)
                continue;
            l += ((JunkItem) element.getItem()).size;
        }
        return l;
    }

    /**
     * Sums the direct children's item sizes on each call, unlike the totalSize field, which the
     * add methods update step by step.
     */
    public final long getTotalSize() {
        long l = 0L;
        for (BaseJunk element : children)
            l += ((JunkItem) element.getItem()).size;
        return l;
    }
}

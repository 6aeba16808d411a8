/*
 * Caches child lookups per list row. The row view's tag holds a SparseArray from view id to child
 * view, filled by findViewById on the first request, so later calls for the same id skip the tree
 * search.
 */
package comp.warickmedia.plantar.base.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行内控件的缓存查找
 */
public class BaseViewHolder {
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The row's tag must be unset or already this cache; any other tag object makes this cast
        // fail.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // An id that findViewById cannot find is stored as null and searched for again on every
        // call.
        if (childView == null) {
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}

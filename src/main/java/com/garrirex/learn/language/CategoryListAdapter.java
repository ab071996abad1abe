/*
 * Builds the rows of a two-level expandable list of categories from maps keyed by "CAT_NAME". Each
 * group row gets a title and an icon picked by group position from a fixed table. Each child row
 * gets a name, which is also stored as the row view's tag so that CategoryListFragment can read it
 * back on a click. Both view methods inflate their own layout only when no recycled view is given,
 * fill it, and then pass it to the superclass, which binds the from/to mapping onto any matching
 * ids in that layout.
 */
package com.garrirex.learn.language;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.bokay.learn.language.chinese.free.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CategoryListAdapter extends SimpleExpandableListAdapter {
    /**
     * One drawable per group, indexed by group position. With 12 entries, a group at position 12
     * or beyond makes getGroupView throw ArrayIndexOutOfBoundsException.
     */
    public static final int[] categoryIcons = new int[]{R.drawable.ic_common, R.drawable.ic_information, R.drawable.ic_eating, R.drawable.ic_shopping, R.drawable.ic_directions, R.drawable.ic_accommodation, R.drawable.ic_recreat_life, R.drawable.ic_guest, R.drawable.ic_romance, R.drawable.ic_bank, R.drawable.ic_life_service, R.drawable.ic_emergency};
    /**
     * Icon of the group bound most recently; only getGroupView writes it.
     */
    private int currentIcon;
    private Context mcontext;
    private LayoutInflater mlayoutInflater;

    public static final class ChildViewHolder {
        LinearLayout layout;
        TextView nameView;
    }

    public static final class GroupViewHolder {
        ImageView icon;
        TextView title;
    }

    public CategoryListAdapter(Context context, List<? extends Map<String, ?>> groupData, String[] groupFrom, int[] groupTo, List<? extends List<? extends Map<String, ?>>> childData, String[] childFrom, int[] childTo) {
        // The superclass never inflates the platform layouts given here, because both overrides
        // always pass it a non-null view.
        super(context, groupData, android.R.layout.simple_expandable_list_item_1, groupFrom, groupTo, childData, android.R.layout.simple_expandable_list_item_1, childFrom, childTo);
        this.mcontext = context;
        this.mlayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = new ChildViewHolder();
        // The row map must be a HashMap, as CategoryListFragment builds it. A missing or empty
        // name shows the fallback label instead.
        String name = (String) ((HashMap) getChild(groupPosition, childPosition)).get("CAT_NAME");
        if (TextUtils.isEmpty(name)) {
            name = "Greetings";
        }
        if (convertView == null) {
            convertView = this.mlayoutInflater.inflate(R.layout.daily_list_child_item, null);
        }
        holder.layout = (LinearLayout) convertView.findViewById(R.id.layoutText);
        // An alpha of 0 makes the background fully transparent.
        holder.layout.setBackgroundColor(Color.argb(0, 0, 255, 0));
        holder.nameView = (TextView) convertView.findViewById(R.id.tv_book_child_item_name);
        holder.nameView.setText(name);
        // The tag holds the name as shown, fallback included, and onChildClick in
        // CategoryListFragment reads it.
        convertView.setTag(name);
        // The fade runs each time a child row is bound, recycled views included.
        convertView.startAnimation(AnimationUtils.loadAnimation(this.mcontext, R.anim.fade_in));
        return super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = new GroupViewHolder();
        String group = (String) ((HashMap) getGroup(groupPosition)).get("CAT_NAME");
        // A missing or empty group name falls back to a fixed label.
        String name = TextUtils.isEmpty(group) ? "Basic Expressions" : group;
        if (convertView == null) {
            convertView = this.mlayoutInflater.inflate(R.layout.daily_list_group, null);
        }
        this.currentIcon = categoryIcons[groupPosition];
        groupViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_category_icon);
        groupViewHolder.icon.setImageResource(this.currentIcon);
        groupViewHolder.title = (TextView) convertView.findViewById(R.id.tv_book_group_name);
        groupViewHolder.title.setText(name);
        return super.getGroupView(groupPosition, isExpanded, convertView, parent);
    }
}

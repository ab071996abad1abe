/*
 * Shows categories and their subcategories as an expandable list with at most one group open at a
 * time. A tapped child is reported to the host activity as a numeric code plus its name. onAttach
 * binds the activity as the listener and onCreateView finds the list view. onActivityCreated,
 * which needs that view, builds one group map per entry of the top array and one child map per
 * entry of the array that getSubCategoryArrayRes picks for that group. Group clicks are handled
 * here instead of by the list's default toggling, with expandedGroup as the only state kept
 * between clicks.
 */
package com.garrirex.learn.language;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;

import com.bokay.learn.language.chinese.free.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CategoryListFragment extends Fragment implements OnChildClickListener, OnGroupClickListener {
    private CategoryListAdapter adapter;
    private OnSubcategorySelectedListener listener;
    private ExpandableListView listView;
    /**
     * -1 means no group is open. Otherwise it is the position of the single open group, kept
     * current by onGroupClick.
     */
    private int expandedGroup = -1;

    public interface OnSubcategorySelectedListener {
        void onSubcategorySelected(String code, String name);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.list_expandable_layout, null);
        this.listView = (ExpandableListView) v.findViewById(R.id.myExpandableListView);
        return v;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity has to implement the callback, so any other activity fails here
            // when the fragment is attached.
            this.listener = (OnSubcategorySelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSubcategorySelectedListener");
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both click kinds are routed back into this fragment, and the listeners are set before
        // the adapter is installed.
        this.listView.setOnGroupClickListener(this);
        this.listView.setOnChildClickListener(this);
        String[] cate0 = getResources().getStringArray(R.array.cate0);
        List groupData = new ArrayList();
        List childData = new ArrayList();
        int i = 0;
        // Each entry of the top array becomes one group, and its children come from the array
        // chosen by its index, so i = 3 reads cate4.
        while (i < cate0.length) {
            Map curGroupMap = new HashMap();
            groupData.add(curGroupMap);
            curGroupMap.put("CAT_NAME", cate0[i]);
            List children = new ArrayList();
            String[] childNames = getResources().getStringArray(getSubCategoryArrayRes(i));
            int j = 0;
            while (j < childNames.length) {
                Map curChildMap = new HashMap();
                children.add(curChildMap);
                curChildMap.put("CAT_NAME", childNames[j]);
                j++;
            }
            childData.add(children);
            i++;
        }
        // At both levels the "CAT_NAME" value is mapped to the text1 view, although the adapter
        // also sets the texts in its own layouts.
        this.adapter = new CategoryListAdapter(getActivity(), groupData, new String[]{"CAT_NAME"}, new int[]{android.R.id.text1}, childData, new String[]{"CAT_NAME"}, new int[]{android.R.id.text1});
        this.listView.setAdapter(this.adapter);
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Any exception thrown here is caught and dropped, such as one from a row view with no tag
        // or one from the listener.
        try {
            if (this.listener != null) {
                // Code = (groupPosition+1)*100 + childPosition+1. For example, group 2 and child 4
                // give "305". Codes stay unique while a group has fewer than 100 children.
                this.listener.onSubcategorySelected(String.valueOf(((groupPosition + 1) * 100) + (childPosition + 1)), v.getTag().toString());
            }
        } catch (Exception e) {
        }
        // Returning false leaves the click unconsumed by this handler.
        return false;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // There are three cases. If nothing is open, the tapped group opens. If the open group is
        // tapped again, it closes. If another group is open, that group closes first. Example:
        // with group 2 open, tapping group 5 collapses 2, expands 5 and selects it, leaving
        // expandedGroup at 5.
        if (this.expandedGroup == -1) {
            this.listView.expandGroup(groupPosition);
            this.listView.setSelectedGroup(groupPosition);
            this.expandedGroup = groupPosition;
        } else if (this.expandedGroup == groupPosition) {
            this.listView.collapseGroup(this.expandedGroup);
            this.expandedGroup = -1;
        } else {
            this.listView.collapseGroup(this.expandedGroup);
            this.listView.expandGroup(groupPosition);
            this.listView.setSelectedGroup(groupPosition);
            this.expandedGroup = groupPosition;
        }
        // Returning true stops the list view's own expand or collapse, which would otherwise act
        // on the group a second time.
        return true;
    }

    /**
     * Index n from 1 to 11 maps to the array cate(n+1). Index 0 and any other value, including
     * negatives and 12 or above, give cate1.
     */
    public static int getSubCategoryArrayRes(int cur) {
        int id = R.array.cate1;
        switch (cur) {
            case 1:
                return R.array.cate2;
            case 2:
                return R.array.cate3;
            case 3:
                return R.array.cate4;
            case 4:
                return R.array.cate5;
            case 5:
                return R.array.cate6;
            case 6:
                return R.array.cate7;
            case 7:
                return R.array.cate8;
            case 8:
                return R.array.cate9;
            case 9:
                return R.array.cate10;
            case 10:
                return R.array.cate11;
            case 11:
                return R.array.cate12;
            default:
                return id;
        }
    }
}

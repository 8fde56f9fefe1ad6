/*
 * Shows an expandable list of food categories. Group titles come from the parents array, and each
 * group's items come from childList, keyed by the same title string. Group rows get an up or down
 * arrow from their expanded state, and updateDescription gives them an icon and one shared color
 * by matching the title text. Child rows show one string each, with a separator under the last
 * child of a group. Group and child ids are simply their positions.
 */
package com.rendarix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.rendarix.R;
import com.rendarix.productlist.FoodSuggestionsFragment;

import java.util.Map;

public class FoodSuggestionsAdapter extends BaseExpandableListAdapter {

    private FoodSuggestionsFragment fragment;
    private LayoutInflater inflater;
    private String[] parents;
    private Map<String, String[]> childList;
    /**
     * Holds the last child position passed to getChildId; it starts at -1.
     */
    private int ChildClickStatus = -1;
    private boolean isFoodSuggestionView = false;

    public FoodSuggestionsAdapter(FoodSuggestionsFragment fragment, String[] parents, Map<String, String[]> childList) {
        this.fragment = fragment;
        this.parents = parents;
        this.childList = childList;
        isFoodSuggestionView = true;
        // The inflater comes from the fragment's activity, so the fragment must be attached when
        // the adapter is built.
        inflater = LayoutInflater.from(fragment.getActivity());
    }

    private class ViewHolder {
        TextView title;
        TextView imageIcon;
        TextView arrow;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        ViewHolder holder;

        // check if the view already exists
        // if so, no need to inflate and findViewById again!
        if (convertView == null) {
            // Inflate the custom row layout from your XML.
            // create a new "Holder" with subviews
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.food_suggestion_groud_item, parent, false);
            // hang onto this holder for future recyclage
            convertView.setTag(holder);
        } else {
            // skip all the expensive inflation/findViewById
            // and just get the holder you already made
            holder = (ViewHolder) convertView.getTag();
        }

        // get the group title for the current position
        String title = parents[groupPosition];

        // populate the view with the group title
        holder.imageIcon = (TextView) convertView.findViewById(R.id.expandableLVTextIcon);
        // These views are looked up on every call, recycled or not, so the holder's fields always
        // refer to the current row.
        holder.title = (TextView) convertView.findViewById(R.id.foodSuggestParentText);
        holder.arrow = (TextView) convertView.findViewById(R.id.foodSuggestionArrow);
        holder.arrow.setText(null);


        // An expanded group hides its bottom separator so it runs straight into its children. The
        // last child then draws the separator instead.
        if (isExpanded) {
            convertView.findViewById(R.id.expandableParentSeparator).setVisibility(View.GONE);
            holder.arrow.setText(fragment.getString(R.string.icon_uparrow));
        } else {
            convertView.findViewById(R.id.expandableParentSeparator).setVisibility(View.VISIBLE);
            holder.arrow.setText(fragment.getString(R.string.icon_downarrow));
        }
        holder.title.setText(title);

        // Must come after the lookups above, because updateDescription writes into holder.title,
        // holder.imageIcon and holder.arrow.
        updateDescription(title, holder);

        // return the whole view for display
        return convertView;
    }

    /**
     * Picks the icon and color by exact title match, except "Healthy fat", which matches any title
     * containing it, such as "Healthy fats". A title that matches no branch keeps whatever icon
     * text a recycled row had and gets color 0. Android reads 0 as fully transparent, and it is
     * applied to the title, icon and arrow.
     */
    private void updateDescription(String title, ViewHolder holder) {
        int color = 0;
        if (title.equals("Protein")) {
            holder.imageIcon.setText(fragment.getString(R.string.icon_food_protein));
            color = getColor(R.color.fs_protein_color);
        } else if (title.equals("Vegetable")) {
            holder.imageIcon.setText(fragment.getString(R.string.icon_food_vegetable));
            color = getColor(R.color.fs_vegetable_color);
        } else if (title.equals("Complex Carb")) {
            holder.imageIcon.setText(fragment.getString(R.string.icon_food_complex));
            color = getColor(R.color.fs_complex_color);
        } else if (title.equals("Fruit")) {
            holder.imageIcon.setText(fragment.getString(R.string.icon_food_fruit));
            color = getColor(R.color.fs_fruit_color);
        } else if (title.contains("Healthy fat")) {
            holder.imageIcon.setText(fragment.getString(R.string.icon_food_healthy_fat));
            color = getColor(R.color.fs_fat_color);
        } else if (title.equals("Dairy")) {
            holder.imageIcon.setText(fragment.getString(R.string.icon_food_dairy));
            color = getColor(R.color.fs_dairy_color);
        } else if (title.equals("Limit or Avoid")) {
            holder.imageIcon.setText(fragment.getString(R.string.icon_food_other_snack));
            color = getColor(R.color.fs_limit_color);
        } else if (title.equals("Other Snacks")) {
            holder.imageIcon.setText(fragment.getString(R.string.icon_food_custom));
            color = getColor(R.color.fs_snack_color);
        }

        holder.title.setTextColor(color);
        holder.imageIcon.setTextColor(color);
        holder.arrow.setTextColor(color);
    }

    private int getColor(int id) {
        return fragment.getResources().getColor(id);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // Children are looked up by the group's title, so each title in parents needs a matching
        // key in childList for its rows to be built.
        String[] childText = childList.get(parents[groupPosition]);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.food_suggestions_child_item, parent, false);
            // The more control is hidden only once, when the row is inflated; reused rows keep
            // that state.
            convertView.findViewById(R.id.linearLayout_more).setVisibility(View.GONE);
        }

        TextView item = (TextView) convertView.findViewById(R.id.foodSuggestionChildText);
        item.setText(childText[childPosition]);

        // Only the last child of a group shows the separator: with 4 children, only index 3 does.
        // The else branch is needed because a recycled row may still carry the visible state.
        if (childPosition == childText.length - 1) {
            convertView.findViewById(R.id.expandableChildSeparator).setVisibility(View.VISIBLE);
        }
        else {
            convertView.findViewById(R.id.expandableChildSeparator).setVisibility(View.GONE);
        }


        return convertView;
    }

    @Override
    public int getGroupCount() {
        return parents.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A title with no entry in childList reports 0 children, so that group expands to nothing.
        if (childList.get(parents[groupPosition]) != null)
            return childList.get(parents[groupPosition]).length;
        return 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return parents[groupPosition];
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return childList.get(parents[groupPosition])[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only records the position. The id returned is the child position itself.
        if (ChildClickStatus != childPosition) {
            ChildClickStatus = childPosition;
        }
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

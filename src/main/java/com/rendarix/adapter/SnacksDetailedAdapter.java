/*
 * Shows products grouped by ids. mArrayListIds fixes the group order, mProductsNameIdPair turns
 * each id into a title, and mProductValueMap gives each id's product list. Group rows get their
 * icon text and color from the Singleton helper, keyed by title. Child rows show a product name, a
 * checkbox drawn from the product's taken flag, and a more control that opens the activity's menu
 * dialog. Unless the adapter shows a daily log from the feed, each group ends with an add-new-item
 * row, and getChildrenCount and getChildView agree on that extra index.
 */
package com.rendarix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendarix.R;
import com.rendarix.community.TagConstants;
import com.rendarix.productlist.Product;
import com.rendarix.productlist.SnacksDetailedActivity;
import com.rendarix.utils.Singleton;

import java.util.ArrayList;
import java.util.HashMap;

public class SnacksDetailedAdapter extends BaseExpandableListAdapter implements TagConstants {

    private LayoutInflater mLayoutInflater;
    private HashMap<String, ArrayList<Product>> mProductValueMap;
    private HashMap<String, String> mProductsNameIdPair;
    private ArrayList<String> mArrayListIds;

    private SnacksDetailedActivity mContext;
    private int mChildClickStatus = -1;
    /**
     * Fixed at construction. When true, no add-new-item row is counted, so childPosition never
     * reaches the list size.
     */
    private boolean isDailyLogFromFeed;

    public SnacksDetailedAdapter(SnacksDetailedActivity context, HashMap<String, ArrayList<Product>> productValueMap,
                                 HashMap<String, String> productsNameIdPair,
                                 ArrayList<String> listIds,
                                 boolean isDailyLogFromFeed) {
        mContext = context;
        mArrayListIds = listIds;
        mProductsNameIdPair = productsNameIdPair;
        mProductValueMap = productValueMap;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.isDailyLogFromFeed = isDailyLogFromFeed;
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
            convertView = mLayoutInflater.inflate(R.layout.food_suggestion_groud_item, parent, false);
            // hang onto this holder for future recyclage
            convertView.setTag(holder);
        } else {
            // skip all the expensive inflation/findViewById
            // and just get the holder you already made
            holder = (ViewHolder) convertView.getTag();
        }

        // get the group title for the current position
        String title = mProductsNameIdPair.get(mArrayListIds.get(groupPosition));

        // populate the view with the group title
        holder.imageIcon = (TextView) convertView.findViewById(R.id.expandableLVTextIcon);
        holder.title = (TextView) convertView.findViewById(R.id.foodSuggestParentText);
        holder.arrow = (TextView) convertView.findViewById(R.id.foodSuggestionArrow);

        if (isExpanded) {
            convertView.findViewById(R.id.expandableParentSeparator).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.expandableParentSeparator).setVisibility(View.VISIBLE);
        }

        if (isExpanded) {
            holder.arrow.setText(mContext.getString(R.string.icon_uparrow));
        } else {
            holder.arrow.setText(mContext.getString(R.string.icon_downarrow));
        }
        holder.title.setText(title);

        updateDescription(groupPosition, holder, title);

        // return the whole view for display
        return convertView;
    }

    private void updateDescription(int position, ViewHolder holder, String title) {
        // Icon text and color both come from the title alone, so groups with the same title look
        // the same.
        String icon_text = Singleton.getSingletonObj().getProductImage(title, mContext);
        int productColor = Singleton.getSingletonObj().getProductColor(title, mContext);


        holder.title.setTextColor(productColor);
        holder.imageIcon.setTextColor(productColor);
        holder.arrow.setTextColor(productColor);
        holder.imageIcon.setText(icon_text);
    }

    private int getColor(int id) {
        return mContext.getResources().getColor(id);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // The list is final so the click listener below can pass it to showMenuDialog along with
        // the product.
        final ArrayList<Product> product_list = mProductValueMap.get(mArrayListIds.get(groupPosition));
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.food_suggestions_child_item, parent, false);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Backgrounds alternate by position within the group: indexes 0, 2 and 4 get
        // list_alternative, and 1, 3 and 5 get white. The pattern restarts in each group.
        if (childPosition % 2 == 1) {
            childViewHolder.relativeLayoutRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            childViewHolder.relativeLayoutRoot.setBackgroundColor(mContext.getResources().getColor(R.color.list_alternative));
        }

        // When not showing a daily log from the feed, the extra row at index size stands for
        // adding a new item and has no product behind it.
        if (childPosition != product_list.size()) {
            final Product product = product_list.get(childPosition);
            childViewHolder.textViewProductName.setText(product.getProductName());
            // Removes any listener left on a recycled checkbox before the row is rebound; no new
            // listener is attached here.
            childViewHolder.checkBoxLog.setOnCheckedChangeListener(null);

            // The flag is a string compared case-insensitively to "true". Any other value draws
            // the normal box.
            if (product.getHasTaken().equalsIgnoreCase("true"))
            {
                childViewHolder.checkBoxLog.setButtonDrawable(R.drawable.checkbox_blue_active);
            } else {
                childViewHolder.checkBoxLog.setButtonDrawable(R.drawable.checkbox_normal);
            }

            // The more control is shown only for a non-null user id other than "0".
            if (product.getUserId() != null && !product.getUserId().equalsIgnoreCase("0"))
                childViewHolder.linearLayoutMore.setVisibility(View.VISIBLE);
            else
                childViewHolder.linearLayoutMore.setVisibility(View.GONE);

            // A new listener is set on every bind, so a recycled row opens the dialog for its
            // current product, not the one it showed before.
            childViewHolder.linearLayoutMore.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.showMenuDialog(product, product_list);
                        }
                    });
        }

        // The extra last row is the "add new item" entry
        if (childPosition == product_list.size()) {
            // One layout serves both kinds of row. These settings override a product row's state,
            // and the else branch below restores it for product rows that are recycled.
            childViewHolder.view_separator.setVisibility(View.VISIBLE);
            childViewHolder.textViewProductName.setText(mContext.getResources().getString(R.string.add_new_item));
            childViewHolder.textViewIcon.setVisibility(View.VISIBLE);
            childViewHolder.checkBoxLog.setVisibility(View.GONE);
            childViewHolder.linearLayoutMore.setVisibility(View.GONE);
        } else {
            childViewHolder.view_separator.setVisibility(View.GONE);
            childViewHolder.textViewIcon.setVisibility(View.GONE);
            childViewHolder.checkBoxLog.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public int getGroupCount() {
        return mArrayListIds.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing list counts as zero products. Outside a daily log from the feed, one is added
        // for the add-new-item row.
        int size = 0;
        ArrayList<Product> list = mProductValueMap.get(mArrayListIds.get(groupPosition));
        if (list != null)
            size = list.size();
        // For example, 3 products give 4 rows outside feed mode and 3 rows inside it.
        if (!isDailyLogFromFeed)
            return size + 1;

        return size;
    }

    @Override
    public String getGroup(int groupPosition) {
        return mProductsNameIdPair.get(mArrayListIds.get(groupPosition));
    }

    @Override
    public Product getChild(int groupPosition, int childPosition) {
        // Only product rows have an entry, so valid child positions run up to the list size minus
        // one. The add-new-item index is past the end.
        return mProductValueMap.get(mArrayListIds.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only records the position. The id returned is the child position itself.
        if (mChildClickStatus != childPosition) {
            mChildClickStatus = childPosition;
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

    /**
     * Child View Holder
     */
    class ChildViewHolder {
        TextView textViewProductName;
        TextView textViewLog;
        CheckBox checkBoxLog;
        View view_separator;
        TextView textViewIcon;
        TextView linearLayoutMore;
        RelativeLayout relativeLayoutRoot;

        /**
         * Parts that never change are set once at inflation: the log text is hidden, the checkbox
         * is shown and the more control is colored main_blue. getChildView then sets checkbox and
         * more visibility for each row.
         */
        public ChildViewHolder(View view) {
            textViewProductName = (TextView) view.findViewById(R.id.foodSuggestionChildText);
            textViewLog = (TextView) view.findViewById(R.id.imageview_log);
            textViewLog.setVisibility(View.GONE);
            checkBoxLog = (CheckBox) view.findViewById(R.id.checkbox_log);
            checkBoxLog.setVisibility(View.VISIBLE);
            view_separator = view.findViewById(R.id.expandableChildSeparator);
            textViewIcon = (TextView) view.findViewById(R.id.textview_plus);
            linearLayoutMore = (TextView) view.findViewById(R.id.linearLayout_more);
            linearLayoutMore.setTextColor(mContext.getResources().getColor(R.color.main_blue));
            linearLayoutMore.setVisibility(View.VISIBLE);
            relativeLayoutRoot = (RelativeLayout) view.findViewById(R.id.root);
        }
    }

}

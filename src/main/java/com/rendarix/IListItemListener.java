package com.rendarix;

import com.rendarix.home.CustomDate;

/**
 * This interface is for listening to the click events in a list
 */
public interface IListItemListener {

    /**
     * This method invokes when recycler view item clicked
     *
     * @param position the position of the selected item
     * @param date     date object
     */
    void onRecyclerViewItemClicked(int position, CustomDate date);

}

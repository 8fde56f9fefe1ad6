/*
 * Shows each CustomDate as a two-digit day label and styles it against a reference day and month
 * taken from the server's home challenge date. Days up to that date stay opaque and the selected
 * one is bold, while the others are dimmed to 0.6 alpha. The reference is read at construction and
 * again by setCurrentDate, and setSelectedDate moves the bold day, but neither redraws rows by
 * itself. Taps go to the owning HomeFragment, as its IListItemListener, with the position and the
 * item.
 */
package com.rendarix.home;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendarix.IListItemListener;
import com.rendarix.R;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.utils.Singleton;

import java.util.ArrayList;
import java.util.Calendar;

public class SlidingAdapter extends RecyclerView.Adapter<SlidingAdapter.SlidingViewHolder> {

    private LayoutInflater mLayoutInflater;
    private ArrayList<CustomDate> mArrayListDates;
    private Context mContext;
    private int mCurrentDay;
    private int selectedDate;
    private int mCurrentMonth;
    private boolean isDailyLogFromFeed;
    private IListItemListener mListItemListener;


    public SlidingAdapter(HomeFragment fragment, ArrayList<CustomDate> dates, boolean isDailyLogFromFeed) {
        this.isDailyLogFromFeed = isDailyLogFromFeed;
        mLayoutInflater = LayoutInflater.from(fragment.getActivity());
        mArrayListDates = dates;
        Calendar cal = Singleton.getSingletonObj()
                .getCurrentDateCalendar(ServerResonseValues.getObject().getHomeChallengeDate());
        mCurrentDay = cal.get(Calendar.DAY_OF_MONTH);
        selectedDate=mCurrentDay;
        mCurrentMonth = cal.get(Calendar.MONTH);
        mContext = fragment.getActivity();
        mListItemListener = fragment;
    }

    public void setCurrentDate() {
        Calendar cal = Singleton.getSingletonObj()
                .getCurrentDateCalendar(ServerResonseValues.getObject().getHomeChallengeDate());
        mCurrentDay = cal.get(Calendar.DAY_OF_MONTH);
        selectedDate=mCurrentDay;
        mCurrentMonth = cal.get(Calendar.MONTH);
    }
    @Override
    public SlidingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                .sliding_list_item, viewGroup, false);
        return new SlidingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SlidingViewHolder slidingViewHolder, int position) {
        CustomDate customDate = mArrayListDates.get(position);
        slidingViewHolder.textView.setText(String.format("%02d", customDate.getDate()));

        // With a reference of month 5, day 10, month 5 day 8 is opaque (8 <= 10) and month 5 day
        // 12 is dimmed. Month 4 day 25 is opaque (25 > 10), but month 4 day 5 is dimmed. Months
        // are zero-based Calendar values.
        if ((mCurrentMonth == customDate.getMonth() && customDate.getDate() <= mCurrentDay) || (mCurrentMonth != customDate.getMonth() && customDate.getDate() > mCurrentDay)) {


            setAlpha(slidingViewHolder.textView, 1f);
            // Matches on the day number alone, and only inside the opaque branch.
            if (selectedDate == customDate.getDate()) {
                slidingViewHolder.textView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                // In the feed daily-log mode, opaque days that are not selected are dimmed too, so
                // only the selected day keeps full opacity.
                if(isDailyLogFromFeed) {
                    setAlpha(slidingViewHolder.textView, .6f);
                }
                slidingViewHolder.textView.setTypeface(Typeface.DEFAULT);
            }
            slidingViewHolder.textView.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            // Typeface, color and alpha are set on every path because holders are reused and would
            // otherwise keep a previous row's bold or dimming.
            slidingViewHolder.textView.setTypeface(Typeface.DEFAULT);
            slidingViewHolder.textView.setTextColor(mContext.getResources().getColor(R.color.white));

            setAlpha(slidingViewHolder.textView, .6f);
        }
    }

    private void setAlpha(TextView textView, float alpha) {
        // View.setAlpha exists from API 11 on, so on older versions every row keeps full opacity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            textView.setAlpha(alpha);
    }

    @Override
    public int getItemCount() {
        return mArrayListDates.size();
    }

    public void setSelectedDate(int date) {
        this.selectedDate = date;
    }

    class SlidingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;

        public SlidingViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textview_sliding_item);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            mListItemListener.onRecyclerViewItemClicked(getPosition(), mArrayListDates.get
                    (getPosition()));
        }
    }
}

/*
 * Runs a three-tab community screen (Friends, Feed, Groups) in which all tabs share one ListView
 * and a fresh adapter is attached on each tab change. displayedScreenNum (0 Friends, 1 Feed, 2
 * Groups) decides which list and which request every tab change, refresh, load-more, resume and
 * broadcast uses. First loads go through BaseAsyncTask and return in setOnProcessComplete, keyed
 * by a case constant. Pull-to-refresh and load-more instead run AsyncTasks that fetch and parse
 * synchronously, then read the shared ServerResonseValues holder and merge into feedList,
 * existedFriendsList, searchedFriendsList or groupsList. The static isprocessRunning flag is
 * raised before some requests and lowered on completion, and it gates several automatic reloads.
 */
package com.rendarix.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.rendarix.AlertCallback;
import com.rendarix.R;
import com.rendarix.SuperFragment;
import com.rendarix.adapter.CommunityFeedAdapter;
import com.rendarix.adapter.CommunityFriendsAdapter;
import com.rendarix.adapter.CommunityGroupsAdapter;
import com.rendarix.assessment.AssessmentDisplayActivity;
import com.rendarix.community.feed.CommunityPostActivity;
import com.rendarix.community.feed.FeedHandler_Community;
import com.rendarix.community.feed.FeedSort;
import com.rendarix.community.friends.FriendProfileActivity;
import com.rendarix.community.groups.RendarixGroup;
import com.rendarix.community.groups.CommunityCreateGroupActivity;
import com.rendarix.community.groups.GroupApiAction;
import com.rendarix.community.groups.GroupProfileActivity;
import com.rendarix.custom_widget.LoadMoreListView;
import com.rendarix.home.OnSwipeTouchListener;
import com.rendarix.home.TabContent;
import com.rendarix.imagefetcher.ImageCache;
import com.rendarix.imagefetcher.ImageFetcher;
import com.rendarix.network.ConnectionManager;
import com.rendarix.network.SaxHandler;
import com.rendarix.network.SaxHandlerCommunity;
import com.rendarix.network.ServerResonseValues;
import com.rendarix.slidingmenu.HomeActivity;
import com.rendarix.utils.AC_AnalyticsUtils;
import com.rendarix.utils.AppDialogUtils;
import com.rendarix.utils.Debug;
import com.rendarix.utils.Singleton;
import com.rendarix.utils.StringUtils;
import com.rendarix.utils.Utils;
import com.rendarix.view.BaseAsyncTask;
import com.rendarix.view.ProcessCompleted;
import com.rendarix.view.RefreshTokenAsyncTask;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Registers itself as the callback for each interface it implements: search-field editor actions,
 * tab changes, BaseAsyncTask completion (setOnProcessComplete), list item clicks and swipe
 * refreshes. The CASE_* request keys and request codes it uses are referenced unqualified.
 */
public class CommunityFragment extends SuperFragment implements TextView.OnEditorActionListener,
        TabHost.OnTabChangeListener, ProcessCompleted, TagConstants, AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds three tabs added in the order Friends, Feed, Groups, so tab indices 0, 1 and 2 match
     * the values of displayedScreenNum.
     */
    private TabHost mTabHost;
    /**
     * Indicator view of the tab currently drawn as selected; setEnableTab compares its tag with
     * the new tab's tag, and the swipe handlers switch on that tag.
     */
    private LinearLayout mLinearLayoutSelectedTab;
    private RelativeLayout mFeedLayout;
    private LinearLayout mFriendsLayout;
    private LinearLayout mGroupLayout;
    /**
     * Hidden whenever the user switches to the Friends or Groups tab; the Feed tab leaves its
     * visibility unchanged.
     */
    private TextView mTextViewDummy;
    private Context context;
    private CommunityFeedAdapter feedAdapter;
    private CommunityGroupsAdapter groupsAdapter;
    private CommunityFriendsAdapter friendsAdapter;
    private EditText mEditTextSearchedData;
    private TextView mCancelSearchedText;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mRefreshView;
    private ListView listView;

    /**
     * Both listener instances are handed to the feed adapter in setFeedAdapter; each records the
     * tapped row in selectedRequestPositionInListView before sending the request.
     */
    AcceptRequestListenerImpl acceptRequestListenerImpl = new AcceptRequestListenerImpl();
    RejectRequestListenerImpl rejectRequestListenerImpl = new RejectRequestListenerImpl();

    /**
     * Backing data for the feed adapter, rebuilt and sorted in assignDataToFeed; its indices are
     * the positions used by onItemClick, requestRelation_ApiCall and
     * showResponseForRequestedRelation.
     */
    private ArrayList<GenericObject> feedList = new ArrayList<GenericObject>();
    /**
     * Results of a user search; onItemClick reads this list instead of existedFriendsList while
     * isSearchAction is true.
     */
    private ArrayList<GenericObject> searchedFriendsList = new ArrayList<>();
    /**
     * The user's own friends, also used as the paging offset: load-more asks for the next page
     * starting at its current size.
     */
    private ArrayList<GenericObject> existedFriendsList = new ArrayList<>();
    private ArrayList<RendarixGroup> groupsList = new ArrayList<RendarixGroup>();

    /**
     * Set on a full feed load (requestDecider 2) so that assignDataToFeed scrolls the list back to
     * the top once the new items are in.
     */
    private boolean progressshowFlag = false;
    /**
     * True after a search key passes the length check; cleared on a tab change, when a friend
     * profile is opened and when group creation starts, so refreshes go back to default lists.
     */
    private boolean isSearchAction = false;
    /**
     * Index into feedList of the request row whose accept or reject button was tapped; the row is
     * removed at this index when the server reports success.
     */
    private int selectedRequestPositionInListView;
    /**
     * Static, so one flag is shared by every instance of this fragment; tab changes and onResume
     * skip the default feed or list load while it is true.
     */
    public static boolean isprocessRunning = false;

    /**
     * Timestamp sent as postMsgTime by feed pull-to-refresh; set to the current time on a full
     * load and then replaced by the server's latest requested time when one is returned.
     */
    private String req_SentTime_Feed = null;
    private String req_SentTime_Group = null;
    /**
     * Also written by getLayout for each tab it builds; during initTab the last call (Groups)
     * leaves it at 2 until the tab-change callback for Feed sets it back to 1.
     */
    private int displayedScreenNum = 1;// Default Tab is "Feed"
    /**
     * Trimmed search text captured when a search request starts; later page and refresh requests
     * reuse it, so they keep the original term even after the field has been cleared.
     */
    private String searchKey;
    private SharedPreferences preferences;
    private TextView mTextviewAnimatedIcon;

    // Orders feed items by their time, oldest first
    Comparator<GenericObject> feedTimeComparator = new Comparator<GenericObject>() {
        // Parses both times with the pattern "yyyy-MM-dd HH:mm:ss Z" and returns 1 when the first
        // is later, otherwise 0; any parse error or null time is printed and also yields 0.
        @Override
        public int compare(GenericObject p1, GenericObject p2) {
            int i = 0;
            try {
                // A new formatter is built on every comparison; the pattern expects a numeric zone
                // offset at the end of each time string.
                SimpleDateFormat formatServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
                formatServer.setTimeZone(TimeZone.getDefault());
                Date d1 = formatServer.parse(p1.getTime());
                Date d2 = formatServer.parse(p2.getTime());
                Long time1 = d1.getTime();
                Long time2 = d2.getTime();
                Log.e("TIme ", time1 + " " + time2 + "======>");
                if (time1 > time2) {
                    i = 1;
                }
            } catch (Exception pe) {
                System.out.println("erro: " + pe + "==>" + p1.getTime() + "==" + p2.getTime());
            }
            return i;
        }
    };

    /**
     * Inflates without attaching because the container adds the returned view itself; all view
     * wiring waits until onActivityCreated.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community, container, false);
    }

    /**
     * When hosted by HomeActivity, sets its title text to the community title, hides the share and
     * menu controls and marks the side menu as closed.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof HomeActivity) {
            HomeActivity mHomeActivity = (HomeActivity) activity;
            if (mHomeActivity.mTextViewDay != null) {
                mHomeActivity.mTextViewDay.setText(getString(R.string.community_title));
            }

            if (mHomeActivity.mShare != null) {
                mHomeActivity.mShare.setVisibility(View.INVISIBLE);
            }
            if (mHomeActivity.mMenu != null) {
                mHomeActivity.mMenu.setVisibility(View.GONE);
            }
            // The swipe handlers switch tabs only while this static flag is false.
            HomeActivity.menuOut = false;
        }
    }

    /**
     * context and preferences must be set before initViews, because the initial feed load and
     * later refresh_loadmore_feed calls read them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        preferences = context.getSharedPreferences("application_preferences", Context.MODE_PRIVATE);
        initViews();
    }

    /**
     * Most views are looked up through the activity's hierarchy rather than the fragment's root,
     * so it needs the activity layout to be in place; two views come from getView().
     */
    private void initViews() {
        // Swipe refresh layout
        mSwipeRefreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.comm_swipe_refresh_layout);
        mRefreshView = (RelativeLayout) getActivity().findViewById(R.id.commu_refresh_scroll_layout);
        mTextviewAnimatedIcon = (TextView) getView().findViewById(R.id.imageView_arrow);
        mTabHost = (TabHost) getActivity().findViewById(R.id.community_tabHost);
        mFeedLayout = (RelativeLayout) getActivity().findViewById(R.id.feed_layout);
        mFriendsLayout = (LinearLayout) getActivity().findViewById(R.id.friends_layout);
        mGroupLayout = (LinearLayout) getActivity().findViewById(R.id.groups_layout);

        mTextViewDummy = (TextView) getView().findViewById(R.id.imageView_dummy);
        mEditTextSearchedData = (EditText) getActivity().findViewById(R.id.community_editTextSearch);
        mCancelSearchedText = (TextView) getActivity().findViewById(R.id.community_searchTextCancel);
        TextView searchResultButton = (TextView) getActivity().findViewById(R.id.community_searchButton);
        // This is the same groups_layout view held in mGroupLayout; a click on it opens the
        // create-group screen through onClickListener.
        LinearLayout createGroup = (LinearLayout) getActivity().findViewById(R.id.groups_layout);
        createGroup.setOnClickListener(onClickListener);

        TextView postButton = (TextView) getActivity().findViewById(R.id.community_post);
        postButton.setOnClickListener(onClickListener);
        listView = (ListView) getActivity().findViewById(R.id.community_listView);
        searchResultButton.setOnClickListener(onClickListener);
        mCancelSearchedText.setOnClickListener(onClickListener);
        mEditTextSearchedData.addTextChangedListener(textChangeListener);
        mEditTextSearchedData.setOnEditorActionListener(this);
        // initTab runs after the listeners are attached, since its setCurrentTab(1) fires
        // onTabChanged, which can start the first feed load.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        initTab();
        // Replaces the adapter that onTabChanged("Feed") already attached; the feedAdapter field
        // now points to this instance, which is the one assignDataToFeed later fills.
        setFeedAdapter();

        // listen broadcast
        getActivity().registerReceiver(mReceiver, new IntentFilter("com.otrgroupinc.twentyfour.schedule"));

    }

    /**
     * All three tabs share one TabContent because the visible content is switched by layout
     * visibility and adapter swaps, not by the TabHost's own content views.
     */
    private void initTab() {

        // Starting state: search bar and friends row hidden, feed shown, group row hidden.
        setFeedsLayoutVisibility(View.GONE, View.VISIBLE, View.GONE);
        displayedScreenNum = 1;

        // setup() is required before addTab when a TabHost is obtained through findViewById
        // instead of a TabActivity.
        mTabHost.setup();
        LinearLayout linearLayout = getLayout("Feed");
        TabContent tabContent = new TabContent(this.getActivity());
        // The first addTab makes tab 0 current while no change listener is set, so no load is
        // triggered by it.
        mTabHost.addTab(mTabHost.newTabSpec("Friends").setIndicator(getLayout("Friends"))
                .setContent(tabContent));

        mTabHost.addTab(mTabHost.newTabSpec("Feed").setIndicator(linearLayout).setContent(tabContent));

        mTabHost.addTab(mTabHost.newTabSpec("Groups").setIndicator(getLayout("Groups"))
                .setContent(tabContent));

        mTabHost.setOnTabChangedListener(this);
        // Called after the listener is attached so that the switch from tab 0 to tab 1 runs
        // onTabChanged("Feed"), which sets displayedScreenNum to 1 and starts the feed load.
        mTabHost.setCurrentTab(1);
        // onTabChanged has already marked this same indicator view, so the tag comparison in
        // setEnableTab finds them equal and nothing changes here.
        setEnableTab(linearLayout);

    }

    /**
     * On the first call the given tab becomes selected; later calls repaint both tabs only when
     * the tags differ. Tags are compared by reference, and they are the string literals passed to
     * getLayout, so the same tab name gives the same object.
     */
    private void setEnableTab(LinearLayout enableTab) {
        if (mLinearLayoutSelectedTab == null) {
            mLinearLayoutSelectedTab = enableTab;
            setTab(enableTab, true);
        }
        if (mLinearLayoutSelectedTab.getTag() != enableTab.getTag()) {
            setTab(enableTab, true);
            setTab(mLinearLayoutSelectedTab, false);
            mLinearLayoutSelectedTab = enableTab;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            searchData();
        }
        return false;
    }

    /**
     * Selected tabs get white text, others the disabled colour; the icon view is hidden in both
     * cases.
     */
    private void setTab(LinearLayout tab, boolean isSelected) {// for setting color and image selection
        TextView textView = (TextView) tab.findViewById(R.id.textview_tab);
        TextView textViewIcon = (TextView) tab.findViewById(R.id.textview_image_tab);
        textViewIcon.setVisibility(View.GONE);
        TextView textViewIcon1 = (TextView) tab.findViewById(R.id.imageView_arrow);
        if (isSelected) {
            textView.setTextColor(getResources().getColor(R.color.white));
        } else {
            textView.setTextColor(getResources().getColor(R.color.disabled_color));
        }

    }

    @SuppressLint("InflateParams")
    private LinearLayout getLayout(String type) {
        LinearLayout linearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.custom_tab, null);
        linearLayout.setTag(type);
        TextView textViewTabName = (TextView) linearLayout.findViewById(R.id.textview_tab);
        TextView textViewTabIcon = (TextView) linearLayout.findViewById(R.id.textview_image_tab);
        textViewTabIcon.setVisibility(View.GONE);
        textViewTabName.setTextColor(getResources().getColor(R.color.disabled_color));
        switch (type) {
            case "Friends":
                textViewTabName.setText(getResources().getString(R.string.friends));
                displayedScreenNum = 0;
                break;
            case "Feed":
                textViewTabName.setText(getResources().getString(R.string.feed));
                displayedScreenNum = 1;
                break;
            case "Groups":
                textViewTabName.setText(getResources().getString(R.string.groups));
                displayedScreenNum = 2;
                break;
        }
        return linearLayout;
    }

    /**
     * The TranslateAnimation deltas run from the old tab icon's window x to the new tab's left
     * edge; for example an old icon at x 40 and a new tab left of 360 slides the indicator from 40
     * to 360 over 300 ms.
     */
    private void startTabAnimation(LinearLayout old, LinearLayout current) {
        int right = current.getLeft();
        TextView textViewIconOld = (TextView) old.findViewById(R.id.textview_image_tab);
        int[] x = new int[2];
        textViewIconOld.getLocationInWindow(x);
        // slides the indicator from the old tab icon to the new tab
        TranslateAnimation transAnimation = new TranslateAnimation(x[0], right, 0, 0);
        transAnimation.setDuration(300);
        transAnimation.setInterpolator(new DecelerateInterpolator());
        // fillAfter keeps the indicator at its end position once the animation stops instead of
        // snapping back.
        transAnimation.setFillAfter(true);
        mTextviewAnimatedIcon.startAnimation(transAnimation);

    }

    @Override
    public void onTabChanged(String tabId) {
        LinearLayout linearLayout = (LinearLayout) mTabHost.getCurrentTabView();
        if (mLinearLayoutSelectedTab != null) {
            startTabAnimation(mLinearLayoutSelectedTab, linearLayout);
        }

        setEnableTab(linearLayout);

        // Only non-Feed tabs hide the dummy view; the empty Feed branch leaves it as it is.
        if (tabId.equals("Feed")) {

        } else if (mTextViewDummy.getVisibility() == View.VISIBLE) {
            mTextViewDummy.setVisibility(View.GONE);
        }
        // Cleared before the loads below so that the new tab, and its later refreshes and pages,
        // use default lists rather than an earlier search.
        isSearchAction = false;
        resetEditTextFields();
        Utils.hideKeyBoard(getActivity());

        switch (tabId) {
            case "Friends":
                displayedScreenNum = 0;
                setFeedsLayoutVisibility(View.VISIBLE, View.GONE, View.GONE);

                // The new adapter starts empty; assignExistedFriendsResults(0) later clears the
                // stored friend lists before refilling, so old items are not shown twice.
                setFriendsAdapter();
                loadmoreNotifyChange();
                pulltoRefreshNotifyChange();

                // isprocessRunning is static, so a request in flight from any tab skips this
                // default load.
                if (!isprocessRunning) {
                    searchExistedFriends_ApiCall(0);// Default showing user's friend list
                }

                // Analytics Tracking
                if (mBaseActivity != null) {
                    // Event values are section, action and list name, in that order.
                    String[] arrValues = { AC_AnalyticsUtils.COMMUNITY_SECTION, AC_AnalyticsUtils.VIEWED,
                            AC_AnalyticsUtils.COMMUNITY_FRIENDS_LIST };
                    mBaseActivity.logEvent(mBaseActivity, arrValues);
                }
                break;

            case "Feed":
                displayedScreenNum = 1;
                setFeedsLayoutVisibility(View.GONE, View.VISIBLE, View.GONE);

                setFeedAdapter();
                loadmoreNotifyChange();
                pulltoRefreshNotifyChange();
                if (!isprocessRunning) {
                    getFeedResult();
                }

                // Analytics Tracking
                if (mBaseActivity != null) {
                    String[] arrValues = { AC_AnalyticsUtils.COMMUNITY_SECTION, AC_AnalyticsUtils.VIEWED,
                            AC_AnalyticsUtils.COMMUNITY_FEEDS_LIST };
                    mBaseActivity.logEvent(mBaseActivity, arrValues);
                }
                break;

            case "Groups":
                displayedScreenNum = 2;

                // Groups reuses the friends visibility argument to show the search bar and also
                // shows the group row with its separator.
                setFeedsLayoutVisibility(View.VISIBLE, View.GONE, View.VISIBLE);

                setGroupsAdapter();
                loadmoreNotifyChange();
                pulltoRefreshNotifyChange();

                if (!isprocessRunning) {
                    // The stored group time is set to the current GMT time in server format, while
                    // the list request itself passes "0" as its time.
                    setReq_SentTime_Group(Singleton.getSingletonObj().ConvertDateToServerTimezone("GMT"));
                    // Time "0", count "0", limit "10" asks for the first page of ten joined
                    // groups; the reply arrives as CASE_GROUPLIST and replaces groupsList.
                    showListOfGroups_ApiCall("0", "0", "10", CASE_GROUPLIST);// Default showing user's joined Groups
                }

                // Analytics Tracking
                if (mBaseActivity != null) {
                    String[] arrValues = { AC_AnalyticsUtils.COMMUNITY_SECTION, AC_AnalyticsUtils.VIEWED,
                            AC_AnalyticsUtils.COMMUNITY_GROUPS_LIST };
                    mBaseActivity.logEvent(mBaseActivity, arrValues);
                }
                break;

        }
        setLoadingMore();
    }

    /**
     * Casts the shared list to LoadMoreListView, so the layout's community_listView must be that
     * class. Each call replaces the previous listener, and every load-more signal starts a fresh
     * LoadMoreDataTask.
     */
    private void setLoadingMore() {
        ((LoadMoreListView) listView).setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                new LoadMoreDataTask().execute();
            }
        });
    }

    /**
     * Setting empty text also fires textChangeListener, which hides the cancel button.
     */
    private void resetEditTextFields() {
        mEditTextSearchedData.setText("");

    }

    /** Api Calls **/
    private void showListOfGroups_ApiCall(String request_SentTime_Group, String count, String limit, int caseValue) {
        String host = "https://api.community-host.example/Rendarix/";
        // Falls back to an empty string when no email has been stored.
        String email_address = getActivity().getSharedPreferences("application_preferences", Context.MODE_PRIVATE)
                .getString("email_id", "");
        String url = getActivity().getString(R.string.show_grouplist_url, host, email_address, request_SentTime_Group,
                count, limit);

        if (Singleton.getSingletonObj().networkStatus(getActivity())) {
            isprocessRunning = true;
            new BaseAsyncTask(getActivity(), this, url, "normal", null, caseValue).execute();
        } else if (!AppDialogUtils.getObj().isshowCustomDialogShowing())
            showDialogMessage(getString(R.string.no_network_info));
    }

    /**
     * Captures the current field text in searchKey for later paging, then requests the first ten
     * matches; the reply arrives in setOnProcessComplete as CASE_SEARCHGROUP.
     */
    private void searchGroupList_ApiCall(String requestSentTime) {

        searchKey = mEditTextSearchedData.getText().toString().trim();

        if (Singleton.getSingletonObj().networkStatus(getActivity())) {
            String email_address = getActivity().getSharedPreferences("application_preferences", Context.MODE_PRIVATE)
                    .getString("email_id", "");
            String host = "https://api.community-host.example/Rendarix/";

            // Uri.encode escapes the key, so "run club" is sent as "run%20club".
            String url = getActivity().getString(R.string.community_groupsearch_url, host, email_address,
                    Uri.encode(searchKey), requestSentTime, "0", "10");

            new BaseAsyncTask(getActivity(), this, url, "normal", null, CASE_SEARCHGROUP).execute();

        } else if (!AppDialogUtils.getObj().isshowCustomDialogShowing())
            showDialogMessage(getString(R.string.no_network_info));
    }

    /** Api Calls Ends **/

    private void setFeedsLayoutVisibility(int friendsVisibility, int feedVisibility, int groupVisibility) {
        LinearLayout communitySearchLayout = (LinearLayout) getActivity().findViewById(R.id.community_search_layouts);
        communitySearchLayout.setVisibility(friendsVisibility);

        getActivity().findViewById(R.id.group_search_separator).setVisibility(groupVisibility);
        if (friendsVisibility == View.VISIBLE && groupVisibility == View.GONE) {
            mEditTextSearchedData.setHint(getString(R.string.name));
        } else {
            mEditTextSearchedData.setHint(getString(R.string.search_group));
        }

        mFeedLayout.setVisibility(feedVisibility);
        mFriendsLayout.setVisibility(friendsVisibility);
        mGroupLayout.setVisibility(groupVisibility);
    }

    // //////////////////Functionality Methods//////////////////////////////////////

    private void searchData() {
        // Keys need at least two characters after trimming: "a" shows the invalid-key toast, while
        // "ab" is searched.
        String userSearchKey = mEditTextSearchedData.getText().toString().trim();
        if (userSearchKey != null && userSearchKey.length() > 1) {
            // Only an accepted key makes later refreshes and onResume treat the friends or groups
            // list as a search.
            isSearchAction = true;

            // Any other tab value takes the group branch; the search bar is only shown on Friends
            // and Groups.
            if (displayedScreenNum == 0) {// Friends search
                searchAllFriends_ApiCall("0", "10");
            } else {
                setReq_SentTime_Group(Singleton.getSingletonObj().ConvertDateToServerTimezone("GMT"));
                // groupsList is emptied first because the CASE_SEARCHGROUP reply is appended with
                // assignDataToGroups(1).
                groupsList.clear();
                listView.invalidateViews();
                searchGroupList_ApiCall("0");
            }
        } else
            Debug.toastValid(context, getResources().getString(R.string.msg_searchkey_invalid));
        // The keyboard is hidden whether or not the key was accepted.
        Utils.hideKeyBoard(getActivity());
    }

    /**
     * Gives each adapter that currently exists a new ImageFetcher with target size 100, both using
     * one cache parameter object named "advocareimages" with 5% of memory. Creating either adapter
     * therefore also replaces the other adapter's fetcher when that adapter exists.
     */
    private void initializeImageResources() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, "advocareimages");
        cacheParams.setMemCacheSizePercent(.05f);

        if (groupsAdapter != null) {
            groupsAdapter.mImageFetcher = new ImageFetcher(context, 100);
            groupsAdapter.mImageFetcher.addImageCache(cacheParams);
        }

        if (friendsAdapter != null) {
            friendsAdapter.mImageFetcher = new ImageFetcher(context, 100);
            friendsAdapter.mImageFetcher.addImageCache(cacheParams);
        }
    }

    /**
     * Asks for the first ten entries of the user's "friends" relationship list; the reply arrives
     * in setOnProcessComplete as CASE_EXISTED_FRIENDS.
     */
    private void searchExistedFriends_ApiCall(int requestType) {
        if (Singleton.getSingletonObj().networkStatus(getActivity())) {
            isprocessRunning = true;
            String email_address = getActivity().getSharedPreferences("application_preferences",
                    Context.MODE_PRIVATE).getString("email_id", "");
            String host = "https://api.community-host.example/Rendarix/";
            String url = getActivity().getString(R.string.friend_list_url, host, email_address,
                    "friends", "0", "10");
            new BaseAsyncTask(getActivity(), this, url, "normal", null, CASE_EXISTED_FRIENDS).execute();
        } else if (!AppDialogUtils.getObj().isshowCustomDialogShowing())
            showDialogMessage(getString(R.string.no_network_info));
    }

    /**
     * Each call builds a new adapter, wires the accept and reject buttons to the two request
     * listeners and routes row taps to onItemClick.
     */
    private void setFeedAdapter() {
        this.feedAdapter = new CommunityFeedAdapter(getActivity(), R.drawable.log_icon);
        listView.setAdapter(feedAdapter);
        feedAdapter.setListener(acceptRequestListenerImpl, rejectRequestListenerImpl);
        listView.setOnItemClickListener(this);
    }

    /**
     * Image fetchers are attached after the adapter exists, because initializeImageResources only
     * handles non-null adapters.
     */
    private void setFriendsAdapter() {
        this.friendsAdapter = new CommunityFriendsAdapter(getActivity(), R.drawable.log_icon);
        listView.setAdapter(friendsAdapter);
        listView.setOnItemClickListener(this);
        initializeImageResources();

    }

    private void setGroupsAdapter() {
        groupsAdapter = new CommunityGroupsAdapter(getActivity(), R.drawable.log_icon);
        listView.setAdapter(groupsAdapter);
        listView.setOnItemClickListener(this);
        initializeImageResources();
    }

    @Override
    public void onRefresh() {
        int topPadding = 100;
        mRefreshView.setPadding(0, topPadding, 0, 0);
        // A Handler created here binds to the main thread's looper, so run() executes on the UI
        // thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Pull to refresh the current tab
                new PullToRefreshDataTask().execute();
                // Notifies the feed adapter whatever tab is shown, when one exists.
                if (feedAdapter != null) {
                    feedAdapter.notifyDataSetChanged();
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mRefreshView.setPadding(0, 0, 0, 0);
            }
        }, 1000);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mReceiver != null)
            getActivity().unregisterReceiver(mReceiver);
        if (groupsAdapter != null) {
            // mImageFetcher is set by initializeImageResources right after each of these adapters
            // is created.
            groupsAdapter.mImageFetcher.closeCache();
        }
        if (friendsAdapter != null) {
            friendsAdapter.mImageFetcher.closeCache();
        }
    }

    /**
     * Reloads the current tab's default data; the Friends branch reloads the user's friends even
     * during a search, and the Groups branch clears groupsList before the new request.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.otrgroupinc.twentyfour.schedule")) {
                if (displayedScreenNum == 0) {// Friends
                    searchExistedFriends_ApiCall(0);// Default showing user's friend list
                } else if (displayedScreenNum == 1) {
                    getFeedResult();
                } else if (displayedScreenNum == 2) {
                    groupsList.clear();
                    setReq_SentTime_Group(Singleton.getSingletonObj().ConvertDateToServerTimezone("GMT"));
                    showListOfGroups_ApiCall("0", "0", "10", CASE_GROUPLIST);// Default showing user's joined Groups
                }
            }
        }
    };

    // Broadcast Ends

    @Override
    public void onResume() {
        // The search field is emptied before the tab-specific reload below.
        super.onResume();
        resetEditTextFields();// on coming to foreground
        if (displayedScreenNum == 0) {
            if (isSearchAction) {
                String userSearchKey = mEditTextSearchedData.getText().toString().trim();
                if (userSearchKey != null && userSearchKey.length() > 1) {
                    searchAllFriends_ApiCall("0", "10");
                }
            } else {
                // The Friends default list is requested even when another request is in flight;
                // only the Feed reload checks isprocessRunning here.
                searchExistedFriends_ApiCall(0);// Default showing user's friend list
            }
        } else if (displayedScreenNum == 1) {
            if (!isprocessRunning)
                getFeedResult();
        } else if (displayedScreenNum == 2) {
            // The group time is refreshed before either branch so a later group pull-to-refresh
            // starts from now.
            setReq_SentTime_Group(Singleton.getSingletonObj().ConvertDateToServerTimezone("GMT"));
            if (isSearchAction) {
                String searchStr = mEditTextSearchedData.getText().toString().trim();
                if (searchStr != null && searchStr.length() > 1)
                    searchGroupList_ApiCall("0");
            } else {
                showListOfGroups_ApiCall("0", "0", "10", CASE_GROUPLIST);// Default showing user's joined Groups
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (displayedScreenNum == 1) {
            }
        }
    }

    /**
     * Runs on LoadMoreDataTask's background thread: clears the shared list for the current tab,
     * then fetches the next page synchronously. Friends searches page from the server's user
     * count, friends from existedFriendsList.size(); with 20 friends loaded it asks for count
     * "20", limit "10".
     */
    public void loadmoreDoinBackground() throws IOException, ParseException, ParserConfigurationException,
            SAXException {
        isprocessRunning = true;
        if (displayedScreenNum == 0) {
            if (isSearchAction) {
                ServerResonseValues.getObject().getUsers_List().clear();
                refresh_loadmore_friends(isSearchAction,
                        ServerResonseValues.getObject().getCountForNoOfUsersInSearch(), "10");
            } else {
                ServerResonseValues.getObject().getFriends_List().clear();
                refresh_loadmore_friends(isSearchAction, existedFriendsList.size() + "", "10");
            }
        }

        if (displayedScreenNum == 1) {
            ServerResonseValues.getObject().getFeedMessages_InFeed().clear();
            // The last feed item's time is converted back to server format to mark where the next
            // page starts; an empty feedList throws here, and LoadMoreDataTask's catch then clears
            // isprocessRunning.
            String lastFeedTime = Singleton.getSingletonObj().ConvertResponseDateToServerDateForFeed(
                    feedList.get(feedList.size() - 1).getTime(), "GMT", false);
            Log.e("Last time", lastFeedTime + " ===> " + feedList.get(feedList.size() - 1).getTime());
            refresh_loadmore_feed(lastFeedTime, "-10");
        } else if (displayedScreenNum == 2) {
            ServerResonseValues.getObject().getGroupList().clear();
            // Groups pass "0" as time and the number already loaded as count, so with 10 groups
            // shown the request is count "10", limit "10".
            refresh_loadmore_groups(isSearchAction, "0", groupsList.size() + "", "10");
        }
    }

    // Pull To Refresh the ListView
    private void pulltorefreshDoinBackground() throws ParserConfigurationException, SAXException, ParseException,
            IOException {
        isprocessRunning = true;
        if (displayedScreenNum == 0) {

            if (isSearchAction) {
                ServerResonseValues.getObject().getUsers_List().clear();
                refresh_loadmore_friends(isSearchAction, "0", "10");
            } else {
                ServerResonseValues.getObject().getFriends_List().clear();
                refresh_loadmore_friends(isSearchAction, "0", "10");
            }
        } else if (displayedScreenNum == 1) {
            ServerResonseValues.getObject().getFeedMessages_InFeed().clear();
            refresh_loadmore_feed(getReq_SentTime_Feed(), "0");
        } else if (displayedScreenNum == 2) {
            ServerResonseValues.getObject().getGroupList().clear();
            refresh_loadmore_groups(isSearchAction, getReq_SentTime_Group(), "0", "10");
        }

    }

    /**
     * Runs on the UI thread after a load-more fetch. A token-expired message starts a token
     * refresh, a "Failed" status shows the server message, and "success" appends the page with
     * decider 1; the list is notified in every case.
     */
    public void loadmoreOnPost() {
        isprocessRunning = false;

        if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage())
                && ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired")) {
            new RefreshTokenAsyncTask(getActivity()).execute();
        }
        if (ServerResonseValues.getObject() != null && ServerResonseValues.getObject().getResponseStatus() != null
                && ServerResonseValues.getObject().getResponseStatus().equalsIgnoreCase("Failed")) {
            if (ServerResonseValues.getObject().getResponseMessage() != null
                    && !AppDialogUtils.getObj().isshowCustomDialogShowing())
                showDialogMessage(ServerResonseValues.getObject().getResponseMessage());

        } else if (ServerResonseValues.getObject() != null && ServerResonseValues.getObject().getResponseStatus() != null
                && ServerResonseValues.getObject().getResponseStatus().equalsIgnoreCase("success")) {

            if (displayedScreenNum == 0) {
                if (isSearchAction) {
                    assignFriendsSearchResults(1);
                } else {
                    assignExistedFriendsResults(1);
                }
            }
            if (displayedScreenNum == 1) {
                assignDataToFeed(1);
            } else if (displayedScreenNum == 2) {
                assignDataToGroups(1);
            }

        }

        loadmoreNotifyChange();
    }

    /**
     * Notifies the adapter of the current tab, ends the list's load-more state and stops the swipe
     * spinner.
     */
    public void loadmoreNotifyChange() {
        if (displayedScreenNum == 0) {
            if (friendsAdapter != null) {
                friendsAdapter.notifyDataSetChanged();
            }
        }
        if (displayedScreenNum == 1) {
            if (feedAdapter != null) {
                feedAdapter.notifyDataSetChanged();
            }
        } else if (displayedScreenNum == 2) {
            groupsAdapter.notifyDataSetChanged();
        }
        ((LoadMoreListView) listView).onLoadMoreComplete();
        mSwipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Synchronous fetch and parse for the groups tab; searches use the saved searchKey rather than
     * the field, whose text may have been cleared. The results are read afterward from the
     * ServerResonseValues holder.
     */
    public void refresh_loadmore_groups(boolean isSearch, String postMsgTime, String count, String limit)
            throws IOException, ParseException, ParserConfigurationException, SAXException {
        String host = "https://api.community-host.example/Rendarix/";
        String email_address = this.getActivity().getSharedPreferences("application_preferences", Context.MODE_PRIVATE)
                .getString("email_id", "");
        String url;
        if (isSearch) {// uses searched data
            url = getActivity().getString(R.string.community_groupsearch_url, host, email_address,
                    Uri.encode(searchKey), postMsgTime, count, limit);
        } else {
            url = getActivity().getString(R.string.show_grouplist_url, host, email_address, postMsgTime, count, limit);
        }
        ConnectionManager.openConnectionAndParse(url, new SaxHandler_Community(), SOCKET_TIMEOUT_1, getActivity(), true);
    }

    /**
     * Searches use the user-search endpoint and parser, friends the relationship list with its own
     * parser; the search user count is cleared to null before each search page, and load-more
     * reads it for its next offset.
     */
    public void refresh_loadmore_friends(boolean isSearch, String count, String limit) throws IOException,
            ParseException, ParserConfigurationException, SAXException {
        String host = "https://api.community-host.example/Rendarix/";
        String email_address = this.getActivity().getSharedPreferences("application_preferences", Context.MODE_PRIVATE)
                .getString("email_id", "");
        String url;
        if (isSearch) {// uses searched data
            url = getActivity().getString(R.string.search_friends_url, host, email_address, Uri.encode(searchKey),
                    count, limit);
            ServerResonseValues.getObject().setCountForNoOfUsersInSearch(null);
            ConnectionManager.openConnectionAndParse(url, new SaxHandlerCommunity(), SOCKET_TIMEOUT_1, getActivity(), true);
        } else {
            url = getActivity().getString(R.string.friend_list_url, host, email_address, "friends",
                    count, limit);
            ConnectionManager.openConnectionAndParse(url, new SaxHandler(getActivity()), SOCKET_TIMEOUT_1, getActivity(), true);

        }

    }

    /**
     * Reads the email from the preferences field set in onActivityCreated and sends the current
     * GMT time alongside the given post time and limit.
     */
    public void refresh_loadmore_feed(String postMsgTime, String limit) throws IOException, ParseException,
            ParserConfigurationException, SAXException {
        String host = "https://api.community-host.example/Rendarix/";
        String email_address = this.preferences.getString("email_id", "");
        String currentDateTime = Singleton.getSingletonObj().ConvertDateToServerTimezone("GMT");

        String url = getActivity().getString(R.string.show_feed_url, host, email_address, postMsgTime, limit,
                currentDateTime);
        Log.e("Current Date ", currentDateTime);
        Log.e("Refresh Url", url);

        ConnectionManager.openConnectionAndParse(url, new FeedHandler_Community(), SOCKET_TIMEOUT_1, getActivity(), true);
    }

    /**
     * UI-thread counterpart of loadmoreOnPost for pull-to-refresh: success results are merged with
     * decider 0, which puts new items in front or replaces the friend lists.
     */
    public void pullToRefreshOnPost() {
        isprocessRunning = false;
        if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage())
                && ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired")) {
            new RefreshTokenAsyncTask(getActivity()).execute();
        }
        if (ServerResonseValues.getObject() != null && ServerResonseValues.getObject().getResponseStatus() != null
                && ServerResonseValues.getObject().getResponseStatus().equalsIgnoreCase("Failed")) {
            if (ServerResonseValues.getObject().getResponseMessage() != null
                    && !AppDialogUtils.getObj().isshowCustomDialogShowing())
                showDialogMessage(ServerResonseValues.getObject().getResponseMessage());

        } else if (ServerResonseValues.getObject() != null && ServerResonseValues.getObject().getResponseStatus() != null
                && ServerResonseValues.getObject().getResponseStatus().equalsIgnoreCase("success")) {

            if (displayedScreenNum == 0) {
                if (isSearchAction) {
                    assignFriendsSearchResults(0);
                } else {
                    assignExistedFriendsResults(0);
                }
            } else if (displayedScreenNum == 1) {
                // A returned latest time becomes the next refresh's start time and is also saved
                // under "from_time_home" in preferences.
                if (ServerResonseValues.getObject().getLatestRequestedTime() != null) {
                    setReq_SentTime_Feed(ServerResonseValues.getObject().getLatestRequestedTime());
                    savingFromDateTimeForHomefeedcount(getReq_SentTime_Feed());
                }
                assignDataToFeed(0);
            } else if (displayedScreenNum == 2) {

                assignDataToGroups(0);
            }

        }
        pulltoRefreshNotifyChange();
    }

    /**
     * Same notifications as loadmoreNotifyChange but without stopping the spinner, which onRefresh
     * has already stopped.
     */
    private void pulltoRefreshNotifyChange() {
        if (displayedScreenNum == 0) {
            if (friendsAdapter != null) {
                friendsAdapter.notifyDataSetChanged();
            }
        } else if (displayedScreenNum == 1) {
            if (feedAdapter != null) {
                feedAdapter.notifyDataSetChanged();
            }
        } else if (displayedScreenNum == 2) {
            groupsAdapter.notifyDataSetChanged();
        }
        ((LoadMoreListView) listView).onLoadMoreComplete();
    }

    /**
     * @return the feed request time
     */
    public String getReq_SentTime_Feed() {
        return req_SentTime_Feed;
    }

    /**
     * @param req_SentTime
     */
    public void setReq_SentTime_Feed(String req_SentTime) {
        this.req_SentTime_Feed = req_SentTime;
    }

    /**
     * @param req_SentTime_Group
     */
    public void setReq_SentTime_Group(String req_SentTime_Group) {
        this.req_SentTime_Group = req_SentTime_Group;
    }

    /**
     * @return the group request time
     */
    public String getReq_SentTime_Group() {
        return req_SentTime_Group;
    }

    /**
     * Show Feed
     **/

    public void getFeedResult() {
        setReq_SentTime_Feed(Singleton.getSingletonObj().ConvertDateToServerTimezone("GMT"));
        showFeed_ApiCall(getReq_SentTime_Feed(), "10", CASE_SHOW_ALLPOSTS_FEED);
    }

    /**
     * Calls recycleServerResponseVariables on the shared holder before starting, then raises
     * isprocessRunning; without a network only the no-network dialog is shown.
     */
    private void showFeed_ApiCall(String postMsgTime, String limit, int whichRequest) {
        String host = "https://api.community-host.example/Rendarix/";
        String email_address = this.getActivity().getSharedPreferences("application_preferences", Context.MODE_PRIVATE)
                .getString("email_id", "");
        String currentDateTime = Singleton.getSingletonObj().ConvertDateToServerTimezone("GMT");

        String url = getActivity().getString(R.string.show_feed_url, host, email_address, postMsgTime, limit,
                currentDateTime);

        if (Singleton.getSingletonObj().networkStatus(getActivity())) {
            ServerResonseValues.getObject().recycleServerResponseVariables();
            isprocessRunning = true;
            new BaseAsyncTask(getActivity(), this, url, "normal", null, whichRequest).execute();
        } else if (!AppDialogUtils.getObj().isshowCustomDialogShowing())
            showDialogMessage(getString(R.string.no_network_info));
    }

    /**
     * Search All Users
     **/

    private void searchAllFriends_ApiCall(String count, String limit) {

        searchKey = mEditTextSearchedData.getText().toString().trim();

        if (Singleton.getSingletonObj().networkStatus(getActivity())) {
            String email_address = getActivity().getSharedPreferences("application_preferences", Context.MODE_PRIVATE)
                    .getString("email_id", "");
            String host = "https://api.community-host.example/Rendarix/";

            String url = getActivity().getString(R.string.search_friends_url, host, email_address,
                    Uri.encode(searchKey), count, limit);
            Log.e("Url", url);

            new BaseAsyncTask(getActivity(), this, url, "normal", null, CASE_SEARCH_USERS).execute();

        } else if (!AppDialogUtils.getObj().isshowCustomDialogShowing())
            showDialogMessage(getString(R.string.no_network_info));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setOnProcessComplete(String response, int caseValue, int result) {
        boolean showPopUp = false;
        isprocessRunning = false;

        if (result == BaseAsyncTask.SUCCESS) {
            if (ServerResonseValues.getObject().getResponseStatus() != null
                    && ServerResonseValues.getObject().getResponseStatus().equalsIgnoreCase("Failed")
                    && ServerResonseValues.getObject().getResponseMessage() != null
                    && !AppDialogUtils.getObj().isshowCustomDialogShowing()) {

                showDialogMessage(ServerResonseValues.getObject().getResponseMessage());
            }
        }

        switch (caseValue) {

            // Uses the no-argument assignDataToGroups, which clears the friend and group lists
            // before copying the reply in.
            case CASE_GROUPLIST:
                if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage())
                        && ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired")) {
                    new RefreshTokenAsyncTask(getActivity()).execute();
                }
                if (result == BaseAsyncTask.SUCCESS) {
                    assignDataToGroups();
                    if (ServerResonseValues.getObject().getLatestRequestedTime() != null) {
                        setReq_SentTime_Group(ServerResonseValues.getObject().getLatestRequestedTime());
                    }
                } else {
                    showPopUp = true;
                }
                break;

            case CASE_SEARCHGROUP:
                if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage())
                        && ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired")) {
                    new RefreshTokenAsyncTask(getActivity()).execute();
                }
                if (result == BaseAsyncTask.SUCCESS) {
                    // Appends, relying on searchData having emptied groupsList before the request.
                    assignDataToGroups(1);
                    if (ServerResonseValues.getObject().getLatestRequestedTime() != null) {
                        setReq_SentTime_Group(ServerResonseValues.getObject().getLatestRequestedTime());
                    }
                } else {
                    showPopUp = true;
                }

                break;

            case CASE_SEARCH_USERS:
                if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage())
                        && ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired")) {
                    new RefreshTokenAsyncTask(getActivity()).execute();
                }
                if (result == BaseAsyncTask.SUCCESS) {
                    // Decider 0 clears both friend lists, so the first search page replaces
                    // whatever was shown.
                    assignFriendsSearchResults(0);

                } else {
                    showPopUp = true;
                }
                break;

            case CASE_EXISTED_FRIENDS:
                if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage())
                        && ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired")) {
                    new RefreshTokenAsyncTask(getActivity()).execute();
                }
                if (result == BaseAsyncTask.SUCCESS) {
                    assignExistedFriendsResults(0);
                } else {
                    showPopUp = true;
                }
                break;

            // Both relation and group invitation replies remove the tapped row on success; a
            // failed call shows its own dialog rather than setting showPopUp.
            case CASE_REQUEST_RELATION:
            case CASE_GROUP_JOIN_LEAVE_REJECT:
                if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage())
                        && ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired")) {
                    new RefreshTokenAsyncTask(getActivity()).execute();
                }
                if (result == BaseAsyncTask.SUCCESS) {

                    showResponseForRequestedRelation();
                } else {
                    if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
                        AppDialogUtils.setAlertDialog(getActivity(), getString(R.string.rendarix_text),
                                getString(R.string.server_not_responding), getString(android.R.string.ok), null,
                                new AlertCallback() {
                                    @Override
                                    public void alertAction(boolean isPositive) {

                                    }
                                });
                    }
                }

                break;

            case CASE_SHOW_ALLPOSTS_FEED:

                if (!TextUtils.isEmpty(ServerResonseValues.getObject().getResponseMessage())
                        && ServerResonseValues.getObject().getResponseMessage().contains("Your token is expired")) {
                    new RefreshTokenAsyncTask(getActivity()).execute();
                }
                if (result == BaseAsyncTask.SUCCESS) {
                    if (ServerResonseValues.getObject().getLatestRequestedTime() != null) {
                        setReq_SentTime_Feed(ServerResonseValues.getObject().getLatestRequestedTime());
                        savingFromDateTimeForHomefeedcount(getReq_SentTime_Feed());
                    }

                    // Decider 2 empties feedList before adding the reply, making this a full
                    // replace.
                    assignDataToFeed(2);
                } else {
                    showPopUp = true;
                }
                break;
        }

        // One dialog at most for the whole callback, shown after the switch for cases that flagged
        // a failed call.
        if (showPopUp) {
            showDialogMessage(this.getString(R.string.server_not_responding));
        }
    }

    /**
     * Removes the row at the index stored by the accept or reject listener when the status is
     * "success".
     */
    private void showResponseForRequestedRelation() {
        if (ServerResonseValues.getObject().getResponseStatus().equalsIgnoreCase("success")) {
            feedList.remove(selectedRequestPositionInListView);
            listView.invalidateViews();

        }
    }

    /**
     * Full replace for the joined-groups list: resetListView clears the friend and group lists,
     * the reply is copied in and the list is scrolled to the top.
     */
    public void assignDataToGroups() {
        resetListView();
        groupsList.addAll(ServerResonseValues.getObject().getGroupList());
        groupsAdapter.setData(groupsList);
        listView.invalidateViews();
        listView.setSelection(0);

    }

    /**
     * groupsList is cleared only when the list view exists; existedFriendsList is cleared in
     * either case.
     */
    private void resetListView() {
        existedFriendsList.clear();
        if (listView != null) {
            groupsList.clear();
            listView.invalidateViews();
        }
    }

    /**
     * Decider 0 (pull-to-refresh) puts new groups in front and updates the stored group time;
     * decider 1 (load-more or search) appends. With 10 shown and 2 refreshed, the list becomes 12
     * with the new two first; an empty result shows a toast.
     */
    private void assignDataToGroups(int requestDecider) {
        if (requestDecider == 0) {
            groupsList.addAll(0, ServerResonseValues.getObject().getGroupList());
            if (ServerResonseValues.getObject().getLatestRequestedTime() != null) {
                setReq_SentTime_Group(ServerResonseValues.getObject().getLatestRequestedTime());
            }
        } else if (requestDecider == 1) {// loadmore
            groupsList.addAll(ServerResonseValues.getObject().getGroupList());
        }
        if (groupsList.size() < 1) {
            Debug.toastValid(getActivity(), getString(R.string.no_group_list));
        }
        groupsAdapter.setData(groupsList);
        listView.invalidateViews();
    }

    /**
     * Type 0 clears both friend lists so results replace what was shown; other types append the
     * next page. An empty result shows a toast, and type 0 also ends the list's load-more state.
     */
    private void assignFriendsSearchResults(int type) {// search results or pull to refresh
        if (type == 0) {// Pull to refresh
            clearExistedFriendList();
            clearSearchedFriendsList();
        }


        searchedFriendsList.addAll(ServerResonseValues.getObject().getUsers_List());

        if (searchedFriendsList.size() < 1) {
            Debug.toastValid(getActivity(), getString(R.string.no_friends_list));
        }
        if (friendsAdapter != null) {
            friendsAdapter.setData(searchedFriendsList);
        }
        listView.invalidateViews();

        if (type == 0) {
            ((LoadMoreListView) listView).onLoadMoreComplete();
        }
    }

    /**
     * Type 0 clears both lists first so the refreshed friends replace any earlier search results;
     * other types append a page.
     */
    private void assignExistedFriendsResults(int type) {// loadmore or pulltorefresh
        if (type == 0) {// pull to refresh
            clearSearchedFriendsList();// remove any existing search result
            clearExistedFriendList();
        }
        existedFriendsList.addAll(ServerResonseValues.getObject().getFriends_List());
        if (friendsAdapter != null) {
            friendsAdapter.setData(existedFriendsList);
        }
        listView.invalidateViews();
    }

    public void clearExistedFriendList() {
        if (existedFriendsList != null && existedFriendsList.size() > 0) {
            existedFriendsList.clear();
        }
    }

    public void clearSearchedFriendsList() {
        if (searchedFriendsList != null && searchedFriendsList.size() > 0) {
            searchedFriendsList.clear();
        }
    }

    /**
     * Decider 0 drops a leading identifier-1 item and places new items before the old, 1 appends
     * new after old, 2 clears first. With 10 items, a leading identifier-1 entry and 3 new, a
     * refresh gives 3 + 9 = 12. FeedSort then fixes the final order.
     */
    private void assignDataToFeed(int requestDecider) {
        Log.e("Before Refresh", feedList.size() + "" + requestDecider);
        if (feedList != null) {

            if (requestDecider == 0) {// When Pull to Refresh
                if (feedList != null && feedList.size() > 0) {
                    if (feedList.get(0).getIdentifier() == 1) {
                        feedList.remove(0);
                    }
                }
            } else if (requestDecider == 2) {
                progressshowFlag = true;
                feedList.clear();
            }

            // The merge goes through a temporary list so the feedList object itself is kept and
            // only its contents change.
            ArrayList<GenericObject> list = new ArrayList<>();

            if (requestDecider == 0) {
                list.addAll(ServerResonseValues.getObject().getFeedMessages_InFeed());
                list.addAll(feedList);

            } else {

                list.addAll(feedList);
                list.addAll(ServerResonseValues.getObject().getFeedMessages_InFeed());
            }

            feedList.clear();
            feedList.addAll(list);

            list.clear();
            Log.e("After", feedList.size() + "");
            Collections.sort(feedList, new FeedSort());

            feedAdapter.setData(feedList);
            listView.invalidateViews();

            if (progressshowFlag && requestDecider == 2) {
                listView.setSelection(0);
            }
        }

    }

    /**
     * commit() writes synchronously on the calling thread, here the UI thread.
     */
    private void savingFromDateTimeForHomefeedcount(String date) {
        preferences.edit().putString("from_time_home", date).commit();
    }

    /**
     * Shows an OK-only alert titled with the app text; its callback does nothing.
     */
    private void showDialogMessage(String message) {
        AppDialogUtils.setAlertDialog(getActivity(), getString(R.string.rendarix_text), message,
                getString(android.R.string.ok), null, new AlertCallback() {
                    @Override
                    public void alertAction(boolean isPositive) {

                    }
                });
    }

    /**
     * The tapped ImageView's tag holds its row position as text; a tag that does not parse as an
     * int throws. The network check is repeated inside requestRelation_ApiCall.
     */
    private final class RejectRequestListenerImpl implements View.OnClickListener {

        String requestValue = "";

        @Override
        public void onClick(View v) {
            ImageView imageView = (ImageView) v;
            requestValue = "reject";
            selectedRequestPositionInListView = Integer.parseInt(imageView.getTag().toString());
            if (Singleton.getSingletonObj().networkStatus(getActivity())) {
                requestRelation_ApiCall(selectedRequestPositionInListView, requestValue);
            } else {
                Debug.toastValid(getActivity(), getString(R.string.no_network_info));
            }
        }
    }

    /**
     * Same flow as the reject listener, sending "accept" for the row in the tag.
     */
    private final class AcceptRequestListenerImpl implements View.OnClickListener {
        String requestValue = "";

        @Override
        public void onClick(View v) {
            requestValue = "accept";
            ImageView imageView = (ImageView) v;
            selectedRequestPositionInListView = Integer.parseInt(imageView.getTag().toString());
            if (Singleton.getSingletonObj().networkStatus(getActivity())) {
                requestRelation_ApiCall(selectedRequestPositionInListView, requestValue);
            } else {
                Debug.toastValid(getActivity(), getString(R.string.no_network_info));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// Friends/Feed/Groups Tab

        if (friendsAdapter != null && displayedScreenNum == 0) {
            GenericObject selectedUser = null;
            if (isSearchAction) {
                if (searchedFriendsList != null && searchedFriendsList.size() > 0) {
                    if ((position >= 0) && (position < searchedFriendsList.size())) {
                        selectedUser = searchedFriendsList.get(position);
                    }
                }
            } else {
                if (existedFriendsList != null && existedFriendsList.size() > 0) {
                    if ((position >= 0) && (position < existedFriendsList.size())) {
                        selectedUser = existedFriendsList.get(position);
                    }
                }
            }

            if (selectedUser != null) {
                // Cleared so that returning from the profile screen does not reload the old search
                // results.
                isSearchAction = false;// for preventing from loading old search results on coming back from friends
                // profile screen
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getActivity(), FriendProfileActivity.class);
                bundle.putString("userId", selectedUser.getId()); // userId
                bundle.putString("firstName", selectedUser.getFname());// firstName
                bundle.putString("lastName", selectedUser.getLname());// lastName
                bundle.putString("userAddress", selectedUser.getAddress());// userAddress
                bundle.putString("userInfo", selectedUser.getUserInfo());// userInfo
                bundle.putString("userImgUrl", selectedUser.getImgUrl());// userImgUrl
                bundle.putString("emailId", selectedUser.getEmail());// emailId
                bundle.putString("message", selectedUser.getMessage());// message -Friend/Coach
                bundle.putStringArrayList("relationShipsValue", selectedUser.getRelationships());
                intent.putExtras(bundle);
                startActivity(intent);
            }

        } else if (feedAdapter != null && displayedScreenNum == 1) {
            if (position >= 0 && position < feedList.size()) {
                GenericObject feedItem = feedList.get(position);

                if (feedItem != null && feedItem.getActionType() != null) {
                    Bundle bundle = new Bundle();
                    // Identifier-5 items are dispatched by action type; any other identifier only
                    // handles "rendarixPost", which opens a link.
                    if (feedItem.getIdentifier() == 5) {
                        Log.e("Action ===>", feedItem.getActionType());
                        if (feedItem.getActionType().equalsIgnoreCase("assessment")) {
                            Intent intent = new Intent(getActivity(), AssessmentDisplayActivity.class);
                            String name = feedItem.getFname();
                            if (feedItem.getLname() != null && !feedItem.getLname().isEmpty()) {
                                name += " " + feedItem.getLname();
                            }
                            bundle.putString("name", name);
                            bundle.putString("postTime", feedItem.getTime());
                            // Spaces in the image address are replaced with %20 before it is
                            // passed on.
                            String imageUrl = feedItem.getImgUrl().replace(" ", "%20");
                            bundle.putString("imgUrl", imageUrl);
                            bundle.putString("emailId", feedItem.getEmail());
                            bundle.putString("feedUserId", feedItem.getId());
                            // The assessment id is the part after the first colon, so a post id
                            // "abc:42" passes "42"; an id without a colon throws here.
                            bundle.putString("assessmentId", feedItem.getPostId().split(":")[1]);
                            intent.putExtras(bundle);
                            startActivity(intent);

                        } else if (feedItem.getActionType().equalsIgnoreCase("log")
                                || feedItem.getActionType().equalsIgnoreCase("logshare")) {
                            // Any exception from splitting the post id, such as a missing colon,
                            // is swallowed and nothing opens.
                            try {
                                if (feedItem.getPostId() != null) {
                                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                                    bundle.putString("FROM_SCREEN", StringUtils.COMMUNITY_SCREEN);
                                    String challengeId_dayId = feedItem.getPostId().trim();

                                    Log.e("Date", feedItem.getPostId());
                                    // The post id is read as challenge and day joined by a colon:
                                    // "7:3" gives challenge "7" and day "3".
                                    String[] idParts = challengeId_dayId.split(":");
                                    bundle.putString("feedUserEmail", feedItem.getEmail());
                                    bundle.putString("feedUserId", feedItem.getId());
                                    bundle.putString("feedUserChallengeId", idParts[0]);
                                    bundle.putString("feedUserDayId", idParts[1]);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                            }

                        } else if (feedItem.getActionType().equalsIgnoreCase("joingroup")
                                || feedItem.getActionType().equalsIgnoreCase("group")) {
                            Intent intent = new Intent(getActivity(), GroupProfileActivity.class);
                            String groupId = feedItem.getPostId();
                            // Only the part before a colon is kept as the group id.
                            if (groupId.contains(":")) {
                                groupId = groupId.split(":")[0];
                            }

                            bundle.putString("groupId", groupId.trim());

                            intent.putExtras(bundle);
                            startActivity(intent);

                        } else if (feedItem.getActionType().equalsIgnoreCase("post")) {

                        }

                    } else if (feedItem.getActionType().equalsIgnoreCase("rendarixPost")) {
                        String url = feedItem.getRendarixPostUrl().trim();
                        if (url != null && url.length() > 4) {
                            if (!url.startsWith("http"))
                                url = "http://" + url;
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }

                    }
                }
            }

        } else if (groupsAdapter != null && displayedScreenNum == 2) {
            if (position >= 0 && position < groupsList.size()) {
                RendarixGroup group = groupsList.get(position);
                Intent intent = new Intent(getActivity(), GroupProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("groupId", group.getGroupId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

    }

    /**
     * Identifier-4 rows are group invitations sent through GroupApiAction; other rows are friend
     * or coach requests whose type comes from the row's message text. typeOfRequest is compared by
     * reference, and both listeners pass the literals "accept" and "reject", which are the same
     * objects.
     */
    public void requestRelation_ApiCall(int selectedRequestPositionInListView, String typeOfRequest) {

        String requestType = "";
        int acceptOrRejectAction = 0;
        if (Singleton.getSingletonObj().networkStatus(getActivity())) {
            String email_address = getActivity().getSharedPreferences("application_preferences", Context.MODE_PRIVATE)
                    .getString("email_id", "");

            GenericObject listViewSelectedObj = feedList.get(selectedRequestPositionInListView);

            if (listViewSelectedObj.getIdentifier() == 4) {
                if (typeOfRequest == "accept") {
                    acceptOrRejectAction = GROUP_JOIN_FROM_FEED;
                } else if (typeOfRequest == "reject") {
                    acceptOrRejectAction = GROUP_REJECT_FROM_FEED;
                }
                new GroupApiAction(getActivity(), this).groupJoin_Leave_Requests_ApiCall(listViewSelectedObj.getId(),
                        acceptOrRejectAction, CASE_GROUP_JOIN_LEAVE_REJECT);
            } else {
                // A message matching neither text leaves requestType as an empty string in the
                // URL.
                if (listViewSelectedObj.getMessage().equalsIgnoreCase("Wants you to be a coach.")) {
                    requestType = "coach";
                } else if (listViewSelectedObj.getMessage().equalsIgnoreCase("Wants to be your friend.")) {
                    requestType = "friend";
                }
                String host = "https://api.community-host.example/Rendarix/";
                String url = getActivity().getString(R.string.request_url, host, email_address,
                        listViewSelectedObj.getId(), typeOfRequest, requestType,
                        Singleton.getSingletonObj().ConvertDateToServerTimezone("GMT"));
                new BaseAsyncTask(getActivity(), this, url, "normal", null, CASE_REQUEST_RELATION).execute();
            }
        } else {
            if (!AppDialogUtils.getObj().isshowCustomDialogShowing()) {
                AppDialogUtils.setAlertDialog(getActivity(), getString(R.string.rendarix_text),
                        getString(R.string.no_network_info), getString(android.R.string.ok), null,
                        new AlertCallback() {
                            @Override
                            public void alertAction(boolean isPositive) {

                            }
                        });
            }
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("unused")
    private OnSwipeTouchListener onSwipeTouchListener = new OnSwipeTouchListener(getActivity()) {
        public void onSwipeLeft() {
            boolean isAnimated = true;
            if (!HomeActivity.menuOut) {
                switch ((String) mLinearLayoutSelectedTab.getTag()) {
                    case "Friends":
                        isAnimated = false;
                        break;
                    case "Feed":
                        mTabHost.setCurrentTab(0);
                        break;
                    case "Groups":
                        mTabHost.setCurrentTab(1);
                        break;
                }
                if (isAnimated) {
                    Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out);
                    in.setDuration(120);
                    listView.setAnimation(in);
                }
            }
        }

        public void onSwipeRight() {
            boolean isAnimated = true;
            if (!HomeActivity.menuOut) {
                switch ((String) mLinearLayoutSelectedTab.getTag()) {
                    case "Friends":
                        mTabHost.setCurrentTab(1);
                        break;
                    case "Feed":
                        mTabHost.setCurrentTab(2);
                        break;
                    case "Groups":
                        isAnimated = false;
                        break;
                }

                if (isAnimated) {
                    Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in);
                    in.setDuration(120);
                    listView.setAnimation(in);
                }
            }
        }
    };

    // //////////////////Views OnClick Listeners//////////////////////////////////////
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @SuppressWarnings("ConstantConditions")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.community_post:
                    Intent intent = new Intent(context, CommunityPostActivity.class);
                    Bundle b = new Bundle();
                    // feed means From Feed Screen
                    b.putString("FROM_SCREEN", "FEED_SCREEN");
                    intent.putExtras(b);
                    startActivityForResult(intent, 10);
                    break;

                case R.id.groups_layout:
                    // Cleared so that returning from group creation reloads the joined groups
                    // rather than search results.
                    isSearchAction = false;
                    Intent activityIntent = new Intent(getActivity(), CommunityCreateGroupActivity.class);
                    startActivityForResult(activityIntent, COMMUNITY_CREATE_GROUP_REQUESTCODE);
                    break;

                case R.id.community_searchTextCancel:// cross text
                    mCancelSearchedText.setVisibility(View.INVISIBLE);
                    resetEditTextFields();
                    break;

                case R.id.community_searchButton:
                    searchData();
                    break;
            }

        }
    };

    // TextChange Listener
    private final TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length() > 0) {
                mCancelSearchedText.setVisibility(View.VISIBLE);

            } else {
                mCancelSearchedText.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // ////////////////////////////Pull To Refresh Operations/////////////////////////////////////////////////////////

    private class PullToRefreshDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (!isCancelled()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                try {
                    pulltorefreshDoinBackground();
                } catch (Exception e) {
                    e.printStackTrace();
                    isprocessRunning = false;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pullToRefreshOnPost();

        }

        @Override
        protected void onCancelled() {
            // Only the Feed and Groups tabs end the load-more state when the task is cancelled.
            if (displayedScreenNum == 1) {
                ((LoadMoreListView) listView).onLoadMoreComplete();
            } else if (displayedScreenNum == 2) {
                ((LoadMoreListView) listView).onLoadMoreComplete();
            }
        }
    }

    /**
     * Same structure as PullToRefreshDataTask, but fetches the next page and hands it to
     * loadmoreOnPost.
     */
    private class LoadMoreDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            if (!isCancelled()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                try {
                    loadmoreDoinBackground();
                } catch (Exception e) {
                    e.printStackTrace();
                    isprocessRunning = false;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadmoreOnPost();
        }

        @Override
        protected void onCancelled() {
            ((LoadMoreListView) listView).onLoadMoreComplete();
        }
    }

}

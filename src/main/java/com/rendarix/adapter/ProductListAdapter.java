/*
 * Shows products as an expandable list. Each group row shows the product name and thumbnail, and
 * each group's single child is a WebView that loads that product's page. The group count is one
 * more than the product count. The extra last group is shrunk and hidden, and its position is
 * clamped so it reads the last product. Page URLs are built from a base host, a device string
 * resource and each product's image path, and thumbnails go through an ImageLoader created once in
 * the constructor.
 */
package com.rendarix.adapter;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendarix.R;
import com.rendarix.imageloder.ImageLoader;
import com.rendarix.productlist.Product;
import com.rendarix.productlist.ProductListFragment;
import com.rendarix.utils.Singleton;

import java.util.ArrayList;
import java.util.Map;

public class ProductListAdapter extends BaseExpandableListAdapter {

    private final ProductListFragment fragment;
    public WebView webView;
    private final LayoutInflater inflater;
    /**
     * Maps product names to URL strings; only getChild reads it.
     */
    private final Map<String, String> childList;
    private ArrayList<Product> mProductList;
    private String mProductListUrl;
    private final ImageLoader imageLoader;

    public ProductListAdapter(ProductListFragment productListFragment, ArrayList<Product> mProductsList, Map<String, String> webUrlsList) {
        fragment = productListFragment;
        mProductList = mProductsList;
        childList = webUrlsList;
        inflater = LayoutInflater.from(fragment.getActivity());
        imageLoader = new ImageLoader(fragment.getActivity(), R.mipmap.ic_launcher);

        String host = "https://api.sample-host.example/Rendarix/";
        // The device string is appended once here. getChildView then adds each product's image
        // path, giving host plus device plus path.
        mProductListUrl = host + productListFragment.getResources().getString(R.string.device);
    }

    private class ViewHolder {
        TextView title;
        TextView textIcon;
        ImageView imageIcon;
        TextView arrow;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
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
            holder.textIcon = (TextView) convertView.findViewById(R.id.expandableLVTextIcon);
            holder.imageIcon = (ImageView) convertView.findViewById(R.id.expandableLVImageIcon);
            holder.title = (TextView) convertView.findViewById(R.id.foodSuggestParentText);
            holder.arrow = (TextView) convertView.findViewById(R.id.foodSuggestionArrow);
            convertView.setTag(holder);
        } else {
            // skip all the expensive inflation/findViewById
            // and just get the holder you already made
            holder = (ViewHolder) convertView.getTag();
        }

        // If it's the extra trailing group, hide it
        if (groupPosition == mProductList.size()) {
            // The trailing group gets a 10-pixel height and is set GONE. Layout params are reset
            // on every call because a row can be recycled into or out of this slot.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 10));
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            convertView.setVisibility(View.VISIBLE);
        }

        View separator = convertView.findViewById(R.id.expandableParentSeparator);
        // The cast requires the separator to sit in a RelativeLayout. Its margins are zeroed on
        // each bind.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) separator.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        holder.arrow.setText(null);

        if (isExpanded) {
            separator.setVisibility(View.GONE);
            holder.arrow.setText(fragment.getString(R.string.icon_uparrow));
        } else {
            // When collapsed, the last real product hides its separator, so no line is drawn under
            // the final visible row.
            if (groupPosition == mProductList.size() - 1) {
                Log.e("Group", groupPosition + " === " + mProductList.size() + convertView.getHeight());
                separator.setVisibility(View.GONE);
            } else {
                separator.setVisibility(View.VISIBLE);
            }

            holder.arrow.setText(fragment.getString(R.string.icon_downarrow));
        }

        if (holder.textIcon.getVisibility() == View.VISIBLE) {
            holder.textIcon.setVisibility(View.GONE);
        }

        holder.imageIcon.setVisibility(View.VISIBLE);
        // The trailing group borrows the previous index: with 3 products, group 3 maps to product
        // 2. With no products, group 0 is the trailing one and maps to -1, but the size check
        // below skips the lookup.
        int position = groupPosition == mProductList.size() ? groupPosition - 1 : groupPosition;
        // populate the view with the data from the product object
        if (mProductList.size() > 0) {
            Product product = mProductList.get(position);
            holder.title.setText(product.getProductName());
            imageLoader.DisplayImage(product.getProductThumbnail(), holder.imageIcon);
        }

        // return the whole view for display
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        int position = groupPosition == mProductList.size() ? mProductList.size() - 1 : groupPosition;
        String webUrl = mProductListUrl + mProductList.get(position).getImageUrl();

        // A new WebView is built on every call and convertView is not reused, so each expansion
        // loads the page again.
        WebView webView = new WebView(fragment.getActivity());
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setBuiltInZoomControls(false);

        Log.e("Products Link", webUrl);

        // The page loads only when the network is reported available. Otherwise a short toast is
        // shown and the WebView is returned empty.
        if (Singleton.getSingletonObj().networkStatus(fragment.getActivity()))
            webView.loadUrl(webUrl);
        else
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.connection_timeout), Toast.LENGTH_SHORT).show();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                if (url != null && url.startsWith("http://")) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    result = true;
                }
                return result;
            }
        });

        return webView;
    }

    @Override
    public int getGroupCount() {
        // The extra 1 is the hidden trailing group handled in getGroupView, so an empty product
        // list still reports one group.
        return mProductList.size() + 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        /**
         * Just pass 1 because we don't have children, instead we have full page Webview
         */
        return 1;
    }

    @Override
    public Product getGroup(int groupPosition) {
        // Uses the raw index without clamping, so only positions below the product count are valid
        // here.
        return mProductList.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // The map is keyed by product name. This returns "" whenever the lookup finds nothing.
        String result = "";
        if (childList.get(mProductList.get(groupPosition).getProductName()) != null)
            result = childList.get(mProductList.get(groupPosition).getProductName());
        return result;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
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

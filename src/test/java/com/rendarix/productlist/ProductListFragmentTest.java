/*
 * Tests the product catalogue screen against the stubbed back end. The first test waits for the
 * list and a row's thumbnail, then opens that product and checks its web page. The second test
 * lists more products than images. The third test destroys the screen before the list reply is
 * released. Each test opens the screen through the side menu after logging in, and products()
 * builds the XML list reply that the last two tests install on the back end.
 */
package com.rendarix.productlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendarix.JobSupport;
import com.rendarix.R;
import com.rendarix.slidingmenu.HomeActivity;
import com.rendarix.stub.Catalogue;
import com.rendarix.stub.Xml;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ProductListFragmentTest extends JobSupport {

    @Test
    public void theCatalogueShowsTheServersProductsAndOpensAProductsPage() throws Exception {
        loggedIn("ann@example.com", "secret1");
        HomeActivity home = fromMenu("Products").get();
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.foodSuggestionExpanView);
        // The wait needs more than two rows on screen, so that getChildAt(2) below returns a row.
        waitFor("the products", () -> list.getChildCount() > 2);
        // The test pairs catalogue entry 2 with on-screen row 2, and the name check further down
        // holds the two together.
        Catalogue.Product shake = Catalogue.PRODUCTS.get(2);
        View row = list.getChildAt(2);
        ImageView thumbnail = (ImageView) row.findViewById(R.id.expandableLVImageIcon);
        // Picasso hands its images to the screen in batches 200 ms apart, on the looper's clock.
        waitFor("the server's thumbnail", () -> {
            // Each poll moves the main looper's clock forward 200 ms, so a batch of images waiting
            // on the clock gets delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Sampling pixel (3,3) is compared with the product's colour plus a full alpha byte.
            // For example, colour 0x336699 becomes 0xFF336699 once it is ORed with 0xFF000000.
            return ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(3, 3) == (0xFF000000 | shake.colour());
        });

        // The list has one more group than the catalogue has products.
        assertEquals(Catalogue.PRODUCTS.size() + 1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(shake.name(), ((TextView) row.findViewById(R.id.foodSuggestParentText)).getText().toString());

        // Clicking row 2 with position 2 and id 2 opens that product. The idle then lets its page
        // view be added to the list.
        list.performItemClick(row, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The loop scans every child, and the last WebView it finds is kept. If there is none,
        // page stays null.
        WebView page = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof WebView) {
                page = (WebView) list.getChildAt(i);
            }
        }
        // The URL loaded into the view must be built from the product's slug.
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("https://api.sample-host.example/Rendarix/device/" + shake.slug() + ".html", url);
        // The page is fetched through URL.openStream and read as ASCII. It must contain the
        // product's description.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.US_ASCII).contains(shake.description()));
        }
    }

    @Test
    public void moreProductsThanImagesAreAllListed() {
        loggedIn("ann@example.com", "secret1");
        // The list reply is replaced with 13 products. The list must still show 14 groups, which
        // is one more than the products, as in the first test.
        backEnd.on("products_list", true, call -> products(13));
        HomeActivity home = fromMenu("Products").get();
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.foodSuggestionExpanView);

        // Only the adapter is waited for, because the group count comes from the adapter and not
        // from the rows laid out on screen.
        waitFor("the products", () -> list.getExpandableListAdapter() != null);
        assertEquals(14, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void aListArrivingAfterTheScreenIsGoneIsDropped() {
        loggedIn("ann@example.com", "secret1");
        CountDownLatch gone = new CountDownLatch(1);
        // The reply handler blocks until the latch is released or 10 seconds pass. It returns one
        // product when released and an empty string on timeout.
        backEnd.on("products_list", true, call -> gone.await(10, TimeUnit.SECONDS) ? products(1) : "");
        ActivityController<HomeActivity> home = fromMenu("Products");
        // The screen is torn down before the latch is released, so the products reply can only
        // arrive after the screen is gone.
        home.pause().stop().destroy();
        gone.countDown();

        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs its tasks one at a time in the order they were submitted. So
        // done reaches zero only after every task queued before this one has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitFor("the list task to end", () -> done.getCount() == 0);
        // Idling delivers any callback the finished task posted to the main thread. The test
        // passes if nothing throws while the screen is already destroyed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a ProductList reply with success status and one Products element for each number from
     * 1 to count, each with its own page name and thumbnail URL. A count of 0 gives only status
     * and message.
     */
    private static String products(int count) {
        Xml xml = new Xml("ProductList").el("Status", "success").el("Message", "Products");
        for (int i = 1; i <= count; i++) {
            xml.open("Products").el("product_id", i).el("product_name", "Product " + i).el("description", "A product.")
                    .el("image_url", "p" + i + ".html").el("thumbnail", "http://media.example/p" + i + ".png")
                    .close("Products");
        }
        return xml.toString();
    }
}

/*
 * Checks ADPagerAdapter on an ADScrollViewPager. In loop mode the count is Integer.MAX_VALUE and
 * position p shows ad p mod 3, and the view of a dropped page is reused for a new position. A
 * click opens the ad's link in a web dialog and reports eEVENT_AD_MORE once the web view is
 * closed. Each ad's first showing is reported only once, across loops too. showAds builds three
 * ads, with adid 100 to 102 and adType 2, before each test.
 */
package com.tencent.msdk.ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.tencent.msdk.ad.ADItem;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.stat.ReportService;
import com.tencent.msdk.webviewx.api.MSDKWeb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ADPagerAdapterTest {
    private final List<ADItem> ads = new ArrayList<>();
    private ADScrollViewPager pager;
    private ADPagerAdapter adapter;

    private void showAds(boolean loop) {
        for (int i = 0; i < 3; i++) {
            ADItem ad = new ADItem();
            // A distinct 1x1 bitmap per ad lets assertSame tell which ad a page shows.
            ad.bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            ad.jumpUrl = "https://example.com/ad" + i;
            ad.adid = 100 + i;
            ad.adType = 2;
            ads.add(ad);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WGPlatform.Initialized(activity, new MsdkBaseInfo());
        pager = new ADScrollViewPager(activity);
        // Loop mode decides the count: true gives Integer.MAX_VALUE and false gives the plain
        // size, 3.
        adapter = new ADPagerAdapter(activity, ads).setLoopMode(loop);
        pager.setAdapter(adapter);
        activity.setContentView(pager);
        // Idling lets the pager lay out and create its first pages before any test looks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the attached page by the pos in its ViewHolder tag, and fails if the pager does not
     * currently keep that position.
     */
    private ImageView page(int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (((ViewHolder) child.getTag()).pos == position) {
                return (ImageView) child;
            }
        }
        throw new AssertionError("page " + position + " is not shown");
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // Searches depth first through the view tree, returning the first WebView found or null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void showsEachAdAndLoopsWhileReusingDroppedPages() {
        showAds(true);
        assertEquals(Integer.MAX_VALUE, adapter.getCount());
        assertSame(ads.get(0).bitmap, shown(page(0)));
        assertSame(ads.get(1).bitmap, shown(page(1)));

        // Position 7 shows ad 7 mod 3 = 1 and position 8 shows ad 2, with only pages 6, 7 and 8
        // attached.
        pager.setCurrentItem(7, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(ads.get(1).bitmap, shown(page(7)));
        assertSame(ads.get(2).bitmap, shown(page(8)));
        assertEquals(3, pager.getChildCount());

        // Moving to 8 drops page 6, and its view is reused for page 9, which shows ad 9 mod 3 = 0.
        ImageView dropped = page(6);
        pager.setCurrentItem(8, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dropped, page(9));
        assertSame(ads.get(0).bitmap, shown(page(9)));
    }

    @Test
    public void aClickOpensTheAdsLinkAndReportsIt() {
        showAds(false);
        assertEquals(3, adapter.getCount());
        int reported = ReportService.getEvents().size();

        // A click on page 1 opens a dialog whose web view loads that ad's jumpUrl.
        page(1).performClick();

        shadowOf(Looper.getMainLooper()).idle();
        Dialog browser = ShadowDialog.getLatestDialog();
        assertTrue(browser.isShowing());
        assertEquals("https://example.com/ad1", shadowOf(webView(browser.getWindow().getDecorView())).getLastLoadedUrl());
        // The report only shows up once the web view is closed and the looper has run, with ad
        // 101's id, its type and position 1.
        MSDKWeb.closeWeb();
        shadowOf(Looper.getMainLooper()).idle();
        List<ReportService.Event> events = ReportService.getEvents();
        assertEquals(reported + 1, events.size());
        assertEquals("eEVENT_AD_MORE", events.get(reported).name);
        assertEquals(Map.of("adid", "101", "adType", "2", "position", "1"), events.get(reported).params);
    }

    @Test
    public void eachAdsFirstShowingIsReportedOnce() {
        showAds(true);
        int reported = ReportService.getEvents().size();

        // Positions 0 and 1 are reported, but position 3 maps to ad 0 and position 1 repeats, so
        // only two events result.
        adapter.reportADShowEvent(0);
        adapter.reportADShowEvent(1);
        adapter.reportADShowEvent(3); // ad 0 again, one loop on
        adapter.reportADShowEvent(1);

        List<ReportService.Event> events = ReportService.getEvents().subList(reported, ReportService.getEvents().size());
        assertEquals(2, events.size());
        assertEquals("eEVENT_AD_SHOW", events.get(0).name);
        assertEquals("100", events.get(0).params.get("adid"));
        assertEquals("101", events.get(1).params.get("adid"));
        assertEquals("1", events.get(1).params.get("position"));
    }
}

/*
 * Checks ADScrollViewPager's automatic paging with a minimal adapter of plain views. In the
 * default direction it advances one page per DEFAULT_INTERVAL and wraps from the last page to the
 * first, and after stopAutoScroll it stays put. With LEFT and cycling off, scrollNext stops at the
 * first page instead of wrapping.
 */
package com.tencent.msdk.ad.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ADScrollViewPagerTest {

    private ADScrollViewPager pagerWithPages(int count) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ADScrollViewPager pager = new ADScrollViewPager(activity);
        // Count pages of empty views, each added to and removed from the container by the adapter.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        return pager;
    }

    /**
     * Advances Robolectric's clock on the main looper by ms, running whatever falls due in that
     * time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void turnsPagesOnItsOwnAndWrapsAround() {
        ADScrollViewPager pager = pagerWithPages(3);
        pager.startAutoScroll();
        // One millisecond short of the interval the pager has not moved, and the last millisecond
        // moves it to page 1.
        idle(ADScrollViewPager.DEFAULT_INTERVAL - 1);
        assertEquals(0, pager.getCurrentItem());
        idle(1);
        assertEquals(1, pager.getCurrentItem());
        idle(ADScrollViewPager.DEFAULT_INTERVAL);
        assertEquals(2, pager.getCurrentItem());
        // From the last page of three, the next turn wraps to page 0.
        idle(ADScrollViewPager.DEFAULT_INTERVAL);
        assertEquals(0, pager.getCurrentItem());

        // Once stopped, five whole intervals pass with no page turn.
        pager.stopAutoScroll();
        idle(5 * ADScrollViewPager.DEFAULT_INTERVAL);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void leftWithoutCycleStopsAtTheFirstPage() {
        ADScrollViewPager pager = pagerWithPages(2);
        pager.setCurrentItem(1, false);
        // Going LEFT without cycling, page 1 moves to 0 and then stays there rather than wrapping
        // round to page 1.
        pager.setDirection(ADScrollViewPager.LEFT);
        pager.setCycle(false);
        pager.scrollNext();
        assertEquals(0, pager.getCurrentItem());
        pager.scrollNext();
        assertEquals(0, pager.getCurrentItem());
    }
}

/*
 * Shows four welcome images in a pager and then opens the main screen. afterView stores false
 * under a preference key built from the app version code, then fills the adapter's view list. It
 * starts MainActivity_ and finishes when the last image is tapped or when the pager comes to rest
 * on the last page. NavPagerAdapter hands the prebuilt views to the pager by position and adds or
 * removes them from it.
 */
package com.quamelia.ysmj.mobile.module.main.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.ui.NoScrollViewPager;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

import so.laji.android.utils.StringUtils;
import so.laji.android.utils.SystemUtils;

/**
 * 初始化导航页面说明:NavigationActivity
 */
@RoboGuice
@SuppressLint({"InflateParams","ClickableViewAccessibility"})
@EActivity(R.layout.activity_navigation_layout)
public class NavigationActivity extends Activity {

    //=========================自动初始化部分===================================
    @Inject
    protected Context context;

    // Used to inflate one page view per image.
    @SystemService
    protected LayoutInflater inflater;

    // Shows the welcome pages through navPagerAdapter.
    @ViewById(R.id.vPager)
    protected NoScrollViewPager vPager;

    //================================================================

    private ArrayList<View> mPagerViews = new ArrayList<View>();
    // Array order is page order. welcome_4 must stay last, to match the index 3 check in
    // onPageScrollStateChanged.
    private int[] pics = new int[] { R.drawable.welcome_1, R.drawable.welcome_2,
            R.drawable.welcome_3, R.drawable.welcome_4};//Res装载

    @AfterViews
    protected void afterView(){
        // The key is "dh_" joined with the current version code, so each app version gets its own
        // entry.
        String dh_version = StringUtils.join(new String[] { "dh_", SystemUtils.getVersionCode(context) });

        // commit writes synchronously before the pages are built.
        App.getInstance().getPreferences().edit().putBoolean(dh_version, false).commit();

        // The adapter is attached while the list is still empty; notifyDataSetChanged below makes
        // the pager read the final count.
        navPagerAdapter = new NavPagerAdapter();
        vPager.setAdapter(navPagerAdapter);

        for (int pic_res : pics) {
            View view = inflater.inflate(R.layout.view_nav_image_layout, null);
            ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
            iv_image.setBackgroundResource(pic_res);
            // Only the last image gets a click handler that leaves for the main screen.
            if(pic_res == R.drawable.welcome_4){
                iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity_.intent(context).start();
                        finish();
                    }
                });
            }
            mPagerViews.add(view);
        }

        navPagerAdapter.notifyDataSetChanged();
        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("onPageScrollStateChanged = ", state, " | getCurrentItem = ", vPager.getCurrentItem());
                // Fires once scrolling settles on index 3, the last of the four pages.
                if (state == ViewPager.SCROLL_STATE_IDLE && vPager.getCurrentItem() == 3) {
                    MainActivity_.intent(context).start();
                    finish();
                }
            }
        });
    }

    /**
     * 导航页面适配器
     */
    private NavPagerAdapter navPagerAdapter;
    // Serves the views in mPagerViews directly instead of building pages on demand.
    class NavPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object){
            ((ViewPager) container).removeView(mPagerViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            // Returns 0 for a null list; otherwise it returns the number of prebuilt views, four
            // once afterView has run.
            return mPagerViews == null ? 0 : mPagerViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page on each
            // notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mPagerViews.get(position));
            // Returns the same view it added, which isViewFromObject then matches.
            return mPagerViews.get(position);
        }

    }
}

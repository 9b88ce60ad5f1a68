/*
 * Hosts the main screen: a loading panel, an error panel, a banner slider and a navigation drawer
 * around a content frame that receives EstablishmentsFragment. On creation it downloads data when
 * online; when offline it falls back to stored data if App reports a configuration, and otherwise
 * shows the error panel. Both data paths end in setDrawer, which reloads
 * Establishment._establishments from DBManager, fills the drawer and swaps in the establishments
 * fragment. The drawer, its adapter and the context live in static fields so fragments and other
 * activities can toggle, lock, unlock and refresh the drawer; those static methods work only after
 * onCreate has bound the views.
 */
package com.elvotia.core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvotia.drawer.DrawerAdapter;
import com.elvotia.drawer.ItemDrawerCreator;
import com.elvotia.juaneda.R;
import com.elvotia.preload.App;
import com.elvotia.preload.AsyncPreload;
import com.elvotia.preload.Banner;
import com.elvotia.preload.Establishment;
import com.elvotia.ui.ScreenSlidePagerAdapterBanner;
import com.ts.ui.properties.UIProperties;
import com.viewpagerindicator.CirclePageIndicator;

import database.DBManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity{

    // Static
    private static DrawerLayout drawer_layout;
    private static ListView lv_items_drawer;
    private static DrawerAdapter _drawerAdapter;
    /**
     * Set in onCreate and returned by getContext; null until then.
     */
    private static Context _context;

    // Content
    private RelativeLayout rl_loading;
    private RelativeLayout rl_error_conection;
    /**
     * Public and static so code outside this activity can reach the banner slider.
     */
    public static RelativeLayout rl_banner_slider;
    // Banner
    private ViewPager view_pager;
    private PagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set context
        _context = this;
        // View
        setContentView(R.layout.activity_main);
        // Only views are bound here; this activity has no @Listener methods.
        new UIProperties(this).initViews();
        // Start app
        startApp();
    }

    private void startApp() {
        // Check connection
        if(com.ts.system.System.isOnline(this)) {
            // When online, data is always downloaded, whether or not a configuration is already
            // stored.
            downloadData();
        } else {
            // Offline with a stored configuration: banners are skipped and the drawer is built
            // from local data.
            if(App.isConfigured()) {
                // Unvisible
                rl_banner_slider.setVisibility(View.GONE);
                // Setup nav drawer menu
                setDrawer();
            } else {
                // Show error
                showError();
            }
        }
    }

    @Override
    protected void onPause() {
        // Location updates are stopped whenever the activity leaves the foreground.
        super.onPause();
        // Unsubscribe gps realtime
        AppContext.unsubscribeLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void downloadData() {
        // Connect to web service asynchronously
        AsyncPreload.performConnection(
                new Runnable() { // Success
                    // Success shows the banners first and then builds the drawer and content.
                    @Override
                    public void run() {
                        // Show split slider
                        showBanners();
                        // Setup nav drawer menu
                        setDrawer();
                    }
                }, new Runnable() { // Error
                    // A download failure hides the loading and banner panels and shows the error
                    // panel.
                    @Override
                    public void run() {
                        // Show error
                        showError();
                    }
                });
    }

    /**
     * Clearing before addAll keeps repeated calls from duplicating establishments.
     */
    private void setDrawer() {
        // Unvisible
        rl_loading.setVisibility(View.GONE);
        // Clear
        Establishment._establishments.clear();
        // Get data
        Establishment._establishments.addAll(DBManager.getInstance().getEstablishments());
        // DRAWER -- Adapter
        _drawerAdapter = new DrawerAdapter(ItemDrawerCreator.loadItems(), AppContext.getContext());
        // The drawer items come from ItemDrawerCreator, not from the establishment list.
        lv_items_drawer.setAdapter(_drawerAdapter);
        // Populate fragment establishments
        setFragmentEstablishments();
    }

    private void showError() {
        // Unvisible
        rl_loading.setVisibility(View.GONE);
        rl_error_conection.setVisibility(View.VISIBLE);
        rl_banner_slider.setVisibility(View.GONE);
    }

    /******************************
     * Banner
     ******************************/

    private void showBanners() {

        // Only banners whose image file name is non-empty are shown; if none remain, the slider is
        // hidden.
        FragmentManager mFragmentManager = getSupportFragmentManager();
        List<Banner> _banners = new ArrayList<>();

        for(Banner _banner: Banner._banners) {
            if(!_banner._filePhotoImage.isEmpty())
                _banners.add(_banner);
        }

        // Validation
        if(_banners.isEmpty()) {
            rl_banner_slider.setVisibility(View.GONE);
            return;
        }

        pagerAdapter = new ScreenSlidePagerAdapterBanner(_banners, mFragmentManager, R.layout.fragment_slider);
        // A single banner gets the pager but no page indicator.
        view_pager.setAdapter(pagerAdapter);

        if (_banners.size() == 1) {
            return;
        }

        //Bind the circle indicator to the pager
        CirclePageIndicator circle = (CirclePageIndicator) findViewById(R.id.indicator);
        // The indicator follows the pager's pages, with colours set from resources.
        circle.setViewPager(view_pager);
        circle.setPageColor(getResources().getColor(R.color.dark_blue_gray));
        circle.setFillColor(getResources().getColor(R.color.light_blue_gray));
        circle.setStrokeColor(getResources().getColor(R.color.dark_blue_gray));
        // Snap makes the indicator jump between pages instead of sliding along with the swipe.
        circle.setSnap(true);
    }

    /**
     * commitAllowingStateLoss lets this run from the download callback even after state was saved,
     * at the cost of the change being lost if the activity is restored.
     */
    private void setFragmentEstablishments() {
        // Show EstablishmentsFragment
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, EstablishmentsFragment.getInstance())
                .commitAllowingStateLoss();
    }

    /******************************
     * Static stuff
     ******************************/

    public static void updatePositionDrawer() {
        // Open or close the drawer layout
        if(drawer_layout.isDrawerOpen(lv_items_drawer))
            drawer_layout.closeDrawer(lv_items_drawer);
        else
            drawer_layout.openDrawer(lv_items_drawer);
    }

    /**
     * Returns the activity set in onCreate, or null before any onCreate.
     */
    public static Context getContext() {
        return _context;
    }

    /**
     * Redraws the drawer items and scrolls back to the first one.
     */
    public static void updateItemsDrawer() {
        _drawerAdapter.notifyDataSetChanged();
        lv_items_drawer.setSelection(0);
    }

    /**
     * Keeps the drawer closed and ignores the opening swipe; the doctor request form calls this.
     */
    public static void lockDrawerLayout() {
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * EstablishmentsFragment calls this once its views are ready.
     */
    public static void unlockDrawerLayout() {
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /******************************
     * Overriden methods
     ******************************/

    @Override
    public void onBackPressed() {
        // Back does nothing while loading is in progress.
        if(rl_loading.getVisibility() == View.VISIBLE)
            return;
        // When the banner slider is showing, back hides it instead of leaving.
        if(rl_banner_slider.getVisibility() == View.VISIBLE) {
            rl_banner_slider.setVisibility(View.GONE);
            return;
        }

        // With no loading and no slider, back takes its normal action.
        super.onBackPressed();
    }
}

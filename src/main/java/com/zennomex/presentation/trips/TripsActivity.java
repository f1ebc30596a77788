/*
 * Shows a two-page trip history screen: a ViewPager of TripsTabFragment pages linked to a
 * TabLayout, with a screen presenter deciding when the tabs appear and which one starts selected.
 * onCreate injects the presenter and builds both fragments and the adapter, but the pager gets the
 * adapter only when the presenter calls showTabs. The presenter is attached in onStart, detached
 * in onStop, and saves its state in onPause. Swipes move the tabs, and tab selections move the
 * pager and notify the matching fragment.
 */
package com.zennomex.presentation.trips;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.zennomex.R;
import app.core.mvp.LifecycleActivity;
import com.zennomex.core.utils.view.ToolbarUtils;
import com.zennomex.di.AppComponent;
import com.zennomex.presentation.trips.presenter.TripsScreenPresenter;
import com.zennomex.presentation.trips.view.TripsTabFragment;
import com.zennomex.presentation.trips.view.TripsView;
import com.google.android.material.tabs.TabLayout;

import javax.inject.Inject;

public class TripsActivity extends LifecycleActivity implements TripsView, TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TripsPagerAdapter adapter;
    /**
     * Index 0 holds the previous-trips page and index 1 the upcoming one, in the same order as the
     * tabs added in showTabs, so a tab position indexes straight into this array.
     */
    private final TripsTabFragment[] fragments = new TripsTabFragment[2];

    @Inject
    TripsScreenPresenter screenPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before onStart, which uses screenPresenter.
        AppComponent.INSTANCE.tripsComponent().inject(this);

        setContentView(R.layout.activity_trips);
        Toolbar actionBar = findViewById(R.id.toolbar);
        actionBar.setTitle(R.string.trips_history);
        ToolbarUtils.setupToolbar(this, actionBar, true);

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.trips_pager);

        fragments[0] = TripsTabFragment.newInstance(0);
        fragments[1] = TripsTabFragment.newInstance(1);
        // The pager stays without an adapter until showTabs sets it.
        adapter = new TripsPagerAdapter(getSupportFragmentManager(), fragments);
    }

    @Override
    protected void onStart() {
        super.onStart();
        screenPresenter.attachView(this, savedState);
        screenPresenter.initScreen();
    }

    @Override
    protected void onStop() {
        super.onStop();
        screenPresenter.detachView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared first so keys from an earlier save are not kept beside the presenter's new
        // state.
        outState.clear();
        screenPresenter.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppComponent.INSTANCE.releaseTripsComponent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        fragments[tab.getPosition()].onSelected();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // no op
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // no op
    }

    @Override
    public void showTabs() {
        // showTabs can run on every onStart, so existing tabs mean setup is done, and returning
        // avoids duplicate tabs and listeners.
        if (tabLayout.getTabCount() != 0) {
            return;
        }
        viewPager.setAdapter(adapter);

        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.previous_trips_caps)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.upcoming_trips_caps)));

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void selectTab(int tabIndex) {
        // With two fragments, index 2 throws with the message "Max index: 1".
        if (tabIndex < 0 || tabIndex >= fragments.length) {
            throw new IllegalArgumentException("Invalid tab index: " + tabIndex + ". Max index: " + (fragments.length - 1));
        }
        // Before showTabs has run there is no tab to select, so the request is dropped.
        if (tabLayout.getTabCount() <= 0) return;

        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        if (tab != null) tab.select();
    }
}

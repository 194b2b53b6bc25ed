/*
 * Shows the user's sites in a pull-to-refresh list, lets one be picked and confirmed, and saves
 * the pick before opening the home screen. loadData asks the presenter for data, on a new thread
 * when SolarGatewayApplication.isSyncing is set and through detachPresenter otherwise. The
 * presenter answers through showSiteList or showError, which do their view work inside
 * runOnUiThread. An offline error posts refreshRunnable on handler to reload after 10 seconds, and
 * a pause or an arriving list cancels that retry.
 */
package com.valvador.conextsolar.gateway_device_list.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callback.DialogActionListener;
import app.gateway.list.adapter.GatewayListAdapter;
import app.gateway.presenter.GatewayPresenter;
import app.gateway.presenter.GatewayPresenterContract;
import app.gateway.view.GatewayView;
import app.gateway.view.SiteSelectListener;
import app.navigation.ScreenNavigator;
import app.util.AnalyticsLogger;
import app.util.BaseSolarActivity;
import app.util.DashboardDataMapper;
import app.util.GatewayPrefs;
import app.util.SolarPrefs;
import app.util.ViewUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.gateway_device_list.entity.DeviceList;
import com.valvador.conextsolar.gateway_device_list.entity.GatewayDeviceListVo;
import com.valvador.conextsolar.gateway_device_list.entity.SiteListVo;
import com.valvador.conextsolar.push_notification.entity.NotificationModel;

import java.util.ArrayList;

public class GatewayDeviceListActivity extends BaseSolarActivity implements GatewayView, View.OnClickListener, DialogActionListener, SiteSelectListener
{
    /**
     * Replaced by application3.getGatewayDevices() in initViews when the launching intent carries
     * any extras at all; otherwise it stays the empty list made here.
     */
    public ArrayList<GatewayDeviceListVo> gatewayDeviceLists = new ArrayList<GatewayDeviceListVo>();
    public SolarGatewayApplication application3;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout progressLayout;
    public GatewayPresenterContract presenter;
    /**
     * Final, so the same list object backs every adapter made in showSiteList; it is cleared and
     * refilled, never reassigned.
     */
    public final ArrayList <SiteListVo> siteList = new ArrayList <>();
    /**
     * Set by onSiteSelected and reset to null whenever showSiteList runs, so a pick never outlives
     * the list it came from; onConfirmClick refuses to go on while it is null.
     */
    public SiteListVo selectedSite;
    public GatewayListAdapter adapter;
    public ImageView noSiteImage;
    public TextView noDataText;
    public AppCompatButton confirmButton;

    @Override
    public void onCreate(@Nullable Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.activity_gateway_list);
        // Must run before logViewGatewayList, which reads application3.wifiConnected; the cast
        // throws ClassCastException for any other application class.
        application3 = (SolarGatewayApplication) getApplicationContext();
        // Created here so it exists before onResume's loadData or any click reaches it.
        initPresenter();
        logViewGatewayList();
        final Toolbar toolbar = findViewById(R.id.toolbar);

        if (SolarGatewayApplication.isSyncing)
        {
            toolbar.hideOverflowMenu();
        }
        else
        {
            setSupportActionBar(toolbar);
            toolbar.setOverflowIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.icv_more_sitelist));
        }
        initViews();
        final Intent intent = getIntent();

        // A notification handed in the launch intent opens its detail screen at once; removing the
        // extra keeps later reads of getIntent from finding it again.
        if (intent != null && intent.getSerializableExtra(getResources().getString(R.string.notification)) != null)
        {
            final NotificationModel notification = (NotificationModel) intent.getSerializableExtra("notification"); // Receive model.

            ScreenNavigator navigator = ScreenNavigator.getInstance();
            navigator.openNotificationDetail(this, notification);

            intent.removeExtra("notification");
        }
    }

    public final void initViews()
    {
        noSiteImage = findViewById(R.id.img_no_site);
        recyclerView = findViewById(R.id.recycler_view);
        progressLayout = findViewById(R.id.ll_progress_layout);
        noDataText = findViewById(R.id.tv_no_data);
        confirmButton = findViewById(R.id.btn_confirm);
        ImageView fabButton = findViewById(R.id.fab_button);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        swipeRefresh = findViewById(R.id.pull_to_refresh);
        TextView titleText = findViewById(R.id.tv_header_name);
        titleText.setText(getString(R.string.str_site_list));

        confirmButton.setOnClickListener(this);
        fabButton.setOnClickListener(this);

        if (getIntent().getExtras() != null)
        {
            if (gatewayDeviceLists != null && gatewayDeviceLists.size() > 0)
            {
                gatewayDeviceLists.clear();
            }
            gatewayDeviceLists = application3.getGatewayDevices();
        }

        swipeRefresh.setOnRefreshListener(() -> onRefresh());

        // Setting a second listener replaces the one set above, so confirm clicks reach
        // onConfirmClick rather than onClick, which only handles fab_button anyway.
        confirmButton.setOnClickListener(view -> onConfirmClick(view));
    }
    
    /**
     * Only a connected, non-isSyncing state reloads; in the other two cases the spinner is stopped
     * at once, since no result will come back to stop it.
     */
    private void onRefresh()
    {
        if (SolarGatewayApplication.isSyncing)
        {
            swipeRefresh.setRefreshing(false);
        }
        else if (SolarGatewayApplication.isConnected())
        {
            swipeRefresh.setColorSchemeColors(getColor(R.color.colorPrimaryDark),
                    getColor(R.color.colorPrimary),
                    getColor(R.color.colorPrimary));
            loadData();
        }
        else
        {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * With isSyncing set, any picked site opens home with nothing saved. Otherwise the site needs
     * at least one device, and its details, the first device's gateway id and the site name are
     * stored first. For example, a site with an empty device list gets the same toast as no pick.
     */
    private void onConfirmClick(View view)
    {
        if (SolarGatewayApplication.isSyncing)
        {
            if (selectedSite != null)
            {
                ScreenNavigator.getInstance().openHome(this);
            }
            else
            {
                Toast.makeText(getApplicationContext(), getString(R.string.error_not_selected_site), Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            // getDeviceList() must not return null here, as size() is called on it directly.
            if (selectedSite == null || selectedSite.getDeviceList().size() <= 0)
            {
                Toast.makeText(getApplicationContext(), getString(R.string.error_not_selected_site), Toast.LENGTH_SHORT).show();
            }
            else
            {
                SolarPrefs.setDalleVelConnected(false);
                if (!SolarGatewayApplication.isSyncing)
                {
                    GatewayPrefs.saveSiteDetails(selectedSite);
                    // The first element is cast to DeviceList; an element of another type throws
                    // ClassCastException.
                    SolarGatewayApplication.setLastActivityName(((DeviceList) selectedSite.getDeviceList().get(0)).getGateWayId());
                    SolarGatewayApplication.lastDeviceName = selectedSite.getSiteName();
                    ScreenNavigator.getInstance().openHome(this);
                }
            }
        }
    }

    public void initPresenter()
    {
        presenter = new GatewayPresenter(this);
    }

    @Override
    public Context getContext()
    {
        return this;
    }

    @Override
    public void onSiteSelected(SiteListVo selectedSite)
    {
        this.selectedSite = selectedSite;
    }

    @Override
    public void onConfirmed()
    {
        presenter.clearDalleVelData();
        ScreenNavigator.getInstance().openConnectionModeNewTask(this);
    }

    /**
     * Ends the logout begun in onLogoutConfirmed: logs user_logout under the usual analytics gate,
     * hides the loader shown there and opens the connection-mode screen as a new task.
     */
    @Override
    public void onLogoutSuccess()
    {
        logAnalyticsEvent("user_logout");
        ViewUtils.hideLoader(progressLayout);
        ScreenNavigator navigator = ScreenNavigator.getInstance();
        navigator.openConnectionModeNewTask(this);
    }

    /**
     * Replaces the shown sites on the UI thread. A null list clears the saved site and shows the
     * error state; otherwise filterNamedSites trims it and only a non-empty result gets a new
     * adapter. For example, 3 sites with 2 kept show 2 rows; with none kept, the rows are emptied
     * and nothing else changes.
     */
    @Override
    public void showSiteList(ArrayList <SiteListVo> siteList)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                // A list arrived, so any pending offline retry from showError is no longer wanted.
                handler.removeCallbacks(refreshRunnable);
                ViewUtils.hideLoader(progressLayout);
                confirmButton.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
                // The rows shown so far, and the pick among them, are gone with the old list.
                GatewayDeviceListActivity.this.siteList.clear();
                // The old adapter still points at the list just cleared, so it is told now rather
                // than report a stale item count.
                if (adapter != null) adapter.notifyDataSetChanged();
                selectedSite = null;
                if(siteList != null)
                {
                    DashboardDataMapper mapper = new DashboardDataMapper();
                    ArrayList <SiteListVo> filterSiteList = mapper.filterNamedSites(siteList);
                    if (filterSiteList != null)
                    {
                        GatewayDeviceListActivity.this.siteList.addAll(filterSiteList);
                    }

                    // If every site is filtered out, the list is empty and the empty-state views
                    // are left as they were.
                    if (GatewayDeviceListActivity.this.siteList.size() > 0)
                    {
                        adapter = new GatewayListAdapter(GatewayDeviceListActivity.this, GatewayDeviceListActivity.this.siteList, fabClickListener, GatewayDeviceListActivity.this);
                        recyclerView.setAdapter(adapter);
                        noDataText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        noSiteImage.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    // Only a null list, not an empty or fully filtered one, passes null to
                    // saveSiteDetails.
                    GatewayPrefs.saveSiteDetails(null);
                    noSiteImage.setVisibility(View.VISIBLE);
                    noDataText.setText(getString(R.string.str_site_error));
                    noDataText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Handles the per-row button: expects the clicked view's tag to be that row's SiteListVo and
     * opens CreateUpdateSiteActivity with its id under the extra key "id"; isSyncing or no
     * connection gives a toast instead.
     */
    private void onFabClick(View v)
    {
        if (SolarGatewayApplication.isSyncing)
            Toast.makeText(GatewayDeviceListActivity.this, getString(R.string.str_demo_mode_error), Toast.LENGTH_SHORT).show();
        else
        {
            if (SolarGatewayApplication.isConnected())
            {
                SiteListVo site = (SiteListVo) v.getTag();
                Intent intent = new Intent(GatewayDeviceListActivity.this, CreateUpdateSiteActivity.class);
                intent.putExtra("id", site.getId());
                startActivity(intent);
            }
            else
                Toast.makeText(GatewayDeviceListActivity.this, getString(R.string.str_offline), Toast.LENGTH_SHORT).show();
        }
    }

    public final View.OnClickListener fabClickListener = this::onFabClick;

    /**
     * application3 must already be set, since its wifiConnected flag is read; onLogoutSuccess is
     * the caller shown here.
     */
    public final void logAnalyticsEvent(String eventName)
    {
        // For demo mode and wifi clients - no analytics
        if (!SolarGatewayApplication.isSyncing && !application3.wifiConnected)
        {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            new AnalyticsLogger().logEvent(firebaseAnalytics, eventName);
        }
    }

    public final void logViewGatewayList()
    {
        // For demo mode and wifi clients - no analytics
        if (!SolarGatewayApplication.isSyncing && !application3.wifiConnected)
        {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            new AnalyticsLogger().logScreenView(this, firebaseAnalytics, "view_gateway_list");
        }
    }

    /**
     * Does nothing while the activity is finishing, since a dialog then has no live window to
     * attach to. Only the OK button starts logout; cancel just closes the dialog.
     */
    public void showLogoutDialog()
    {
        if (!isFinishing())
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final View dialogView = getLayoutInflater().inflate(R.layout.message_dialog, null);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            TextView dialogButton = dialogView.findViewById(R.id.btn_cancel);
            TextView yesButton = dialogView.findViewById(R.id.btn_ok);
            TextView messageText = dialogView.findViewById(R.id.message_text);
            messageText.setText(getString(R.string.txt_app_logout));
            TextView titleText = dialogView.findViewById(R.id.title_text);
            titleText.setText(getString(R.string.str_logout));
            // Click cancel to dismiss android custom dialog box
            dialogButton.setOnClickListener(v -> alertDialog.dismiss());

            yesButton.setOnClickListener(view -> onLogoutConfirmed(alertDialog, view));

            alertDialog.show();
        }
    }

    /**
     * The wifi-connection error, while wifiConnected is true, opens a presenter dialog instead of
     * a toast; message must not be null, since equals is called on it.
     */
    @Override
    public void showToast(String message)
    {
        ViewUtils.hideLoader(progressLayout);
        if (message.equals(getString(R.string.error_wifi_connection)) && application3.wifiConnected
        )
        {
            final FragmentManager fm = getSupportFragmentManager();
            presenter.showDialog(this, fm, message);
        }
        else
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles the header fab_button: with isSyncing set it only toasts, otherwise the presenter
     * decides what the click does.
     */
    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.fab_button)
        {
            if (SolarGatewayApplication.isSyncing)
                Toast.makeText(this, getString(R.string.str_demo_mode_error), Toast.LENGTH_SHORT).show();
            else
                presenter.handleFabClick(this);
        }
    }

    private void onLogoutConfirmed(AlertDialog alertDialog, View view)
    {
        presenter.callLogoutApi();
        ViewUtils.showLoader(progressLayout);
        alertDialog.dismiss();
    }

    @Override
    public void hideProgress()
    {

    }

    @Override
    public void dismissDialog()
    {

    }

    @Override
    public void showProgress()
    {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.header_with_menu, menu);
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * Both items need a connection and otherwise toast offline; true is returned for every item,
     * handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.item_logout)
        {
            if (SolarGatewayApplication.isConnected())
            {
                showLogoutDialog();
            }
            else
                Toast.makeText(getApplicationContext(), getString(R.string.str_offline), Toast.LENGTH_SHORT).show();
        }
        else if (item.getItemId() == R.id.item_view_profile)
        {
            if (SolarGatewayApplication.isConnected())
            {
                ScreenNavigator navigator = ScreenNavigator.getInstance();
                navigator.openProfileFromActivity(this, "GatewayListActivity");
            }
            else
                Toast.makeText(getApplicationContext(), getString(R.string.str_offline), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Cancels a pending offline retry so it can't reload in the background; onResume reloads
     * anyway.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Each resume reloads the list; the confirm button is shown again because error paths hide it.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        confirmButton.setVisibility(View.VISIBLE);
        loadData();
    }

    /**
     * Runs on the thread loadData starts, so results must come back through the runOnUiThread
     * callbacks rather than touch views here.
     */
    private void refreshPresenter()
    {
        presenter.loadDemoGateways();
    }

    /**
     * The loader appears only when connected and is hidden later by showSiteList, showError or
     * showToast. With isSyncing set, each call starts a new thread; otherwise
     * presenter.detachPresenter runs on the current thread.
     */
    public final void loadData()
    {
        if (SolarGatewayApplication.isConnected())
            ViewUtils.showLoader(progressLayout);
        if (SolarGatewayApplication.isSyncing)
        {
            Thread thread = new Thread(() -> refreshPresenter());
            thread.start();
        }
        else
            presenter.detachPresenter();
    }

    /**
     * Posted by showError 10000 ms after an offline error, unless isSyncing is set; isDestroyed
     * keeps a late run from reloading a destroyed activity. Each failed reload can post it again,
     * so retries repeat about every 10 seconds.
     */
    public final Runnable refreshRunnable = new Runnable()
    {
        @Override
        public void run()
        {

            if (!isDestroyed())
                loadData();
        }
    };

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so refreshRunnable runs on the UI thread.
     */
    public final Handler handler = new Handler();

    /**
     * error must not be null. When connected, the no-data state is set first; then the
     * wifi-connection error opens a dialog, the no-internet error shows offline text and schedules
     * a retry, and any other non-empty error toasts. For example, a no-internet error while
     * connected first sets the no-data text, which the later runnable overwrites.
     */
    @Override
    public void showError(String error)
    {
        if (SolarGatewayApplication.isConnected())
        {
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    swipeRefresh.setRefreshing(false);
                    ViewUtils.hideLoader(progressLayout);
                    // Sets the text but not its visibility; the blocks below may show it.
                    noDataText.setText(getString(R.string.error_no_data));
                    confirmButton.setVisibility(View.GONE);
                    noSiteImage.setVisibility(View.VISIBLE);
                }
            });
        }
        if (error.equals(getString(R.string.error_wifi_connection)) && application3.wifiConnected)
        {
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    noDataText.setVisibility(View.VISIBLE);
                    noSiteImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    final FragmentManager fm = getSupportFragmentManager();
                    presenter.showDialog(GatewayDeviceListActivity.this, fm, error);
                }
            });
        }

        else if (!error.isEmpty())
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (error.equalsIgnoreCase(getString(R.string.error_no_internet1)))
                    {
                        noDataText.setText(getString(R.string.str_offline));
                        noDataText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.GONE);
                        if (!SolarGatewayApplication.isSyncing)
                            handler.postDelayed(refreshRunnable, 10000);
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

}

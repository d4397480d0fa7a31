/*
 * Pager adapter for Home, together with the fragments it pages through. getItem and getCount read
 * only the fragments list, so the pager shows whatever pages were added to it, by index. Each page
 * reaches Home through the ScanCallback.Callback listener on BaseFragment, and the overview page
 * also uses a ScanResultModel.Listener for uninstalling and ignoring. Pages read shared state from
 * DeviceStatus.instance, MessageUtil and device settings when their view is built or when they
 * resume, and list pages switch their empty text through showEmpty.
 */
package com.garbeto.spywarescanner.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garbeto.spywarescanner.DeviceStatus;
import com.garbeto.spywarescanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import model.ScanResultModel;
import com.google.android.gms.safetynet.SafetyNetClient;
import util.HashUtil;
import util.MessageUtil;
import util.ScanCallback;

/**
 * Home's pages: 0 menu, 1 overview, 2 advisor, 3 logs, 4 settings, 5 ignored apps.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Filled from outside the adapter; because getCount returns its size, the pager only asks for
     * indices that exist.
     */
    public final List<Fragment> fragments = new ArrayList<>();

    public MainPagerAdapter(FragmentManager fragmentManager, int behavior) {
        super(fragmentManager, behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * A row of two texts, for the lists built on simple_list_item_2 and row_action.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title, detail;
        final Button action;

        /**
         * One holder serves several layouts: action is looked up in every layout but is null in
         * the framework list layouts, and the log rows pass View.NO_ID for detail, for which
         * findViewById gives null.
         */
        RowHolder(View view, int titleId, int detailId) {
            super(view);
            title = view.findViewById(titleId);
            detail = view.findViewById(detailId);
            action = view.findViewById(R.id.action);
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself; the parent only supplies the
     * layout parameters.
     */
    static View inflate(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    /**
     * A page: Home reaches it through the listener.
     */
    public static class BaseFragment extends Fragment {
        /**
         * Menu rows and the settings shortcut call showPage on it, so it has to be set before
         * those are clicked.
         */
        public ScanCallback.Callback listener;

        /** A list page with an empty text. */
        View listPage(LayoutInflater inflater, ViewGroup container, RecyclerView.Adapter<?> adapter, int emptyText) {
            // page_list holds a RecyclerView and an empty text; the text's visibility is left as
            // inflated here and is switched later by showEmpty.
            View view = inflater.inflate(R.layout.page_list, container, false);
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            ((TextView) view.findViewById(R.id.empty)).setText(emptyText);
            return view;
        }

        void showEmpty(boolean empty) {
            // getView is null before onCreateView and after the view is destroyed, and the call is
            // then skipped.
            if (getView() != null)
                getView().findViewById(R.id.empty).setVisibility(empty ? View.VISIBLE : View.GONE);
        }

        /** Adds a row of title, state and shortcut button to a scroll page. */
        TextView addRow(View page, int title, View.OnClickListener onClick, int actionText) {
            // Rows are appended in call order, so the nth addRow call becomes child n of items,
            // which is the index setState uses; the returned detail view lets the caller fill in
            // the state text.
            LinearLayout items = page.findViewById(R.id.items);
            View row = LayoutInflater.from(page.getContext()).inflate(R.layout.row_action, items, false);
            ((TextView) row.findViewById(R.id.title)).setText(title);
            Button action = row.findViewById(R.id.action);
            action.setText(actionText);
            action.setOnClickListener(onClick);
            items.addView(row);
            return row.findViewById(R.id.detail);
        }
    }

    /**
     * Page 0: the menu.
     */
    public static class MenuFragment extends BaseFragment {
        /**
         * Shows only the static ITEMS rows; IgnoredApps is not among them and is reached from the
         * settings page instead.
         */
        public RecyclerView.Adapter<RowHolder> adapter = new RecyclerView.Adapter<RowHolder>() {
            @NonNull
            @Override
            public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RowHolder(inflate(parent, android.R.layout.simple_list_item_2), android.R.id.text1, android.R.id.text2);
            }

            @Override
            public void onBindViewHolder(@NonNull RowHolder holder, int position) {
                final MenuItem item = MenuItem.ITEMS[position];
                holder.title.setText(item.title);
                // The detail text is computed at bind time, so the overview row's threat count
                // changes only when the row is bound again.
                holder.detail.setText(item.detail(holder.itemView.getContext()));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.showPage(item.destination);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return MenuItem.ITEMS.length;
            }
        };

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return listPage(inflater, container, adapter, R.string.menu);
        }

        public static class MenuItem {
            public enum MenuDestination {
                Overview, Advisor, Logs, Settings, IgnoredApps
            }

            /**
             * A detail of 0 marks the overview row, whose detail is computed from the threat count
             * instead of read from a string resource.
             */
            static final MenuItem[] ITEMS = {
                    new MenuItem(R.string.menu_overview, 0, MenuDestination.Overview),
                    new MenuItem(R.string.menu_advisor, R.string.menu_advisor_detail, MenuDestination.Advisor),
                    new MenuItem(R.string.menu_logs, R.string.menu_logs_detail, MenuDestination.Logs),
                    new MenuItem(R.string.menu_settings, R.string.menu_settings_detail, MenuDestination.Settings)};

            final int title, detail;
            final MenuDestination destination;

            MenuItem(int title, int detail, MenuDestination destination) {
                this.title = title;
                this.detail = detail;
                this.destination = destination;
            }

            /** The overview row shows the status, the others their description. */
            String detail(Context context) {
                if (detail != 0)
                    return context.getString(detail);
                // With 3 entries in threatsByPackage this formats problems_found with "3"; with
                // none it shows device_safe.
                int count = DeviceStatus.instance.threatsByPackage.size();
                return count > 0 ? String.format(context.getString(R.string.problems_found), String.valueOf(count))
                        : context.getString(R.string.device_safe);
            }
        }
    }

    /**
     * Page 1: the threats found, each to uninstall or ignore; the main button uninstalls the
     * selected ones one after another.
     */
    public static class OverviewFragment extends BaseFragment {
        /**
         * Called by the uninstall and ignore buttons and by confirmRemoval, so it has to be set
         * before the list is used.
         */
        public ScanResultModel.Listener resultListener;
        public final ThreatAdapter adapter = new ThreatAdapter();

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return listPage(inflater, container, adapter, R.string.no_spies_found);
        }

        @Override
        public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
            loadOverview();
        }

        /** Reloads the list from the threats in DeviceStatus. */
        public void loadOverview() {
            // Rebuilt from the keys of threatDetails, in that map's iteration order.
            adapter.packages.clear();
            adapter.packages.addAll(DeviceStatus.instance.threatDetails.keySet());
            // Drops selections for packages that are no longer listed, so selected stays a subset
            // of packages.
            adapter.selected.retainAll(adapter.packages);
            adapter.notifyDataSetChanged();
            showEmpty(adapter.packages.isEmpty());
        }

        public class ThreatAdapter extends RecyclerView.Adapter<ThreatAdapter.Holder> {
            public final List<String> packages = new ArrayList<>();
            /**
             * A LinkedHashSet keeps the order in which boxes were checked, and confirmRemoval
             * works through the packages in that order.
             */
            public final LinkedHashSet<String> selected = new LinkedHashSet<>();

            class Holder extends RecyclerView.ViewHolder {
                final CheckBox select;
                final TextView title, detail;
                final Button uninstall, ignore;

                Holder(View view) {
                    super(view);
                    select = view.findViewById(R.id.select);
                    title = view.findViewById(R.id.title);
                    detail = view.findViewById(R.id.detail);
                    uninstall = view.findViewById(R.id.uninstall);
                    ignore = view.findViewById(R.id.ignore);
                }
            }

            @NonNull
            @Override
            public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new Holder(inflate(parent, R.layout.row_threat));
            }

            @Override
            public void onBindViewHolder(@NonNull final Holder holder, int position) {
                final String packageName = packages.get(position);
                holder.title.setText(HashUtil.getAppLabel(holder.itemView.getContext(), packageName));
                holder.detail.setText(packageName);
                // The listener is cleared before setChecked because a recycled holder still
                // carries the previous row's listener, which would otherwise add or remove that
                // row's package.
                holder.select.setOnCheckedChangeListener(null);
                holder.select.setChecked(selected.contains(packageName));
                holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        if (checked)
                            selected.add(packageName);
                        else
                            selected.remove(packageName);
                    }
                });
                holder.uninstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time because earlier removals shift rows;
                        // it is -1 while the row has no adapter position, and removeAt returns at
                        // once for such an index. This button passes true as the last argument,
                        // while confirmRemoval passes false.
                        resultListener.uninstallApp(packageName, holder.getAdapterPosition(), true);
                    }
                });
                holder.ignore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultListener.ignoreApp(packageName);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return packages.size();
            }

            public void removeAt(int index) {
                // Out-of-range indices such as -1 are ignored; the removed package also leaves
                // selected, so confirmRemoval will not pick it again.
                if (index < 0 || index >= packages.size())
                    return;
                selected.remove(packages.remove(index));
                notifyItemRemoved(index);
                showEmpty(packages.isEmpty());
            }

            /** The main button on this page: uninstall the selected apps. */
            public void uninstallSelected() {
                confirmRemoval();
            }

            /**
             * Uninstalls the next selected app; Home calls this again when one is done. Apps
             * that are already gone are removed at once and the next one follows.
             */
            public void confirmRemoval() {
                // Each pass takes the first selected package and drops it from the selection, and
                // skips it if it is not listed. After the uninstall request, a package that is
                // still listed stops the loop until the next call; if the request already removed
                // it, the loop moves on to the next package. With selected {a, b} and a still
                // listed after its request, only a is handled now and b waits for the next call.
                while (!selected.isEmpty()) {
                    String packageName = selected.iterator().next();
                    selected.remove(packageName);
                    int index = packages.indexOf(packageName);
                    if (index < 0)
                        continue;
                    // The row is rebound so its box shows unchecked, since the package has just
                    // left selected.
                    notifyItemChanged(index);
                    resultListener.uninstallApp(packageName, index, false);
                    if (packages.contains(packageName))
                        return;
                }
            }

            public void cancelSelection() {
                // Every row is rebound so all boxes clear.
                selected.clear();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Page 2: device settings that weaken protection, each with its shortcut.
     */
    public static class AdvisorFragment extends BaseFragment {
        /**
         * The device counts as rooted if a file exists at any of these paths.
         */
        static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View page = inflater.inflate(R.layout.page_scroll, container, false);
            // The order of these rows fixes the indices 0 to 4 that onResume and showPlayProtectOn
            // pass to setState, so adding or moving a row means changing those indices too.
            addRow(page, R.string.adviser_root, new RootWarningClickListener(this), R.string.adviser_info);
            addRow(page, R.string.adviser_developer, new DeveloperSettingsClickListener(this), R.string.adviser_open_settings);
            addRow(page, R.string.adviser_unknown_sources, new UnknownSourcesClickListener(this), R.string.adviser_open_settings);
            addRow(page, R.string.adviser_screen_lock, new SetPasswordClickListener(this), R.string.adviser_open_settings);
            addRow(page, R.string.adviser_play_protect, new SecuritySettingsClickListener(this), R.string.adviser_open_settings);
            return page;
        }

        @Override
        public void onResume() {
            super.onResume();
            Context context = requireContext();
            LinearLayout items = requireView().findViewById(R.id.items);
            boolean rooted = false;
            // The |= keeps any earlier true, so a single existing path is enough to mark the
            // device rooted.
            for (String path : SU_PATHS)
                rooted |= new File(path).exists();
            setState(items, 0, !rooted, R.string.adviser_not_rooted, R.string.adviser_rooted);
            // A setting that is absent reads as 0, which counts as off.
            boolean developer = Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
            setState(items, 1, !developer, R.string.adviser_off, R.string.adviser_on);
            boolean unknownSources = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) != 0;
            setState(items, 2, !unknownSources, R.string.adviser_off, R.string.adviser_on);
            KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // A missing KeyguardManager counts as no secure lock and is shown as off in red.
            setState(items, 3, keyguard != null && keyguard.isDeviceSecure(), R.string.adviser_on, R.string.adviser_off);
            // Play Protect counts as off until its client reports it on.
            setState(items, 4, false, R.string.adviser_on, R.string.adviser_off);
            // The check runs again on every resume; its answer goes to SubscriptionCheckCallback,
            // which is given this fragment, and row 4 stays off in the meantime.
            new SafetyNetClient(context).isVerifyAppsEnabled().addOnCompleteListener(new SubscriptionCheckCallback(this));
        }

        /**
         * row is the child index inside items. Example: with developer options on, safe is false,
         * so row 1 shows adviser_on in accentRed.
         */
        static void setState(LinearLayout items, int row, boolean safe, int safeText, int riskText) {
            TextView state = items.getChildAt(row).findViewById(R.id.detail);
            state.setText(safe ? safeText : riskText);
            state.setTextColor(state.getContext().getColor(safe ? R.color.accentGreen : R.color.accentRed));
        }

        /** Play Protect is on. */
        public void showPlayProtectOn() {
            // The answer may arrive after the view is gone, and nothing is changed in that case.
            if (getView() != null)
                setState(getView().findViewById(R.id.items), 4, true, R.string.adviser_on, R.string.adviser_off);
        }
    }

    /**
     * Page 3: the messages that MessageUtil recorded, newest first.
     */
    public static class LogsFragment extends BaseFragment {
        /**
         * Rebuilt on each resume from MessageUtil.
         */
        final List<String> messages = new ArrayList<>();
        final RecyclerView.Adapter<RowHolder> adapter = new RecyclerView.Adapter<RowHolder>() {
            @NonNull
            @Override
            public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RowHolder(inflate(parent, android.R.layout.simple_list_item_1), android.R.id.text1, View.NO_ID);
            }

            @Override
            public void onBindViewHolder(@NonNull RowHolder holder, int position) {
                holder.title.setText(messages.get(position));
            }

            @Override
            public int getItemCount() {
                return messages.size();
            }
        };

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return listPage(inflater, container, adapter, R.string.logs_empty);
        }

        @Override
        public void onResume() {
            super.onResume();
            messages.clear();
            // Inserting each message at index 0 reverses the order MessageUtil returns them in:
            // [a, b, c] is shown as c, b, a.
            for (String message : MessageUtil.getMessages(requireContext()))
                messages.add(0, message);
            adapter.notifyDataSetChanged();
            showEmpty(messages.isEmpty());
        }
    }

    /**
     * Page 4: the purchase screen and the ignored apps.
     */
    public static class SettingsFragment extends BaseFragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View page = inflater.inflate(R.layout.page_scroll, container, false);
            // The returned detail view gets a fixed description here rather than a state.
            addRow(page, R.string.settings_subscription, new OpenAppClickListener(this), R.string.settings_open)
                    .setText(R.string.settings_subscription_detail);
            addRow(page, R.string.settings_ignored_apps, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu has no IgnoredApps row, so this button is how the shown pages reach
                    // that page.
                    listener.showPage(MenuFragment.MenuItem.MenuDestination.IgnoredApps);
                }
            }, R.string.settings_open)
                    .setText(R.string.settings_ignored_apps_detail);
            return page;
        }
    }

    /**
     * Page 5: the ignored apps, each to take back into the scan.
     */
    public static class IgnoredAppsFragment extends BaseFragment {
        /**
         * A copy of DeviceStatus.instance.ignoredPackages, rebuilt on each resume and after each
         * removal.
         */
        final List<String> packages = new ArrayList<>();
        final RecyclerView.Adapter<RowHolder> adapter = new RecyclerView.Adapter<RowHolder>() {
            @NonNull
            @Override
            public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RowHolder(inflate(parent, R.layout.row_action), R.id.title, R.id.detail);
            }

            @Override
            public void onBindViewHolder(@NonNull RowHolder holder, int position) {
                final String packageName = packages.get(position);
                holder.title.setText(HashUtil.getAppLabel(holder.itemView.getContext(), packageName));
                holder.detail.setText(packageName);
                holder.action.setText(R.string.ignored_remove);
                holder.action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole list is reloaded after the removal so that positions match the
                        // shared set again.
                        DeviceStatus.instance.removeIgnored(packageName);
                        loadIgnored();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return packages.size();
            }
        };

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return listPage(inflater, container, adapter, R.string.ignored_empty);
        }

        @Override
        public void onResume() {
            super.onResume();
            loadIgnored();
        }

        void loadIgnored() {
            packages.clear();
            packages.addAll(DeviceStatus.instance.ignoredPackages);
            adapter.notifyDataSetChanged();
            // The empty text shows when no app is ignored.
            showEmpty(packages.isEmpty());
        }
    }
}

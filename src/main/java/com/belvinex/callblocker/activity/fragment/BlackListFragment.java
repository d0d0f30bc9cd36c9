/*
 * Shows the saved block list in a list view and lets the user add, remove, sort, toggle and expand
 * entries. Loading, adding, removing and updating run in AsyncTask subclasses that reach the
 * database through BlockCounter. When they finish, they reload the list or ask TaskScheduler to
 * run its block-list task. LoadTask merges database rows with the series and word patterns kept in
 * Prefs and hands the finished list to updateListView, which binds and sorts it. Adding starts
 * from a source dialog; the call, SMS and contact sources may pass through an interstitial ad
 * before the picker screen opens, and picker results return through onActivityResult. The activity
 * field doubles as a liveness flag: onDestroy clears it, and every task's result handler checks it
 * first.
 */
package com.belvinex.callblocker.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belvinex.callblocker.AdsProvider;
import com.belvinex.callblocker.CallBlockageService;
import com.belvinex.callblocker.CallBlockerApplication;
import com.belvinex.callblocker.R;
import com.belvinex.callblocker.adapter.BlockListAdapter;
import com.belvinex.callblocker.adapter.NumberSuggestionAdapter;
import com.belvinex.callblocker.activity.HistoryDetailActivity;
import com.belvinex.callblocker.activity.WordSeriesActivity;
import com.belvinex.callblocker.db.BlockCounter;
import com.belvinex.callblocker.manager.AnalyticsTracker;
import com.belvinex.callblocker.manager.CallHandler;
import com.belvinex.callblocker.manager.DataLoader;
import com.belvinex.callblocker.manager.TaskScheduler;
import com.belvinex.callblocker.model.BlockItem;
import com.belvinex.callblocker.model.ContactInfo;
import com.belvinex.callblocker.lib.ViewAnimator;
import com.belvinex.callblocker.prefs.IdGenerator;
import com.belvinex.callblocker.prefs.Logger;
import com.belvinex.callblocker.prefs.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BlackListFragment extends Fragment {

    private LinearLayout callLogsLayout;
    private LinearLayout messageLogsLayout;
    private LinearLayout contactLayout;
    private LinearLayout manuallyLayout;
    private LinearLayout wordSeriesLayout;
    /**
     * Chooses what RemoveTask deletes: true removes every item in blockItems plus the stored
     * series and word patterns, false removes only the row at selectedPosition. The remove button
     * sets it to true and a row's delete icon sets it to false. RemoveTask sets it back to false
     * once its background work has run.
     */
    private boolean removeAll;
    /**
     * Adapter position of the row whose delete icon was last pressed. RemoveTask reads it later on
     * its worker thread, so it must still point at the same row when that task runs.
     */
    private int selectedPosition;
    /**
     * Replaced as a whole by LoadTask at the end of a successful load; a failed load leaves the
     * previous list in place.
     */
    private ArrayList<BlockItem> blockItems;
    private BlockListAdapter listAdapter;
    private Activity activity;
    /**
     * Each task field holds the latest instance of its kind, so that a new run can cancel the old
     * one and onDestroy can cancel whatever is still pending.
     */
    private LoadTask loadTask;
    private AddTask addTask;
    private RemoveTask removeTask;
    private View rootView;
    private View contentView;
    /**
     * The one dialog this fragment shows at a time. Every show method dismisses the current one
     * before building its own, and the menu rows of the add-source dialog dismiss it through this
     * field.
     */
    private Dialog dialog;
    /**
     * Picker chosen in the add-source dialog: 1 is call logs, 2 is SMS logs, 3 is contacts. It is
     * kept in a field because the ad listener opens the screen later, after the ad closes or fails
     * to load.
     */
    private int addSource;
    private com.android.vending.billing.IabHelper billingHelper;
    private InterstitialAd interstitialAd;
    private TextView emptyTextView;
    private FloatingActionMenu floatingMenu;
    private FloatingActionButton addButton;
    private FloatingActionButton removeButton;
    private FloatingActionButton sortButton;
    private LinearLayout unknownLayout;
    /**
     * Starts false, so the first press of the sort button sorts descending and the next one
     * ascending.
     */
    private boolean sortDescending;
    private ListView listView;
    /**
     * First visible row recorded at the last scroll-state change; the scroll listener compares
     * against it to tell the direction.
     */
    private int lastFirstVisible;
    private boolean menuHidden;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Both flags are reset at the start of every LoadTask run and set when the matching item is
     * inserted, so each load adds at most one series item and one word item.
     */
    private boolean seriesLoaded = false;
    private boolean wordLoaded = false;

    /**
     * Stores the tab position in the arguments under the key "position", so the value survives the
     * fragment being recreated from its saved state.
     */
    public static BlackListFragment newInstance(int position) {
        BlackListFragment blackListFragment = new BlackListFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        blackListFragment.setArguments(b);
        return blackListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container there is nothing to attach the layout to, so no view is
        // created.
        if (container == null) {
            return null;
        }
        contentView = inflater.inflate(R.layout.blacklist_layout, container, false);
        return contentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AnalyticsTracker.getInstance().trackEvent(activity, "Home - Blacklist Tab launched");
        initViews();
        // The message template takes the app name as its format argument.
        String message = String.format(getString(R.string.first_add_dialog_message), getString(R.string.app_name));
        if (Prefs.getFirstUser(activity)) {
            showFirstAddDialog(getString(R.string.first_add_dialog_title), message, getString(R.string.add),
                    getString(R.string.later), false);
        }
        // The first load clears the changed flag, so opening the tab does not report the block
        // list as changed.
        CallHandler.getInstance().setBlockListChanged(false);
        reloadBlockList();
    }

    /**
     * Views are looked up through the host activity, so the ids resolve against the activity's
     * whole view tree. The animations loaded here are reused on every show and hide of the menu
     * button.
     */
    private void initViews() {
        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.jump_to_down);
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.jump_from_down);
        floatingMenu = (FloatingActionMenu) getActivity().findViewById(R.id.blacklist_floatingmenu);
        listView = (ListView) getActivity().findViewById(R.id.blacklist_view);
        listView.setOnItemClickListener(itemClickListener);
        emptyTextView = (TextView) getActivity().findViewById(R.id.blacklist_no_contents_textview);
        addButton = (FloatingActionButton) getActivity().findViewById(R.id.add_button);
        removeButton = (FloatingActionButton) getActivity().findViewById(R.id.remove_button);
        sortButton = (FloatingActionButton) getActivity().findViewById(R.id.black_list_sort_button);
        addButton.setOnClickListener(menuClickListener);
        removeButton.setOnClickListener(menuClickListener);
        sortButton.setOnClickListener(menuClickListener);
        setupListListeners();
        setupAds();
    }

    private void setupListListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (listAdapter != null) {
                    Intent intent = new Intent(activity, HistoryDetailActivity.class);
                    intent.putExtra("block_item", listAdapter.getBlockItem(position));
                    startActivity(intent);
                }

            }
        });

        // Shows or hides the floating menu depending on the scroll direction
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, int scrollState) {
                // The first visible position is compared only when the scroll state changes, so
                // the menu button moves at most once per change. Moving toward later rows shows
                // the button; moving back toward the top hides it. Equal positions leave it as it
                // is.
                int currentFirstVisible = listView.getFirstVisiblePosition();
                if (currentFirstVisible > lastFirstVisible) {
                    menuHidden = false;
                    floatingMenu.setMenuButtonShowAnimation(showAnimation);
                    floatingMenu.showMenuButton(true);
                } else if (currentFirstVisible < lastFirstVisible) {
                    menuHidden = true;
                    if (menuHidden) {
                        menuHidden = false;
                        floatingMenu.setMenuButtonHideAnimation(hideAnimation);
                        floatingMenu.hideMenuButton(true);
                    }
                }
                // Recorded after every change, so the next comparison is made against this
                // gesture's end point.
                lastFirstVisible = currentFirstVisible;
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
        // Colours are read again on every resume, so a colour change made on another screen shows
        // when the user comes back.
        applyTheme();
    }

    /**
     * Marks the list as changed before reloading, unlike the first load in onActivityCreated, which clears the
     * flag.
     */
    public void onDataChanged() {
        CallHandler.getInstance().setBlockListChanged(true);
        reloadBlockList();
    }

    private void applyTheme() {
        // rootView is looked up once and then reused for every later resume.
        if (rootView == null) {
            rootView = getActivity().findViewById(R.id.rootview);
        }
        // Every floating control receives the same accent colour for its normal, pressed and
        // ripple states.
        rootView.setBackgroundColor(DataLoader.getInstance().getBackgroundColor(activity, -1));
        floatingMenu.setMenuButtonColorNormal(DataLoader.getInstance().getAccentColor(activity, -1));
        floatingMenu.setMenuButtonColorPressed(DataLoader.getInstance().getAccentColor(activity, -1));
        floatingMenu.setMenuButtonColorRipple(DataLoader.getInstance().getAccentColor(activity, -1));
        addButton.setColorNormal(DataLoader.getInstance().getAccentColor(activity, -1));
        addButton.setColorPressed(DataLoader.getInstance().getAccentColor(activity, -1));
        addButton.setColorRipple(DataLoader.getInstance().getAccentColor(activity, -1));
        removeButton.setColorNormal(DataLoader.getInstance().getAccentColor(activity, -1));
        removeButton.setColorPressed(DataLoader.getInstance().getAccentColor(activity, -1));
        removeButton.setColorRipple(DataLoader.getInstance().getAccentColor(activity, -1));
        sortButton.setColorNormal(DataLoader.getInstance().getAccentColor(activity, -1));
        sortButton.setColorPressed(DataLoader.getInstance().getAccentColor(activity, -1));
        sortButton.setColorRipple(DataLoader.getInstance().getAccentColor(activity, -1));
    }

    /**
     * With at least one item, the adapter is created once, receives the new list and is bound, and
     * all three buttons are shown. With a null or empty list, the empty-state text replaces the
     * list and only the add button stays visible.
     */
    private void updateListView() {
        if (blockItems != null && blockItems.size() > 0) {
            if (listAdapter == null) {
                listAdapter = new BlockListAdapter(activity);
                // The listener wires each row's delete, toggle, edit and expand actions back into
                // this fragment.
                listAdapter.setListener(blockListListener);
            }
            listAdapter.setItems(blockItems);
            listView.setAdapter(listAdapter);
            emptyTextView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.VISIBLE);
            sortButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            // Every reload applies DEFAULT_COMPARATOR, whatever sortDescending holds; the series
            // and word items that LoadTask put first are ordered by that comparator from here on.
            sortList(IdGenerator.DEFAULT_COMPARATOR);
        } else {
            emptyTextView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            removeButton.setVisibility(View.GONE);
            sortButton.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        }
    }

    private void setupAds() {
        // One interstitial is created per view setup; the listener decides when the add screen
        // opens, so openAddSource only starts the load.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(AdsProvider.getInterstitialAdUnitId(activity));
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // On a failed load the picker still opens, but only while the host activity is
                // visible.
                if (activity != null && CallBlockerApplication.isActivityVisible(getActivity())) {
                    openAddScreen();
                }
            }

            @Override
            public void onAdLoaded() {
                if (activity != null) {
                    // If the ad is not ready when this callback runs, the picker opens straight
                    // away instead of waiting.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        if (activity != null) {
                            openAddScreen();
                        }
                    }
                }
            }

            @Override
            public void onAdClosed() {
                // Closing the ad is the normal path to the picker when an interstitial was shown.
                if (activity != null) {
                    openAddScreen();
                }
            }
        });
    }


    /**
     * Maps addSource to a tab of WordSeriesActivity and a request code: 1 gives call logs and 102,
     * 2 gives SMS logs and 104, 3 gives contacts and 103. onActivityResult uses the same codes to
     * pick its analytics label. Any other value opens nothing.
     */
    private void openAddScreen() {
        if (addSource == 1) {
            Intent intent = new Intent(activity, WordSeriesActivity.class);
            intent.putExtra("add_number_call_tab", true);
            startActivityForResult(intent, 102);
        } else if (addSource == 2) {
            Intent intent = new Intent(activity, WordSeriesActivity.class);
            intent.putExtra("add_number_sms_tab", true);
            startActivityForResult(intent, 104);
        } else if (addSource == 3) {
            Intent intent = new Intent(activity, WordSeriesActivity.class);
            intent.putExtra("add_number_contacts_tab", true);
            startActivityForResult(intent, 103);
        }
    }

    /**
     * Sorts the blockItems field in place and then tells the adapter to redraw. A non-empty list
     * means updateListView has already created listAdapter, which the notify call needs.
     */
    private void sortList(Comparator<BlockItem> comparator) {
        if (blockItems != null && blockItems.size() > 0) {
            Collections.sort(blockItems, comparator);
            listAdapter.notifyDataSetChanged();
        }
    }

    private void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    /**
     * Acts only when the given position is the last index, for example position 4 of 5 items;
     * expanding any other row does not scroll.
     */
    private void scrollToLastItem(int position) {
        if (listView != null && blockItems != null && blockItems.size() > 0) {
            if (position == blockItems.size() - 1) {
                listView.scrollBy(0, blockItems.size() - 1);
            }
        }
    }

    // Shows an interstitial once the add counter reaches the configured interval
    private void openAddSource() {
        // The ad path needs ads enabled, interstitials enabled and a non-empty ad app id; if any
        // check fails, the picker opens directly and the counter is left unchanged.
        if (IdGenerator.isAdsEnabled(activity)) {
            if (IdGenerator.isInterstitialEnabled(activity) && !TextUtils.isEmpty(AdsProvider.getAdAppId(activity))) {
                // Only exact equality triggers an ad. With a frequency of 3 and a counter of 1:
                // the first add opens the picker and sets the counter to 2, the second sets it to
                // 3, and the third resets it to 1 and loads an ad. The picker then opens from the
                // ad listener.
                if (AdsProvider.getInterstitialFrequency(activity) == AdsProvider.getAdCounter(activity)) {
                    AdsProvider.setAdCounter(activity, 1);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                } else {
                    openAddScreen();
                    AdsProvider.setAdCounter(activity, AdsProvider.getAdCounter(activity) + 1);
                }
            } else {
                openAddScreen();
            }
        } else {
            openAddScreen();
        }
    }

    /**
     * Flips the selected state of the tapped row and redraws the list so the new state shows.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (listAdapter != null) {
                BlockItem item = listAdapter.getBlockItem(position);
                if (item.isSelected()) {
                    item.setSelected(false);
                } else {
                    item.setSelected(true);
                }
                listAdapter.notifyDataSetChanged();
            }
        }
    };

    BlockListAdapter.BlockListListener blockListListener = new BlockListAdapter.BlockListListener() {

        @Override
        public void onDeleteClicked(int position, BlockItem item) {
            // The position and the removeAll flag are stored before any dialog, because RemoveTask
            // reads both from fields rather than taking them as arguments.
            selectedPosition = position;
            removeAll = false;
            listAdapter.getBlockItem(position).setSelected(true);
            if (Prefs.getConfirmDialog(activity)) {
                showDeleteDialog(getString(R.string.confirmation), getString(R.string.delete_block_number),
                        getString(R.string.ok), getString(R.string.cancel), false);
            } else {
                runRemoveTask();
            }
        }

        @Override
        public void onCallBlockToggled(int position, BlockItem item) {
            // The item is fetched again from the adapter by position instead of using the item
            // argument.
            BlockItem newItem = listAdapter.getBlockItem(position);
            if (newItem.isCallBlocked()) {
                // The flag is written as the strings "TRUE" and "FALSE". The list is redrawn at
                // once, without waiting for UpdateTask to store the change.
                newItem.setCallBlocked("FALSE");
                AnalyticsTracker.getInstance().trackEvent(activity, "Blacklist number Call disabled");
            } else {
                newItem.setCallBlocked("TRUE");
                AnalyticsTracker.getInstance().trackEvent(activity, "Blacklist number Call enabled");
            }
            UpdateTask updateTask = new UpdateTask(newItem, true);
            updateTask.execute();
            listAdapter.notifyDataSetChanged();
        }

        @Override
        public void onEditClicked(int position, BlockItem item) {
            // Every edit opens the series and word tab with request code 506, whichever row was
            // pressed.
            Intent intent = new Intent(activity, WordSeriesActivity.class);
            intent.putExtra("add_number_series_word_tab", true);
            startActivityForResult(intent, 506);
        }

        @Override
        public void onExpandClicked(BlockItem item, final View strike, final int position) {
            // The expanded state lives on the BlockItem, so the row keeps its state across redraws
            // of the list.
            if (item.isExpanded()) {
                item.setExpanded(false);
                ViewAnimator.collapse(strike);
            } else {
                item.setExpanded(true);
                strike.setVisibility(View.VISIBLE);
                ViewAnimator.expand(strike);
            }
            scrollToLastItem(position);
        }
    };

    private void runAddTask(BlockItem blockItem) {
        // Only one add runs at a time; a pending one is cancelled, and a cancelled AsyncTask does
        // not get onPostExecute, so its result is dropped.
        if (addTask != null) {
            addTask.cancel(true);
            addTask = null;
        }
        addTask = new AddTask(blockItem);
        addTask.execute();
    }

    private void runRemoveTask() {
        // The same replace-and-cancel rule as runAddTask: a newer removal supersedes one still
        // pending.
        if (removeTask != null) {
            removeTask.cancel(true);
            removeTask = null;
        }
        removeTask = new RemoveTask();
        removeTask.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("TEST", "requestCode" + requestCode);
        // Only RESULT_OK results are handled. The changed flag and the analytics label depend on
        // the request code, but any OK result reloads the list and runs the service's block-list
        // task.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 102) {
                CallHandler.getInstance().setBlockListChanged(true);
                AnalyticsTracker.getInstance().trackEvent(activity, "Number added from Call Logs");
            } else if (requestCode == 103) {
                CallHandler.getInstance().setBlockListChanged(true);
                AnalyticsTracker.getInstance().trackEvent(activity, "Number added from Contacts");
            } else if (requestCode == 104) {
                CallHandler.getInstance().setBlockListChanged(true);
                AnalyticsTracker.getInstance().trackEvent(activity, "Number added from SMS Logs");
            } else if (requestCode == 506) {
                CallHandler.getInstance().setBlockListChanged(true);
                AnalyticsTracker.getInstance().trackEvent(activity, "Number added from Series/Word");
            }
            // The list is reloaded before the service task runs; both start asynchronously, so
            // neither waits for the other.
            reloadBlockList();
            CallBlockageService.getTaskScheduler().runTask(activity,
                    TaskScheduler.TaskType.TASK_BLOCKLIST.getValue());
        }
    }

    /**
     * Builds the picker for where a new number comes from. Each source row is stored in a field
     * and routed to menuClickListener, which tells them apart by view id. The OK and Cancel
     * buttons only dismiss the dialog.
     */
    private void showAddSourceDialog(String title, String messageText, String positiveText,
                   String negativeText, boolean singleButton) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contents = inflater.inflate(R.layout.blacklist_custom_dialog, null);
        RelativeLayout titlebarLayout = (RelativeLayout) contents.findViewById(R.id.title_bar_view);
        View contentsView = contents.findViewById(R.id.contents_view);
        contentsView.setBackgroundDrawable(DataLoader.getInstance().getDialogBackground(activity, -1));
        TextView titleView = (TextView) contents.findViewById(R.id.title_textview);
        unknownLayout = (LinearLayout) contents.findViewById(R.id.unknown_layout);
        callLogsLayout = (LinearLayout) contents.findViewById(R.id.call_logs_layout);
        messageLogsLayout = (LinearLayout) contents.findViewById(R.id.message_logs_layout);
        contactLayout = (LinearLayout) contents.findViewById(R.id.contact_layout);
        manuallyLayout = (LinearLayout) contents.findViewById(R.id.manually_layout);
        wordSeriesLayout = (LinearLayout) contents.findViewById(R.id.word_series_layout);
        unknownLayout.setOnClickListener(menuClickListener);
        callLogsLayout.setOnClickListener(menuClickListener);
        contactLayout.setOnClickListener(menuClickListener);
        manuallyLayout.setOnClickListener(menuClickListener);
        messageLogsLayout.setOnClickListener(menuClickListener);
        wordSeriesLayout.setOnClickListener(menuClickListener);

        Button okButton = (Button) contents.findViewById(R.id.ok_button);
        Button cancelButton = (Button) contents.findViewById(R.id.cancel_button);
        // An open dialog is dismissed first, so the dialog field never loses track of one that is
        // still showing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(contents);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // Outside touches do not close the dialog; only its buttons and the source rows do.
        dialog.setCanceledOnTouchOutside(false);
        titleView.setText(title);
        if (singleButton) {
            okButton.setText(positiveText);
            cancelButton.setVisibility(View.GONE);
        } else {
            okButton.setText(positiveText);
            cancelButton.setText(negativeText);
        }

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Both tab flags are cleared on every click, so only the unknown row leaves the
            // unknown flag set for WordSeriesActivity.
            CallHandler.getInstance().setUnknownTabFlag(false);
            CallHandler.getInstance().setExtraTabFlag(false);
            switch (view.getId()) {
                case R.id.unknown_layout:
                    CallHandler.getInstance().setUnknownTabFlag(true);
                    CallHandler.getInstance().setExtraTabFlag(false);
                    dialog.dismiss();
                    AnalyticsTracker.getInstance().trackEvent(activity, "Number added from Unknown");
                    Intent unknownIntent = new Intent(activity, WordSeriesActivity.class);
                    unknownIntent.putExtra("add_number_unknown_tab", true);
                    // The unknown source opens its tab directly, without the ad check, and reuses
                    // request code 102.
                    startActivityForResult(unknownIntent, 102);
                    break;
                // The call, SMS and contact rows record their source first, because openAddSource
                // may open the picker only later, from an ad callback.
                case R.id.call_logs_layout:
                    dialog.dismiss();
                    addSource = 1;
                    openAddSource();
                    break;

                case R.id.message_logs_layout:
                    dialog.dismiss();
                    addSource = 2;
                    openAddSource();
                    break;

                case R.id.contact_layout:
                    dialog.dismiss();
                    addSource = 3;
                    openAddSource();
                    break;

                case R.id.manually_layout:
                    dialog.dismiss();
                    // The manual dialog replaces the source dialog in the shared dialog field.
                    showManualAddDialog(getString(R.string.manually), getString(R.string.add_number),
                            getString(R.string.ok), getString(R.string.cancel), false);
                    break;

                case R.id.word_series_layout:
                    dialog.dismiss();
                    Intent intent = new Intent(activity, WordSeriesActivity.class);
                    intent.putExtra("add_number_series_word_tab", true);
                    startActivityForResult(intent, 506);
                    break;
                // The floating buttons close the menu before acting, so it is not left open behind
                // a dialog.
                case R.id.add_button:
                    IdGenerator.closeMenu(floatingMenu);
                    showAddSourceDialog(getString(R.string.add_contacts_from), null, getString(R.string.ok),
                            getString(R.string.cancel), false);
                    break;
                case R.id.remove_button:
                    IdGenerator.closeMenu(floatingMenu);
                    // removeAll is set before the choice about confirming, so the dialog path and
                    // the direct path both run a full removal.
                    removeAll = true;
                    if (Prefs.getConfirmDialog(activity)) {
                        showDeleteDialog(getString(R.string.confirmation), getString(R.string.delete_all_block_number),
                                getString(R.string.ok), getString(R.string.cancel), false);
                    } else {
                        runRemoveTask();
                    }
                    break;
                case R.id.black_list_sort_button:
                    IdGenerator.closeMenu(floatingMenu);
                    // Each press reverses the order and updates the label to match; the list then
                    // jumps to the top so the first entry of the new order is in view.
                    sortDescending = !sortDescending;
                    if (sortDescending) {
                        sortList(IdGenerator.DESCENDING_COMPARATOR);
                        sortButton.setLabelText(getString(R.string.sort_z_a));
                    } else {
                        sortList(IdGenerator.ASCENDING_COMPARATOR);
                        sortButton.setLabelText(getString(R.string.sort_a_z));
                    }
                    scrollToTop();
                    break;
            }
        }
    };

    /**
     * Collects one number by hand and stores it as a call entry. The suggestion adapter offers
     * numbers as the user types, and the comma tokenizer starts a new suggestion after each comma.
     * The OK button does nothing while the field is empty.
     */
    private void showManualAddDialog(String title, String messageText, String positiveText,
                   String negativeText, boolean singleButton) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contents = inflater.inflate(R.layout.custom_dialog_view, null);
        RelativeLayout titlebarLayout = (RelativeLayout) contents.findViewById(R.id.title_bar_view);
        View contentsView = contents.findViewById(R.id.contents_view);
        contentsView.setBackgroundDrawable(DataLoader.getInstance().getDialogBackground(activity, -1));
        Button okButton = (Button) contents.findViewById(R.id.ok_button);
        Button cancelButton = (Button) contents.findViewById(R.id.cancel_button);
        okButton.setBackgroundDrawable(DataLoader.getInstance().getButtonBackground(activity, -1));
        okButton.setTextAppearance(activity, DataLoader.getInstance().getButtonTextAppearance(activity, -1));
        cancelButton.setBackgroundDrawable(DataLoader.getInstance().getButtonBackground(activity, -1));
        cancelButton.setTextAppearance(activity, DataLoader.getInstance().getButtonTextAppearance(activity, -1));
        TextView titleView = (TextView) contents.findViewById(R.id.title_textview);
        TextView messageView = (TextView) contents.findViewById(R.id.message_textview);
        final MultiAutoCompleteTextView numberEditText = (
                MultiAutoCompleteTextView) contents.findViewById(R.id.number_edittext);
        NumberSuggestionAdapter suggestionAdapter = new
                NumberSuggestionAdapter(activity);
        // setMultiSelect is called on the class, not on this adapter instance.
        NumberSuggestionAdapter.setMultiSelect(false);
        numberEditText.setAdapter(suggestionAdapter);
        numberEditText.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(contents);
        dialog.setCanceledOnTouchOutside(false);
        titleView.setText(title);
        messageView.setText(messageText);
        if (singleButton) {
            okButton.setText(positiveText);
            cancelButton.setVisibility(View.GONE);
        } else {
            okButton.setText(positiveText);
            cancelButton.setText(negativeText);
        }

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The event is tracked on every OK press, including presses with an empty field
                // that add nothing.
                AnalyticsTracker.getInstance().trackEvent(activity, "Number added from Manual");
                String number = numberEditText.getText().toString();
                // The name stays the unknown placeholder unless a contact lookup for the number
                // finds a match.
                String name = CallBlockerApplication.getUnknownText();
                if (!TextUtils.isEmpty(number)) {
                    ContactInfo info =
                            TaskScheduler.getInstance().findContact(activity, number);
                    if (info != null) {
                        name = info.getName();
                    }
                    // The new item takes the current date and time and the type "call", and
                    // fillBlockItem sets its remaining fields before it is queued for storage.
                    BlockItem newItem = new BlockItem();
                    newItem.setDate(IdGenerator.getCurrentDate());
                    newItem.setTime(IdGenerator.getCurrentTime());
                    newItem.setName(name);
                    newItem.setNumber(number);
                    newItem.setType("call");
                    IdGenerator.fillBlockItem(activity, newItem);
                    runAddTask(newItem);
                    // The dialog closes only after the add task has been started, so the progress
                    // indicator from AddTask follows straight on.
                    dialog.dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Cancels a load still in progress, so only the newest load can reach updateListView.
     */
    private void reloadBlockList() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadTask();
        loadTask.execute();
    }

    /**
     * Asks for confirmation before RemoveTask runs. The caller has already set removeAll and, for
     * a single row, selectedPosition, so this dialog covers both kinds of removal.
     */
    private void showDeleteDialog(String title, String messageText, String positiveText,
                   String negativeText, boolean singleButton) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contents = inflater.inflate(R.layout.delete_custom_dialog_view, null);
        RelativeLayout titlebarLayout = (RelativeLayout) contents.findViewById(R.id.title_bar_view);
        View contentsView = contents.findViewById(R.id.contents_view);
        contentsView.setBackgroundDrawable(DataLoader.getInstance().getDialogBackground(activity, -1));
        Button okButton = (Button) contents.findViewById(R.id.ok_button);
        Button cancelButton = (Button) contents.findViewById(R.id.cancel_button);
        okButton.setBackgroundDrawable(DataLoader.getInstance().getButtonBackground(activity, -1));
        okButton.setTextAppearance(activity, DataLoader.getInstance().getButtonTextAppearance(activity, -1));
        cancelButton.setBackgroundDrawable(DataLoader.getInstance().getButtonBackground(activity, -1));
        cancelButton.setTextAppearance(activity, DataLoader.getInstance().getButtonTextAppearance(activity, -1));
        TextView titleView = (TextView) contents.findViewById(R.id.title_textview);
        TextView messageView = (TextView) contents.findViewById(R.id.message_textview);
        RelativeLayout numberLayout = (RelativeLayout) contents.findViewById(R.id.number_layout);
        // The number row of this shared layout is hidden; a removal asks only for a yes or no.
        numberLayout.setVisibility(View.GONE);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(contents);
        dialog.setCanceledOnTouchOutside(false);
        titleView.setText(title);
        messageView.setText(messageText);
        if (singleButton) {
            okButton.setText(positiveText);
            cancelButton.setVisibility(View.GONE);
        } else {
            okButton.setText(positiveText);
            cancelButton.setText(negativeText);
        }

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the task starts, so the progress indicator is not
                // stacked on top of it.
                dialog.dismiss();
                runRemoveTask();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Welcomes a first-time user. Back, OK and Cancel all clear the first-user flag, so the dialog
     * is not shown again, and OK goes straight on to the add-source dialog.
     */
    private void showFirstAddDialog(String title, String messageText, String positiveText,
                   String negativeText, boolean singleButton) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contents = inflater.inflate(R.layout.first_add_dialog_view, null);
        RelativeLayout contentsLayout = (RelativeLayout) contents.findViewById(R.id.contents_view);
        contentsLayout.setBackgroundDrawable(DataLoader.getInstance().getDialogBackground(activity, -1));
        RelativeLayout titlebarLayout = (RelativeLayout) contents.findViewById(R.id.title_bar_view);
        Button okButton = (Button) contents.findViewById(R.id.ok_button);
        Button cancelButton = (Button) contents.findViewById(R.id.cancel_button);
        okButton.setBackgroundDrawable(DataLoader.getInstance().getButtonBackground(activity, -1));
        okButton.setTextAppearance(activity, DataLoader.getInstance().getButtonTextAppearance(activity, -1));
        cancelButton.setBackgroundDrawable(DataLoader.getInstance().getButtonBackground(activity, -1));
        cancelButton.setTextAppearance(activity, DataLoader.getInstance().getButtonTextAppearance(activity, -1));
        final TextView titleView = (TextView) contents.findViewById(R.id.title_textview);
        TextView messageView = (TextView) contents.findViewById(R.id.message_textview);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(contents);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(
                    DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning false leaves the back key to the dialog's own handling after the flag
                // has been cleared.
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    Prefs.setFirstUser(activity, false);
                    dialogInterface.dismiss();
                }
                return false;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        titleView.setText(title);
        messageView.setText(messageText);
        if (singleButton) {
            okButton.setText(positiveText);
            cancelButton.setVisibility(View.GONE);
        } else {
            okButton.setText(positiveText);
            cancelButton.setText(negativeText);
        }

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Prefs.setFirstUser(activity, false);
                showAddSourceDialog(getString(R.string.add_contacts_from), null, getString(R.string.ok),
                        getString(R.string.cancel), false);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Prefs.setFirstUser(activity, false);
            }
        });

        dialog.show();
    }

    /**
     * All teardown, including the super call, runs only while activity is set. Pending tasks are
     * cancelled, the dialog is dismissed, billing is released, and activity is cleared last, so
     * task results that still arrive skip their UI work.
     */
    @Override
    public void onDestroy() {
        if (activity != null) {
            IdGenerator.reset();
            if (addTask != null) {
                addTask.cancel(true);
                addTask = null;
            }

            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }

            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            if (removeTask != null) {
                removeTask.cancel(true);
                removeTask = null;
            }

            if (billingHelper != null) {
                billingHelper.dispose();
            }
            emptyTextView = null;
            addButton = null;
            listAdapter = null;
            removeButton = null;
            listView = null;
            callLogsLayout = null;
            messageLogsLayout = null;
            contactLayout = null;
            manuallyLayout = null;
            wordSeriesLayout = null;
            contentView = null;
            activity = null;
            super.onDestroy();
        }

    }

    /**
     * Deletes either the selected row or the whole list, as removeAll decides. Any exception in
     * the background step makes the result false, which skips the reload but still runs the
     * service task.
     */
    public class RemoveTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            IdGenerator.showProgress(activity, getString(R.string.loading));
            if (removeAll) {
                AnalyticsTracker.getInstance().trackEvent(activity, "Blacklist all number removed");
            } else {
                AnalyticsTracker.getInstance().trackEvent(activity, "Blacklist number removed");
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                if (!removeAll) {
                    // The item is taken from the adapter on the worker thread using the position
                    // stored by onDeleteClicked.
                    BlockItem selectedItem = listAdapter.getBlockItem(selectedPosition);
                    BlockCounter.deleteBlockItem(activity, selectedItem);
                } else {
                    removeAll = false;
                    if (blockItems != null) {
                        // A full removal also clears the stored series and word patterns and their
                        // dates, so the next load builds neither item.
                        BlockCounter.deleteBlockItems(activity, blockItems);
                        Prefs.setSeriesString(activity, null);
                        Prefs.setWordString(activity, null);
                        Prefs.setSeriesDate(activity, null);
                        Prefs.setWordDate(activity, null);
                        IdGenerator.reset();
                    }
                }
                removeAll = false;
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        /**
         * activity is null after onDestroy() has run. A task that finishes later then skips the progress,
         * service and reload calls.
         */
        protected void handleResult(Boolean result) {
            if (activity != null) {
                super.onPostExecute(result);
                IdGenerator.hideProgress();
                CallBlockageService.getTaskScheduler().runTask(activity,
                        TaskScheduler.TaskType.TASK_BLOCKLIST.getValue());
                if (result) {
                    CallHandler.getInstance().setBlockListChanged(true);
                    reloadBlockList();
                }
            }
        }
    }

    /**
     * Stores one new entry. Its result handler reloads the list whether or not the insert
     * succeeded.
     */
    public class AddTask extends AsyncTask<Void, Void, Boolean> {

        private BlockItem block;

        public AddTask(BlockItem block) {
            this.block = block;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            IdGenerator.showProgress(activity, getString(R.string.loading));
            AnalyticsTracker.getInstance().trackEvent(activity, "Blacklist number added");
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // On failure the stack trace is printed and false is returned; the result is not
                // used to skip the reload.
                BlockCounter.addBlockItem(activity, block);
            } catch (Exception exc) {
                exc.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        protected void handleResult(Boolean result) {
            if (activity != null) {
                super.onPostExecute(result);
                IdGenerator.hideProgress();
                // The block-list task is run through TaskScheduler.getInstance(), while RemoveTask
                // and onActivityResult reach the scheduler through CallBlockageService.
                TaskScheduler.getInstance().runTask(activity,
                        TaskScheduler.TaskType.TASK_BLOCKLIST.getValue());
                CallHandler.getInstance().setBlockListChanged(true);
                reloadBlockList();
            }
        }
    }

    /**
     * UpdateTask is not kept in a field, so onDestroy() does not cancel it. Only the activity check in
     * handleResult guards it after teardown.
     */
    public class UpdateTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Package-private fields, set once by the constructor.
         */
        BlockItem item;
        boolean forCall;

        public UpdateTask(BlockItem item, boolean forCall) {
            this.item = item;
            this.forCall = forCall;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // forCall selects which column is written: true writes the call-block flag, false
                // writes the SMS flag. Both use the item's id.
                if (forCall) {
                    BlockCounter.updateCallBlock(activity, item.getId(), item.isCallBlocked());
                } else {
                    BlockCounter.updateSmsBlock(activity, item.getId(), item.isSmsBlocked());
                }
            } catch (Exception exc) {
                exc.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        protected void handleResult(Boolean result) {
            if (activity != null) {
                super.onPostExecute(result);
                // The service task runs whether or not the database write succeeded; no reload
                // follows, because the list already shows the new flag.
                TaskScheduler.getInstance().runTask(activity,
                        TaskScheduler.TaskType.TASK_BLOCKLIST.getValue());
            }
        }
    }

    /**
     * Builds the full list for display: database rows in reverse order, with items for the stored
     * series and word patterns added in front. It is started only through reloadBlockList, which
     * cancels any earlier load.
     */
    public class LoadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // No progress indicator on first use, when the first-add dialog is shown instead. A
            // service-off notice appears on every load while the service is off.
            if (!Prefs.getFirstUser(activity)) {
                IdGenerator.showProgress(activity, getString(R.string.loading));
            }
            if (!Prefs.getServiceStatus(activity)) {
                IdGenerator.showMessage(activity, getString(R.string.service_off));
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            BlockItem seriesItem = null;
            BlockItem wordItem = null;
            try {
                // The list is built in this local blockItems and handed to the field only when it is
                // complete, so the UI thread never sorts a list that is still being filled.
                ArrayList<BlockItem> blockItems = BlockCounter.getBlockItems(activity);
                seriesLoaded = false;
                wordLoaded = false;
                if (blockItems != null) {
                    // Reversing the database order puts the last row returned first, for example
                    // A, B, C becomes C, B, A.
                    Collections.reverse(blockItems);
                }
                String seriesText = Prefs.getSeriesString(activity);
                String wordText = Prefs.getWordString(activity);
                if (!TextUtils.isEmpty(seriesText)) {
                    // The return value of validatePattern is not used, so only an exception from
                    // it affects the load, and that ends the load with false.
                    IdGenerator.validatePattern(seriesText);
                    seriesItem = new BlockItem();
                    seriesItem.setName(seriesText);
                    String seriesDate = Prefs.getSeriesDate(activity);
                    if (!TextUtils.isEmpty(seriesDate)) {
                        // Stored as two parts joined by "#####"
                        String[] dateSplit = seriesDate.split("#####");
                        // Any other split falls back to the current date and time. For example,
                        // "D#####T" gives date D and time T, while "D" alone or a value with three
                        // parts uses the current moment.
                        if (dateSplit.length == 2) {
                            seriesItem.setDate(dateSplit[0]);
                            seriesItem.setTime(dateSplit[1]);
                        } else {
                            seriesItem.setDate(IdGenerator.getCurrentDate());
                            seriesItem.setTime(IdGenerator.getCurrentTime());
                        }
                    } else {
                        seriesItem.setDate(IdGenerator.getCurrentDate());
                        seriesItem.setTime(IdGenerator.getCurrentTime());
                    }
                    seriesItem.setPattern(seriesText);
                    seriesItem.setType("series");
                    seriesItem.setBlockCount(String.valueOf(
                            BlockCounter.getBlockCount(activity, "series")));
                    // The stored description is used when present; otherwise the description is
                    // the date and the time joined by one space.
                    String titleAndMessage = BlockCounter.getBlockDescription(activity, "series");
                    if (!TextUtils.isEmpty(titleAndMessage)) {
                        seriesItem.setDescription(titleAndMessage);
                    } else {
                        seriesItem.setDescription(seriesItem.getDate() + " " + seriesItem.getTime());
                    }
                }
                // The word item is built the same way as the series item, from its own Prefs keys
                // and the "word" count and description.
                if (!TextUtils.isEmpty(wordText)) {
                    if (blockItems == null) {
                        blockItems = new ArrayList<BlockItem>();
                    }
                    IdGenerator.validatePattern(wordText);
                    wordItem = new BlockItem();
                    String wordDate = Prefs.getWordDate(activity);
                    if (!TextUtils.isEmpty(wordDate)) {
                        String[] dateSplit = wordDate.split("#####");
                        if (dateSplit.length == 2) {
                            wordItem.setDate(dateSplit[0]);
                            wordItem.setTime(dateSplit[1]);
                        } else {
                            wordItem.setDate(IdGenerator.getCurrentDate());
                            wordItem.setTime(IdGenerator.getCurrentTime());
                        }
                    } else {
                        wordItem.setDate(IdGenerator.getCurrentDate());
                        wordItem.setTime(IdGenerator.getCurrentTime());
                    }
                    wordItem.setName(wordText);
                    wordItem.setPattern(wordText);
                    wordItem.setType("word");
                    wordItem.setBlockCount(String.valueOf(
                            BlockCounter.getBlockCount(activity, "word")));
                    String titleAndMessage = BlockCounter.getBlockDescription(activity, "word");
                    if (!TextUtils.isEmpty(titleAndMessage)) {
                        wordItem.setDescription(titleAndMessage);
                    } else {
                        wordItem.setDescription(wordItem.getDate() + " " + wordItem.getTime());
                    }
                }
                if (blockItems == null) {
                    blockItems = new ArrayList<BlockItem>();
                }
                // Series and word entries are placed at the top of the list
                if (!seriesLoaded && seriesItem != null) {
                    seriesLoaded = true;
                    blockItems.add(0, seriesItem);
                }
                if (!wordLoaded && wordItem != null) {
                    wordLoaded = true;
                    // The word item goes right after the series item when both exist. For example,
                    // with C, B, A from the database the list becomes series, word, C, B, A; with
                    // only a word pattern it becomes word, C, B, A.
                    if (seriesItem != null) {
                        blockItems.add(1, wordItem);
                    } else {
                        blockItems.add(0, wordItem);
                    }
                }
                BlackListFragment.this.blockItems = blockItems;

            } catch (Exception exc) {
                exc.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        /**
         * Progress is hidden and the list view refreshed even when the load failed; the field then
         * still holds the previous list, so the old contents are shown again.
         */
        protected void handleResult(Boolean result) {
            if (activity != null) {
                super.onPostExecute(result);
                IdGenerator.hideProgress();
                updateListView();
            }
        }

    }


}

/*
 * Runs the app's home screen: three swipeable tabs (blacklist, calls, SMS) with blocked-count
 * badges, a navigation drawer, a switch for the blocking service, and a stack of prompts (startup
 * message, premium offer, rating, update, sharing). onCreate builds the receiver, drawer, service
 * switch and interstitials first, then the tabs, then picks a tab from the launch extras. After
 * that, ActionBrodcastListener drives updates: each action it gets refreshes badges, fragments,
 * theme or ads. Prompt dialogs are kept one at a time in the messageDialog and customDialog
 * fields, so opening a new one dismisses the previous one. onDestroy unregisters the receiver and
 * releases these fields.
 */
package com.belvinex.callblocker.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import com.github.orangegangsters.lollipin.lib.PinCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belvinex.callblocker.AdsProvider;
import com.belvinex.callblocker.CallBlockageService;
import com.belvinex.callblocker.CallBlockerApplication;
import com.belvinex.callblocker.R;
import com.belvinex.callblocker.activity.fragment.BlackListFragment;
import com.belvinex.callblocker.activity.fragment.CallFragment;
import com.belvinex.callblocker.adapter.HomePagerAdapter;
import com.belvinex.callblocker.adapter.NavDrawerListAdapter;
import com.belvinex.callblocker.common.types.HomeTab;
import com.belvinex.callblocker.db.BlockCounter;
import com.belvinex.callblocker.lib.CustomDrawerLayout;
import com.belvinex.callblocker.lib.DrawerToggle;
import com.belvinex.callblocker.lib.DrawerToggleDelegate;
import com.belvinex.callblocker.lib.HomeSlidingTabLayout;
import com.belvinex.callblocker.manager.AnalyticsTracker;
import com.belvinex.callblocker.manager.CallHandler;
import com.belvinex.callblocker.manager.CallNotifier;
import com.belvinex.callblocker.manager.DataLoader;
import com.belvinex.callblocker.model.NavDrawerItem;
import com.belvinex.callblocker.prefs.IdGenerator;
import com.belvinex.callblocker.prefs.Logger;
import com.belvinex.callblocker.prefs.Prefs;

import java.io.File;
import java.util.ArrayList;

/**
 * Main Activity class to handle all the callbacks
 */
public class HomeActivity extends PinCompatActivity {

	/**
	 * Set to this activity in onCreate and set back to null in onDestroy; the ad callbacks check
	 * it for null so they do nothing once the activity is gone.
	 */
	private Context context;
	private CharSequence title;
	private ViewPager viewPager;
	private RelativeLayout serviceView;
	private ImageView serviceCheckImage;
	private HomeSlidingTabLayout slidingTabLayout;
	/**
	 * Holds the rating, rate, about or startup dialog currently shown; each builder dismisses the
	 * previous one before replacing it, so only one of them is on screen at a time.
	 */
	private Dialog messageDialog;

	private HomePagerAdapter pagerAdapter;

	/**
	 * In-memory copy of the service status pref; refreshServiceCheckbox reloads it and
	 * toggleBlockerService flips it.
	 */
	private boolean serviceEnabled;

	/**
	 * The premium or notice prompt built by showCustomDialog; it is tracked apart from
	 * messageDialog, so one of each kind can be open together.
	 */
	private Dialog customDialog;

	private ActionBrodcastListener broadcastListener;
	private Fragment currentFragment;
	private Fragment callFragment;

	private String[] drawerTitles;
	private ArrayList<NavDrawerItem> drawerItems;

	/**
	 * Message 1 rebuilds the options menu and then schedules itself again one second later, so the
	 * menu keeps being rebuilt about once a second; onCreateOptionsMenu alternates the inflated
	 * menu on each rebuild, which makes it blink.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				supportInvalidateOptionsMenu();
				refreshHandler.removeMessages(1);
				refreshHandler.sendEmptyMessageDelayed(1, 1000);
			}
		}

	};

	private View slidingTabsView;
	private View listRootView;
	private DrawerToggle drawerToggle;
	private CustomDrawerLayout drawerLayout;
	private ListView drawerListView;
	private TypedArray drawerIcons;
	private NavDrawerListAdapter drawerAdapter;
	private DrawerToggleDelegate drawerToggleDelegate;
	private boolean offerMenuShown;
	private boolean likeMenuShown;
	/**
	 * An item picked in the drawer is stored here and run only once the drawer has finished
	 * closing; the position is reset to -1 and the item to null after it runs.
	 */
	private NavDrawerItem pendingDrawerItem;
	private int pendingDrawerPosition;
	/**
	 * Main interstitial; openSettings loads it, and its listener opens settings once the ad is
	 * shown, closed or fails.
	 */
	private InterstitialAd interstitialAd;
	private InterstitialAd fallbackInterstitialAd;
	private AlertDialog alertDialog;

	/**
	 * The order matters: the receivers, drawer and ads must exist before the tabs are built, and
	 * the tab view must exist before applyTheme colours it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		context = this;
		// track the home screen
		AnalyticsTracker.getInstance().trackEvent(context, "Home screen launched");
		setupReceiversAndViews();
		setupTabs();
		// Picks the starting tab: the extra "notification_for_call" true opens calls and false
		// opens SMS; with no extras, or without that key, the blacklist tab opens.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("notification_for_call")) {
				boolean blockedForCall = bundle
						.getBoolean("notification_for_call");
				if (blockedForCall) {
					viewPager.setCurrentItem(HomeTab.TAB_CALL.getPosition());
				} else {
					viewPager.setCurrentItem(HomeTab.TAB_SMS.getPosition());
				}
			} else {
				viewPager.setCurrentItem(HomeTab.TAB_BLACKLIST.getPosition());
			}
		} else {
			viewPager.setCurrentItem(HomeTab.TAB_BLACKLIST.getPosition());
		}
		// Applies the theme, loads the banner, acts on any URL in the launch intent, and only then
		// shows the startup prompts, so a prompt appears above a finished screen.
		applyTheme();
		loadBottomAds();
		handleLaunchIntent(getIntent());
		showStartupPrompts();
	}

	/**
	 * Colours the tab strip with the theme colour, builds the pager adapter with titles and
	 * badges, and links the strip to the ViewPager with a yellow indicator.
	 */
	private void setupTabs() {
		slidingTabLayout = (HomeSlidingTabLayout) findViewById(R.id.sliding_tabs);
		slidingTabLayout.setBackgroundColor(DataLoader.getInstance().getThemeColor(context, -1));
		// Setup ViewPager
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		createPagerAdapter();
		// The adapter is told the SMS tab is selected here; onCreate later moves the pager to the
		// real starting tab.
		pagerAdapter.setSelectedPosition(HomeTab.TAB_SMS.getPosition());

		// The limit equals the SMS tab's position, so pages up to that many steps from the current
		// one stay alive.
		viewPager.setOffscreenPageLimit(HomeTab.TAB_SMS.getPosition());
		slidingTabLayout.setCustomTabView(R.layout.home_tab_text_layout,
				R.id.tab_view_title, R.id.count_notifications);
		slidingTabLayout.setDistributeEvenly(true);
		viewPager.setAdapter(pagerAdapter);
		slidingTabLayout.setViewPager(viewPager);
		// Setup tab colors
		slidingTabLayout
				.setCustomTabColorizer(getSlidingTabColorizerForDisplay());
	}

	/**
	 * Colorizer that draws every tab indicator in yellow.
	 */
	private HomeSlidingTabLayout.TabColorizer getSlidingTabColorizerForDisplay() {
		return new HomeSlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return (Color.YELLOW);
			}
		};
	}

	/**
	 * Does nothing until slidingTabLayout is set, so setupTabs must assign it first. The badge
	 * array follows the title order; the blacklist slot is always "0". Example: 3 blocked calls
	 * and 5 blocked SMS give {"0","3","5"}.
	 */
	public void createPagerAdapter() {
		if (slidingTabLayout != null) {
			String[] tabTitleArray = new String[] {
					context.getString(R.string.blacklist),
					context.getString(R.string.calls),
					context.getString(R.string.sms) };
			String callBadgeCount = String.valueOf(getCallBadgeCount());
			String messageBadgeCount = String.valueOf(getMessageBadgeCount());
			String[] badgeCountArray = new String[] { "0", callBadgeCount,
					messageBadgeCount };
			pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(),
					tabTitleArray, badgeCountArray);
			slidingTabLayout.setBadgeCount(badgeCountArray);
		}
	}

	/**
	 * Reads both blocked counts from BlockCounter again and pushes them to the existing tabs
	 * without rebuilding the adapter.
	 */
	public void refreshBadgeCounts() {
		if (slidingTabLayout != null) {
			String callBadgeCount = String.valueOf(getCallBadgeCount());
			String messageBadgeCount = String.valueOf(getMessageBadgeCount());
			String[] badgeCountArray = new String[] { "0", callBadgeCount,
					messageBadgeCount };
			slidingTabLayout.setBadgeCount(badgeCountArray);
			slidingTabLayout.refreshBadges();
		}

	}

	/**
	 * Same as refreshBadgeCounts but takes counts the caller has already read, which saves a
	 * second BlockCounter lookup.
	 */
	public void updateBadgeCounts(int callCounts, int messageCounts) {
		if (slidingTabLayout != null) {
			String callBadgeCount = String.valueOf(callCounts);
			String messageBadgeCount = String.valueOf(messageCounts);
			String[] badgeCountArray = new String[] { "0", callBadgeCount,
					messageBadgeCount };
			slidingTabLayout.setBadgeCount(badgeCountArray);
			slidingTabLayout.refreshBadges();
		}

	}

	/**
	 * Method to show startup prompts to the user.<br>
	 * 
	 * Shows the startup message first, then either the premium prompt or the
	 * notice prompt.
	 */
	private void showStartupPrompts() {
		// The startup message can show together with one of the two other prompts. The premium
		// prompt needs the normal-dialog flag off and the strategic flag on. The notice needs the
		// strategic flag off and the push flag on, so the two can never both appear.
		showStartupMessageIfNeeded();
		if (!Prefs.getNormalDialog(context)
				&& Prefs.getStrategicDialog(context)) {

			showPremiumPrompt();

		} else if (!Prefs.getStrategicDialog(context)
				&& Prefs.getPushProApp(context)) {
			showNoticePrompt();
		}
	}

	/**
	 * Shown while the normal-dialog flag is set and the user does not have premium pro; its OK
	 * button clears the flag in showMessageDialog.
	 */
	private void showStartupMessageIfNeeded() {
		if (Prefs.getNormalDialog(context)
				&& !Prefs.getPremiumPro(context)) {
			showMessageDialog(context, Prefs.getNormalDialogMsg(context));
		}
	}

	/**
	 * Clears the strategic flag before checking purchases, so the prompt is spent even when no
	 * dialog follows.
	 */
	private void showPremiumPrompt() {
		if (Prefs.getStrategicDialog(context)) {
			if (!Prefs.getPremiumPro(context)) {
				// Once showed disable the prompt
				Prefs.setStrategicDialog(context, false);
				// True only when some but not all of the three premium packages are bought.
				// Example: package 1 bought and packages 2 and 3 not bought gives true; none
				// bought or all three bought gives false.
				if ((!Prefs.getPremium1Purchased(context) || !Prefs.getPremium2Purchased(context)
						|| !Prefs.getPremium3Purchased(context))
						&& (Prefs.getPremium1Purchased(context)
						|| Prefs.getPremium2Purchased(context)
						|| Prefs.getPremium3Purchased(context))) {
					// The app name is put into the premium message; the dialog's OK button then
					// opens PremiumActivity because isPremiumRequired is true.
					String iapPremiumMessage = String.format(getString(R.string.iap_premium_user), getString(R.string.app_name));
					showCustomDialog(getString(R.string.msg_for_you),
							iapPremiumMessage,
							getString(R.string.ok),
							getString(R.string.cancel), false, true);
				}
			}
		}
	}

	/**
	 * The push flag is cleared before the dialog is shown, so the notice appears at most once
	 * until the flag is set again; OK opens the stored push URL.
	 */
	private void showNoticePrompt() {
		// Notice is shown only while it is enabled
		if (Prefs.getPushProApp(context)) {
			if (!Prefs.getPremiumPro(context)) {
				// Once showed disable the prompt
				Prefs.setPushProApp(context, false);
				showCustomDialog(getString(R.string.msg_for_you),
						Prefs.getPushProAppMsg(context), getString(R.string.ok),
						getString(R.string.cancel), false, false);
			}
		}
	}

	/**
	 * Count of blocked messages as stored by BlockCounter under "message"; it feeds the SMS badge,
	 * the app badge and the notification text.
	 */
	public int getMessageBadgeCount() {
		int smsCount = BlockCounter.getBlockedCount(context, "message");
		Logger.log("setMessageBadgeCount->"
				+ smsCount);
		return smsCount;
	}

	/**
	 * Count of blocked calls, stored by BlockCounter under "call"; it is used the same way for the
	 * call badge.
	 */
	public int getCallBadgeCount() {
		int callCount = BlockCounter.getBlockedCount(context, "call");
		Logger.log("setCallBadgeCount->" + callCount);
		return callCount;
	}

	/**
	 * The intent is stored with setIntent so later getIntent calls see the new one. The banner is
	 * reloaded, any URL is opened, and the menu is rebuilt.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		loadBottomAds();
		handleLaunchIntent(intent);
		supportInvalidateOptionsMenu();
	}

	/**
	 * Type "2" treats the URL extra as a local file path and opens it as an Android package
	 * archive; any other or missing type opens it as a URI. Nothing happens without a URL, and any
	 * exception, such as no activity to handle it, is dropped silently.
	 */
	private void handleLaunchIntent(Intent intent) {
		try {
			if (intent != null) {
				String url = (String) intent.getSerializableExtra("url");
				String type = (String) intent.getSerializableExtra("type");
				if (!TextUtils.isEmpty(type)) {
					if (type.equals("2")) {
						if (!TextUtils.isEmpty(url)) {
							Intent intentAutoUpdate = new Intent(
									Intent.ACTION_VIEW).setDataAndType(
									Uri.fromFile(new File(url)),
									"application/vnd.android.package-archive");
							startActivity(intentAutoUpdate);
						}
					} else {
						if (!TextUtils.isEmpty(url)) {
							Intent intentAutoUpdate = new Intent(
									Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intentAutoUpdate);
						}
					}
				} else {
					if (!TextUtils.isEmpty(url)) {
						Intent intentAutoUpdate = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intentAutoUpdate);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Back only acts as back on the blacklist tab; on any other tab it moves the pager to the
	 * blacklist tab. On the blacklist tab, a rating, update or rate prompt may come first, and
	 * most of their buttons end the activity.
	 */
	@Override
	public void onBackPressed() {
		currentFragment = pagerAdapter.getCurrentFragment();
		if (null != currentFragment
				&& currentFragment instanceof BlackListFragment) {
			// The rating flag is cleared before showing, so the next back press takes a later
			// branch. The stored rating text is used, or the default text when the stored one is
			// empty.
			if (Prefs.getRatingShow(context)) {
				Prefs.setRatingShow(context, false);
				String ratingMessage = Prefs.getShowRateMsg(context);
				if (TextUtils.isEmpty(ratingMessage)) {
					ratingMessage = getString(R.string.rate_app_desc);
				}
				showRatingDialog(getString(R.string.rate_app), ratingMessage,
						getString(R.string.rate_now),
						getString(R.string.later), false);
			} else if (Prefs.getAppUpdate(context)
					&& (!TextUtils.isEmpty(Prefs.getUpdateMessage(context)))) {
				showUpdateDialog(context, Prefs.getUpdateMessage(context));
			} else if (!Prefs.getShowRateDialog(context)
					&& !Prefs.getRatingShow(context)) {

				super.onBackPressed();
			} else {
				// This branch is reached only with the show-rate flag set. It turns the flag off
				// and the reminder on, and the first time only it marks the rating as asked and
				// enables the share and feedback prompts.
				Prefs.setShowRateDialog(context, false);
				Prefs.setRateReminderEnabled(context, true);
				Prefs.setRatingShow(context, false);
				if (!Prefs.getRatingAsked(context)) {
					Prefs.setRatingAsked(context, true);
					Prefs.setSharePromptEnabled(context, true);
					Prefs.setFeedbackPromptEnabled(context, true);
				}
				String rateDescMessage = Prefs.getShowRateMsg(context);
				String rateDesc = null;
				if (TextUtils.isEmpty(rateDescMessage)) {
					rateDesc = String.format(context.
							getString(R.string.rate_dialog_message), getString(R.string.app_name));
				} else {
					rateDesc = rateDescMessage;
				}
				showRateDialog(String.format(context.
						getString(R.string.rate_app_title), getString(R.string.app_name)),
						rateDesc, getString(R.string.rate_now), getString(R.string.later), false);
			}
		} else {
			viewPager.setCurrentItem(HomeTab.TAB_BLACKLIST.getPosition());
		}

	}

	/**
	 * Builds the full-screen rate dialog. Every choice except the OK button dismisses it and
	 * finishes the activity, so a rate prompt raised from back still ends with leaving the screen.
	 * Remind-later also stores the current time and turns the reminder off.
	 */
	private void showRateDialog(String title, String message, String okbutton,
			String cancelButton, boolean isSingleButton) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.rate_dialog_view_new, null);
		RelativeLayout titleBarLayout = (RelativeLayout) dialogView
				.findViewById(R.id.title_bar_view);
		titleBarLayout.setBackgroundColor(getResources().getColor(R.color.primaryColor));
		Button okButton = (Button) dialogView.findViewById(R.id.ok_button);
		Button cancelBotton = (Button) dialogView.findViewById(R.id.cancel_button);
		TextView titleTextView = (TextView) dialogView.findViewById(R.id.title_textview);
		TextView messageTextView = (TextView) dialogView.findViewById(R.id.message_textview);
		TextView feedbackTextView = (TextView) dialogView.findViewById(R.id.feedback_textview);
		TextView rateNowView = (TextView) dialogView.findViewById(R.id.rate_now_textview);
		TextView remindLaterView = (TextView) dialogView.findViewById(R.id.remind_me_later_textview);
		TextView noThanksView = (TextView) dialogView.findViewById(R.id.close_textview);
		if (messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}
		messageDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		messageDialog.setContentView(dialogView);
		// Returning true for the back key stops the dialog from being dismissed by back, so one of
		// its actions must be chosen.
		messageDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The back key is consumed so the dialog stays open
				return KeyEvent.KEYCODE_BACK == keyCode;
			}
		});
		messageDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		messageDialog.setCanceledOnTouchOutside(false);
		// Empty title or message keeps the layout's own text.
		if (!TextUtils.isEmpty(message)) {
			messageTextView.setText(message);
		}
		if (!TextUtils.isEmpty(title)) {
			titleTextView.setText(title);
		}
		if (isSingleButton) {
			okButton.setText(okbutton);
			cancelBotton.setVisibility(View.GONE);
		} else {
			okButton.setText(okbutton);
			cancelBotton.setText(cancelButton);
		}
		noThanksView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
				finish();
			}
		});
		feedbackTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
				startActivity(new Intent(context, FeedBackActivity.class));
				finish();
			}
		});
		remindLaterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
				Prefs.setRemindLaterTime(context, System.currentTimeMillis());
				Prefs.setRateReminderEnabled(context, false);
				finish();
			}
		});
		rateNowView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
				openAppStore();
				AnalyticsTracker.getInstance().trackEvent(context, "Notification - Rate button clicked");
				finish();
			}
		});
		cancelBotton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
				finish();
			}

		});
		messageDialog.show();
	}

	/**
	 * The caller's context is used for prefs and the reminder, and the activity's own context
	 * field for analytics. Holo light on Honeycomb and later, a plain light theme before that.
	 * Button positions do not match their labels: neutral is "no", positive is "later", and
	 * negative is "yes".
	 */
	public void showUpdateDialog(final Context context, String message) {
		alertDialog = null;
		try {
			ContextThemeWrapper ctw;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ctw = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			} else {
				ctw = new ContextThemeWrapper(context, android.R.style.Theme_Light_NoTitleBar);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
			builder.setMessage(message)
			.setTitle(context.getResources().getString(R.string.update_available));
			// Every button clears the update flag, so the dialog never shows twice for one update
			// notice.
			builder.setNeutralButton(R.string.no,
					new DialogInterface.OnClickListener() {
				public void onClick(
						DialogInterface dialogInterface, int which) {
					Prefs.setAppUpdate(context, false);
					dialogInterface.dismiss();
				}
			});
			builder.setPositiveButton(R.string.later,
					new DialogInterface.OnClickListener() {
				public void onClick(
						DialogInterface dialogInterface, int which) {
					Prefs.setAppUpdate(context, false);
					// Schedules the update reminder 24*60*60*1000 = 86,400,000 ms, that is one
					// day, ahead.
					IdGenerator.scheduleUpdateReminder(context, 24*60*60*1000);
					AnalyticsTracker.getInstance().trackEvent(HomeActivity.this.context,
							"Notification - Later button clicked");
					dialogInterface.dismiss();
				}
			});
			builder.setNegativeButton(R.string.yes,
					new DialogInterface.OnClickListener() {

				public void onClick(
						DialogInterface dialogInterface, int which) {
					Prefs.setAppUpdate(context,
							false);
					openAppStore();
					AnalyticsTracker.getInstance().trackEvent(HomeActivity.this.context,
							"Notification - Update Now button clicked");
					dialogInterface.dismiss();
				}
			});

			// The dialog is kept in alertDialog; if building or showing it fails, the stack trace
			// is printed and no dialog appears.
			alertDialog = builder.create();
			alertDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the stored startup message. Its OK button clears the normal-dialog flag, so
	 * showStartupMessageIfNeeded stops showing it. Any failure is dropped silently.
	 */
	public void showMessageDialog(final Context context, String message) {
		alertDialog = null;
		try {
			ContextThemeWrapper ctw;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ctw = new ContextThemeWrapper(
						context,
						android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			} else {
				ctw = new ContextThemeWrapper(context,
						android.R.style.Theme_Light_NoTitleBar);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
			builder.setMessage(message).setTitle(
					context.getResources().getString(
							R.string.msg_for_you));
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(
						DialogInterface dialogInterface, int which) {
					Prefs.setNormalDialog(context, false);
					dialogInterface.dismiss();
				}
			});
			alertDialog = builder.create();
			alertDialog.show();

		} catch (Exception e) {
		}
	}

	/**
	 * Method to show Blocked notifications to the user.
	 * 
	 * @param context
	 */
	private void showBlockedNotification(Context context) {
		// Does nothing while notifications are turned off in prefs. Otherwise it shows the
		// notification or cancels it, based on both blocked counts.
		boolean isNotificationEnabled = Prefs.getShowNotification(context);
		if (isNotificationEnabled) {
			String description = "";
			int callCount = BlockCounter.getBlockedCount(context, "call");
			int smsCount = BlockCounter.getBlockedCount(context, "message");
			// Example: 2 calls and 0 SMS use the call-only text; 2 and 3 use the combined text
			// with both numbers; 0 and 4 use the SMS-only text; 0 and 0 leave the text empty, so
			// the notification is cancelled.
			if (callCount > 0) {
				description = String.format(
						context.getString(R.string.noti_call_blocked),
						callCount);
				if (smsCount > 0) {
					description = String.format(
							context.getString(R.string.noti_call_sms_blocked),
							callCount,
							smsCount);
				}
			} else if (smsCount > 0) {
				description = (String.format(
						context.getString(R.string.noti_sms_blocked), smsCount));
			}
			if (!TextUtils.isEmpty(description)) {
				CallNotifier.getInstance().showNotification(context, description, true);
			} else {
				CallNotifier.getInstance().cancelNotification(context);
			}
		}
	}

	/**
	 * Called from onCreate, onPostCreate and the theme broadcast; it reads the theme colour from
	 * DataLoader each time, so a changed theme shows without restarting the activity.
	 */
	private void applyTheme() {
		// The two views are looked up once and then cached; onDestroy clears them.
		if (slidingTabsView == null) {
			slidingTabsView = findViewById(R.id.sliding_tabs);
		}
		if (listRootView == null) {
			listRootView = findViewById(R.id.list_main_root);
		}
		slidingTabsView.setBackgroundColor(DataLoader.getInstance().getThemeColor(context, -1));
		listRootView.setBackgroundColor(DataLoader.getInstance().getThemeColor(context, -1));
		// The check is strictly greater than Honeycomb, so Honeycomb itself also takes the second
		// branch, which in addition sets the drawer icon and the custom action bar view.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(DataLoader.getInstance().getThemeColor(context, -1)));
			// Wraps the app name in a white font tag so the title stays readable on any theme
			// colour.
			String htmlColor = "<font color='#ffffff'>" +
					getString(R.string.actionbar_app_name) +
					" </font>";
			Spanned htmltext = Html.fromHtml(htmlColor);
			getSupportActionBar().setTitle(htmltext);
		} else {
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(DataLoader.getInstance().getThemeColor(context, -1)));
			String htmlColor = "<font color='#ffffff'>" +
					getString(R.string.actionbar_app_name) +
					" </font>";
			Spanned htmltext = Html.fromHtml(htmlColor);
			getSupportActionBar().setTitle(htmltext);
			getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_ab_drawer));
			getSupportActionBar().setCustomView(R.layout.action_bar_layout);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayUseLogoEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
	}

	/**
	 * Method to open settings
	 */
	private void openSettings() {

		// Settings open directly unless ads and interstitials are on and an ad unit id exists. In
		// that case, every time the open count equals the frequency, an ad is loaded instead, and
		// its listener opens settings.
		if (IdGenerator.isAdsEnabled(context)) {
			if (IdGenerator.isInterstitialEnabled(context)
					&& !TextUtils.isEmpty(AdsProvider.getInterstitialAdUnitId(context))) {
				// Example with frequency 3 and count 1: the first two opens go straight to
				// settings and raise the count to 3; the next open resets it to 1 and loads the
				// ad.
				if (AdsProvider.getInterstitialFrequency(context)
						== AdsProvider.getSettingsOpenCount(context)) {
					AdsProvider.setSettingsOpenCount(context, 1);
					AdRequest adRequest = new AdRequest.Builder().build();
					interstitialAd.loadAd(adRequest);
				} else {
					Intent settingsIntent = new Intent(context,
							SettingsActivity.class);
					startActivity(settingsIntent);
					AdsProvider.setSettingsOpenCount(context, AdsProvider.getSettingsOpenCount(context) + 1);
				}
			} else {
				Intent settingsIntent = new Intent(context,
						SettingsActivity.class);
				startActivity(settingsIntent);
			}
		} else {
			Intent settingsIntent = new Intent(context,
					SettingsActivity.class);
			startActivity(settingsIntent);
		}

	}

	/**
	 * Creates the main interstitial and its listener. From openSettings the user always ends up in
	 * settings: after the ad closes, when the loaded ad is not ready, or when loading fails.
	 */
	private void loadInterstitialAd() {

		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(
				AdsProvider.getInterstitialAdUnitId(context));
		// Set an AdListener.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				if (context != null) {
					// On failure, settings open only if CallBlockerApplication still counts this
					// activity as visible, as tracked by onResume, onPause and onStop.
					if (CallBlockerApplication.isActivityVisible(HomeActivity.this)) {
						Intent settingsIntent = new Intent(context,
								SettingsActivity.class);
						startActivity(settingsIntent);
					}
				}
			}

			@Override
			public void onAdLoaded() {
				// Show the ad if it is ready, otherwise go straight to settings.
				if (context != null) {
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					} else {
						Intent settingsIntent = new Intent(context,
								SettingsActivity.class);
						startActivity(settingsIntent);
					}
				}
			}

			@Override
			public void onAdClosed() {
				// Open settings once the ad is done.
				if (context != null) {
					Intent settingsIntent = new Intent(context,
							SettingsActivity.class);
					startActivity(settingsIntent);
				}
			}
		});
	}

	/**
	 * Uses the same ad unit id as the main interstitial; its listener shows it only when it is
	 * loaded and the main ad is not.
	 */
	private void loadFallbackAd() {
		fallbackInterstitialAd = new InterstitialAd(context);
		fallbackInterstitialAd.setAdUnitId(
				AdsProvider.getInterstitialAdUnitId(context));
		// Set an AdListener.
		fallbackInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Show this ad only when the main interstitial is not ready.
				if (context != null) {
					if (!interstitialAd.isLoaded()) {
						if (fallbackInterstitialAd.isLoaded()) {
							fallbackInterstitialAd.show();
						}
					}
				}
			}
		});
	}

	/**
	 * Must run before setupTabs. The receiver calls pagerAdapter, which is set in setupTabs before
	 * onCreate returns, and broadcasts to this receiver arrive on the main thread only after that.
	 */
	private void setupReceiversAndViews() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		broadcastListener = new ActionBrodcastListener();
		// Each action here has a branch in ActionBrodcastListener.onReceive, and the strings must
		// match the senders exactly; the receiver is unregistered in onDestroy.
		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction("vblocker.intent.action.UPDATE_BACKGROUND_THEME");
		actionFilter.addAction("vblocker.intent.action.settings.update");
		actionFilter.addAction("vblocker.intent.action.MESSAGE_LIST_UPDATED");
		actionFilter.addAction("vblocker.intent.action.BLAOCK_LIST_UPDATED");
		actionFilter.addAction("vblocker.intent.action.CALL_LIST_UPDATED");
		actionFilter.addAction("vblocker.intent.action.MESSAGE_DB_UPDATED");
		actionFilter.addAction("vblocker.intent.action.ACTION_INTENT_STATUS_DB_UPDATED");
		actionFilter.addAction("vblocker.intent.action.PREMIUM_PACKAGE1_PURCHASED");
		actionFilter.addAction("vblocker.intent.action.PREMIUM_PACKAGE2_PURCHASED");
		actionFilter.addAction("vblocker.intent.action.PREMIUM_PACKAGE3_PURCHASED");
		actionFilter.addAction("vblocker.intent.action.REMOVE_ADS_PURCHASED");
		actionFilter.addAction("vblocker.intent.action.MYINBOX_COUNT_UPDATE");
		registerReceiver(broadcastListener, actionFilter);
		setupNavigationDrawer();
		serviceView = (RelativeLayout) findViewById(R.id.service_view);
		serviceCheckImage = (ImageView) findViewById(R.id.service_cb_imageview);
		// The service icon must be set from the pref before the click listener can flip it.
		refreshServiceCheckbox();
		serviceView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleBlockerService();
			}

		});
		View layoutLike = findViewById(R.id.like_view);
		layoutLike.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
		loadInterstitialAd();

		loadFallbackAd();
	}

	/**
	 * Method to toggle the service between ON and OFF
	 */
	private void toggleBlockerService() {
		// Flips the cached state and saves it, then starts the blocking service or stops it with
		// the "action.stop" action. The icon is then re-read from prefs and flashed.
		serviceEnabled = !serviceEnabled;
		Prefs.setServiceStatus(context, serviceEnabled);
		if (serviceEnabled) {
			Intent serviceIntent = new Intent(context,
					CallBlockageService.class);
			context.startService(serviceIntent);
			IdGenerator.showToast(context, getString(R.string.blocking_enabled));

			AnalyticsTracker.getInstance().trackEvent(context, "Blocker Service enabled");
		} else {
			try {
				// The class is looked up by its own name, so the ClassNotFoundException branch
				// only logs the error.
				Intent serviceIntent = new Intent(context, Class.forName(CallBlockageService.class.getName()));
				serviceIntent.setAction("action.stop");
				context.stopService(serviceIntent);
				IdGenerator.showToast(context, getString(R.string.blocking_disable));

				AnalyticsTracker.getInstance().trackEvent(context, "Blocker Service disabled");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				Logger.logWithTag("TEST", "switchServiceCheckbox ERR->" + e.getMessage());
			}
		}
		refreshServiceCheckbox();
		flashView(R.id.service_cb_imageview);
	}

	/**
	 * Method to flash the view on user action.
	 * 
	 * @param resId
	 */
	private void flashView(int resId) {
		// Flashes the view for 700 ms after a 100 ms delay.
		YoYo.with(Techniques.Flash).duration(700L).delay(100L).playOn(findViewById(resId));
	}

	/**
	 * Method to check the service checkbox to be active.
	 */
	private void refreshServiceCheckbox() {
		// Reads the pref rather than the field, so the icon always matches the stored status.
		serviceEnabled = Prefs.getServiceStatus(context);
		if (serviceEnabled) {
			serviceCheckImage
			.setBackgroundResource(R.drawable.ic_check_box_white);
		} else {
			serviceCheckImage
			.setBackgroundResource(R.drawable.ic_check_box_outline_blank_white);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// State is deliberately not saved.
	}

	/**
	 * Builds the themed share dialog; each share target closes the dialog, sends a message built
	 * by IdGenerator from that target's string, and logs an analytics event.
	 */
	private void showShareDialog() {
		ContextThemeWrapper ctw;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ctw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		} else {
			ctw = new ContextThemeWrapper(this, android.R.style.Theme_Light_NoTitleBar);
		}
		final AlertDialog shareDialog = new AlertDialog.Builder(ctw).create();
		LayoutInflater inflater = getLayoutInflater();
		View socialView = inflater.inflate(R.layout.social_share_layout, null);
		// The window animation is set before the dialog is shown.
		shareDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		shareDialog.setView(socialView);
		LinearLayout facebookLayout = (LinearLayout) socialView
				.findViewById(R.id.facebook_view);
		LinearLayout twitterLayout = (LinearLayout) socialView
				.findViewById(R.id.twitter_view);
		LinearLayout googlePlusView = (LinearLayout) socialView
				.findViewById(R.id.google_plus_view);
		LinearLayout whatsAppLayout = (LinearLayout) socialView
				.findViewById(R.id.whatsapp_view);
		RelativeLayout backView = (RelativeLayout) socialView
				.findViewById(R.id.back_view);
		RelativeLayout titleBarLayout = (RelativeLayout) socialView
				.findViewById(R.id.title_bar_view);
		titleBarLayout.setBackgroundColor(DataLoader
				.getInstance().getThemeColor(context, -1));
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
			}

		});
		facebookLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				IdGenerator.shareOnFacebook(context,
						IdGenerator.buildShareMessage(context, getString(R.string.fb_message)));
				AnalyticsTracker.getInstance().trackEvent(context, "Share by facebook");
			}
		});

		twitterLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				IdGenerator.shareOnTwitter(context,
						IdGenerator.buildShareMessage(context, getString(R.string.twitter_message)));
				AnalyticsTracker.getInstance().trackEvent(context, "Share by twitter");
			}
		});
		googlePlusView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				IdGenerator.shareOnGooglePlus(HomeActivity.this,
						IdGenerator.buildShareMessage(context, getString(R.string.gplus_message)));
				AnalyticsTracker.getInstance().trackEvent(context, "Share by google plus");
			}
		});
		whatsAppLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				IdGenerator.shareOnWhatsApp(HomeActivity.this,
						IdGenerator.buildShareMessage(context, getString(R.string.whatapp_message)));
				AnalyticsTracker.getInstance().trackEvent(context, "Share by whatsapp");
			}
		});
		shareDialog.show();
	}

	/**
	 * The drawer toggle gets the event first so the home icon opens the drawer. Recognised items
	 * return true; unknown ones go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to the drawer toggle, if it returns
		// true, then it has handled the app icon touch event
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle your other action bar items...
		switch (item.getItemId()) {
		case R.id.menu_check_pro:
			startActivity(new Intent(context, PremiumActivity.class));
			break;
		case R.id.facebook:
			String message = IdGenerator.buildShareMessage(context,
					getString(R.string.fb_message));
			IdGenerator.shareOnFacebook(context, message);
			AnalyticsTracker.getInstance().trackEvent(context, "Share by facebook");
			break;
		case R.id.twitter:
			String twitMessage = IdGenerator.buildShareMessage(context,
					getString(R.string.twitter_message));
			IdGenerator.shareOnTwitter(context, twitMessage);
			AnalyticsTracker.getInstance().trackEvent(context, "Share by twitter");
			break;
		case R.id.google_plus:
			String gplusMessage = IdGenerator.buildShareMessage(context,
					getString(R.string.gplus_message));
			IdGenerator.shareOnGooglePlus(this, gplusMessage);
			AnalyticsTracker.getInstance().trackEvent(context, "Share by google plus");
			break;
		case R.id.whatapp:
			String whatAppMessage = IdGenerator.buildShareMessage(context,
					getString(R.string.whatapp_message));
			IdGenerator.shareOnWhatsApp(this,
					whatAppMessage);
			AnalyticsTracker.getInstance().trackEvent(context, "Share by whatsapp");
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * With a premium offer active, or else with the like menu enabled, each call inflates the
	 * other of two menus and schedules message 1 a second later. The handler then rebuilds the
	 * menu, so it alternates once a second. Example: the offer menu at 0 s, the plain menu at 1 s,
	 * the offer menu at 2 s.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// The like item is hidden and a rebuild requested only if the incoming menu already holds
		// that item.
		MenuItem likeMenuItem = menu.findItem(R.id.like_pages);
		if (likeMenuItem != null) {
			likeMenuItem.setVisible(false);
			invalidateOptionsMenu();
		}
		boolean isOfferEnabled = Prefs.isPremiumOfferActive(context);
		if (isOfferEnabled) {
			if (offerMenuShown) {
				offerMenuShown = false;
				inflater.inflate(R.menu.menu, menu);
			} else {
				offerMenuShown = true;
				inflater.inflate(R.menu.offer_menu, menu);
			}
			if (refreshHandler != null) {
				refreshHandler.removeMessages(1);
				refreshHandler.sendEmptyMessageDelayed(1, 1000);
			}

		} else {
			boolean isLikeMenuEnabled = Prefs.getLikeMenu(context);
			if (isLikeMenuEnabled) {
				if (likeMenuShown) {
					likeMenuShown = false;
					inflater.inflate(R.menu.menu, menu);
				} else {
					likeMenuShown = true;
					inflater.inflate(R.menu.like_menu_glow, menu);
				}
				if (refreshHandler != null) {
					refreshHandler.removeMessages(1);
					refreshHandler.sendEmptyMessageDelayed(1, 1000);
				}
			} else {
				// Without an offer or the like menu, the plain menu is inflated and no blinking is
				// scheduled.
				inflater.inflate(R.menu.menu, menu);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The title is kept in the field as well as sent to the support action bar.
	 */
	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
		getSupportActionBar().setTitle(this.title);
	}

	/**
	 * Applies the theme again once the activity is fully created, after the drawer toggle is
	 * synced.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();
		applyTheme();
	}

	/**
	 * The drawer toggle must get configuration changes to keep its indicator correct.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Method to open item clicked on Slider menu.
	 * 
	 * @param position
	 * @param titleStr
	 */
	private void onSliderMenuItem(int position, String titleStr) {
		// Matches the drawer title against localized strings, ignoring case; a title that matches
		// none of them does nothing.
		if (titleStr.equalsIgnoreCase(getString(R.string.slider_search))) {
			Intent searchIntent = new Intent(context, SearchActivity.class);
			startActivity(searchIntent);
			AnalyticsTracker.getInstance().trackEvent(context, "Slider Search Option clicked");
		} else if (titleStr.equalsIgnoreCase(getString(R.string.slider_settings))) {
			// Settings go through openSettings, so this path can also show the interstitial.
			openSettings();
			AnalyticsTracker.getInstance().trackEvent(context, "Slider Settings Option clicked");
		} else if (titleStr.equalsIgnoreCase(getString(R.string.slider_skins))) {
			Intent themeIntent = new Intent(context,
					ThemeActivity.class);
			startActivity(themeIntent);
			AnalyticsTracker.getInstance().trackEvent(context, "Slider Skin Option clicked");
		} else if (titleStr.equalsIgnoreCase(getString(R.string.slider_updates))) {
			openAppStore();
			AnalyticsTracker.getInstance().trackEvent(context, "Slider Updates Option clicked");
		} else if (titleStr.equalsIgnoreCase(getString(R.string.slider_about))) {
			showAboutInfo();
			AnalyticsTracker.getInstance().trackEvent(context, "Slider About Option clicked");
		} else if (titleStr.equalsIgnoreCase(getString(R.string.slider_tutorial))) {
			String url = "http://docs.example/HowToUse.pdf";
			Intent tutorialIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			startActivity(tutorialIntent);
			AnalyticsTracker.getInstance().trackEvent(context, "Slider How to Use Option clicked");
		}
	}

	/**
	 * Tries the store app's market URI first and falls back to the web store page when no app can
	 * open it.
	 */
	private void openAppStore() {
		try {
			Intent marketIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id="
							+ context.getPackageName()));
			startActivity(marketIntent);
		} catch (ActivityNotFoundException anfe) {
			Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
					"http://play.google.com/store/apps/details?id="
							+ context.getPackageName()));
			startActivity(playStoreIntent);
		}
	}

	/**
	 * Builds the about text from the app name, the version name from PackageManager and a response
	 * string; if the package cannot be found, the trace is printed and no dialog is shown.
	 */
	private void showAboutInfo() {
		try {
			String your_message = getString(R.string.app_name_message)
					+ " "
					+ getString(R.string.app_name)
					+ "\n\n";
			String version = getString(R.string.app_version)
					+ " "
					+ context.getPackageManager().getPackageInfo(
							context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName
							+ "\n\n";
			String response_message = getString(R.string.response_message);
			// Display application version
			String fullMessage = your_message + version + response_message;
			showAboutDialog(getString(R.string.about), fullMessage,
					getString(R.string.ok), getString(R.string.contact), false);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	// Navigation Drawer related code
	private void setupNavigationDrawer() {
		// Runs only once, because drawerLayout stays set until onDestroy.
		if (drawerLayout == null) {
			drawerToggleDelegate = new DrawerToggleDelegate(this) {

				// The navigation indicator is not shown.
				@Override
				public boolean isNavigationVisible() {
					return false;
				}

			};
			drawerTitles = getResources().getStringArray(R.array.nav_drawer_items);
			drawerIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
			drawerLayout = (CustomDrawerLayout) findViewById(R.id.drawer_layout);
			drawerListView = (ListView)
					findViewById(R.id.list_slidermenu);
			drawerItems = new ArrayList<NavDrawerItem>();
			// Titles and icons are paired by index, and the loop bound is the icon count, so the
			// title array must have at least as many entries as the icon array.
			int drawerItemSize = drawerIcons.length();
			for (int i = 0; i < drawerItemSize; i++) {
				drawerItems.add(new NavDrawerItem(drawerTitles[i], drawerIcons
						.getResourceId(i, -1)));
			}
			// Recycle the typed array
			drawerIcons.recycle();
			// Set the list's click listener
			drawerListView.setOnItemClickListener(new DrawerItemClickListener());
			// Set the adapter for the list view
			drawerAdapter = new NavDrawerListAdapter(this);
			drawerAdapter.setItems(drawerItems);
			drawerListView.setAdapter(drawerAdapter);
			// The drawer toggle runs a pending item only after the drawer has closed, and it
			// refreshes the list every time the drawer opens.
			drawerToggle = new DrawerToggle(this, drawerLayout, drawerToggleDelegate, R.string.app_name, R.string.app_name) {

				@Override
				public void onDrawerClosed(View view) {
					// Open the item picked while the drawer was closing
					if (pendingDrawerPosition != -1 && pendingDrawerItem != null) {
						onSliderMenuItem(pendingDrawerPosition, pendingDrawerItem.getTitle());
						pendingDrawerPosition = -1;
						pendingDrawerItem = null;
					}
				}

				@Override
				public void onDrawerOpened(View drawerView) {
					drawerAdapter.notifyDataSetChanged();
				}
			};
			drawerLayout.setDrawerListener(drawerToggle);
		}
	}

	private void loadBottomAds() {
		IdGenerator.loadBannerAd(this, (RelativeLayout) findViewById(R.id.bottom_ads_view), AdsProvider.getBannerAdUnitId(context));
	}

	/**
	 * Closes the drawer and stores the tapped item; onDrawerClosed then runs it. Until a tap
	 * happens, the pending item is null, so nothing runs.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			drawerLayout.closeDrawers();
			pendingDrawerItem = drawerAdapter.getDrawerItem(position);
			pendingDrawerPosition = position;
		}
	}

	/**
	 * Simpler rate dialog used from onBackPressed. Its colours and buttons come from DataLoader.
	 * Rate opens the store and finishes; cancel just finishes. Back dismisses it without
	 * finishing.
	 */
	private void showRatingDialog(String title, String message, String okbutton, String cancelButton, boolean isSingleButton) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.rate_dialog_view, null);
		RelativeLayout contentsLayout = (RelativeLayout) dialogView
				.findViewById(R.id.contents_view);
		contentsLayout
		.setBackgroundDrawable(DataLoader.getInstance().getContentBackground(context, -1));
		Button okButton = (Button) dialogView.findViewById(R.id.ok_button);
		Button cancelBotton = (Button) dialogView
				.findViewById(R.id.cancel_button);
		okButton.setBackgroundDrawable(DataLoader.getInstance().getButtonBackground(context, -1));
		okButton.setTextAppearance(context, DataLoader.getInstance().getButtonTextAppearance(context, -1));
		cancelBotton.setBackgroundDrawable(DataLoader
				.getInstance().getButtonBackground(context, -1));
		cancelBotton.setTextAppearance(context, DataLoader.getInstance().getButtonTextAppearance(context, -1));
		TextView titleTextView = (TextView) dialogView.findViewById(R.id.title_textview);
		TextView messageTextView = (TextView) dialogView.findViewById(R.id.message_textview);
		if (messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}
		messageDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		messageDialog.setContentView(dialogView);
		messageDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				// Dismisses the dialog on back but returns false, so the key event still goes on
				// to default handling.
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					dialog.dismiss();
				}
				return false;
			}
		});
		messageDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		messageDialog.setCanceledOnTouchOutside(false);
		titleTextView.setText(title);
		messageTextView.setText(message);
		if (isSingleButton) {
			okButton.setText(okbutton);
			cancelBotton.setVisibility(View.GONE);
		} else {
			okButton.setText(okbutton);
			cancelBotton.setText(cancelButton);
		}
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
				openAppStore();
				AnalyticsTracker.getInstance().trackEvent(context, "Notification - Rate button clicked");
				finish();
			}
		});
		cancelBotton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
				finish();
			}

		});
		messageDialog.show();
	}

	/**
	 * Shows the about text with a fixed support address. OK only dismisses. The second button,
	 * labelled contact by showAboutInfo, starts a feedback email with an empty user message.
	 */
	private void showAboutDialog(String title, String message, String okbutton, String cancelButton, boolean isSingleButton) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.about_dialog_view, null);
		RelativeLayout contentsLayout = (RelativeLayout) dialogView.findViewById(R.id.contents_view);
		contentsLayout.setBackgroundDrawable(DataLoader.getInstance().getContentBackground(context, -1));
		Button okButton = (Button) dialogView.findViewById(R.id.ok_button);
		Button cancelBotton = (Button) dialogView.findViewById(R.id.cancel_button);
		okButton.setBackgroundDrawable(DataLoader.getInstance().getButtonBackground(context, -1));
		okButton.setTextAppearance(context, DataLoader.getInstance().getButtonTextAppearance(context, -1));
		cancelBotton.setBackgroundDrawable(DataLoader.getInstance().getButtonBackground(context, -1));
		cancelBotton.setTextAppearance(context, DataLoader.getInstance().getButtonTextAppearance(context, -1));
		TextView titleTextView = (TextView) dialogView.findViewById(R.id.title_textview);
		TextView messageTextView = (TextView) dialogView.findViewById(R.id.message_textview);
		TextView emailTextView = (TextView) dialogView.findViewById(R.id.email_textview);
		emailTextView.setText("support@mail.example");
		if (messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}
		messageDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		messageDialog.setContentView(dialogView);
		messageDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				if (KeyEvent.KEYCODE_BACK == keyCode) {
					dialog.dismiss();
				}
				return false;
			}
		});
		messageDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		messageDialog.setCanceledOnTouchOutside(false);
		titleTextView.setText(title);
		messageTextView.setText(message);
		if (isSingleButton) {
			okButton.setText(okbutton);
			cancelBotton.setVisibility(View.GONE);
		} else {
			okButton.setText(okbutton);
			cancelBotton.setText(cancelButton);
		}
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
			}
		});
		cancelBotton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendFeedbackEmail("");
				messageDialog.dismiss();
			}
		});
		messageDialog.show();
	}

	/**
	 * Method to send a email to developer.
	 * 
	 * @param userMessage
	 */
	private void sendFeedbackEmail(String userMessage) {
		// Builds an email with the app name, version, device model and OS release. If gathering
		// these fails, the body is empty and the version part of the subject may be empty too.
		try {
			String os_version = "";
			String fullMessage;
			try {
				String DEVICE_NAME = Build.MODEL;
				String OS_VERSION = Build.VERSION.RELEASE;
				os_version = getString(R.string.app_version) + " "
						+ context.getPackageManager().getPackageInfo(context.getPackageName(),
								PackageManager.GET_ACTIVITIES).versionName;
				String your_message = getString(R.string.app_name_feedback) + " "
						+ getString(R.string.app_name) + " \n\n";
				String version = os_version + "\n\n";
				String device = getString(R.string.device_name_feedback) + " "
						+ DEVICE_NAME + " \n\n";
				String os = getString(R.string.os_version) + " " + OS_VERSION + "\n\n";

				String your_feedback = getString(R.string.your_message) + " " + userMessage;

				fullMessage = your_message + version + device + os + your_feedback;
			} catch (Exception e) {
				e.printStackTrace();
				fullMessage = "";
			}
			// send feedback to developer.
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			// only email apps should handle this
			intent.setData(Uri.parse("mailto:support@mail.example"));
			intent.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.contact_about) + " "
							+ getString(R.string.app_name) + " " + os_version);
			intent.putExtra(Intent.EXTRA_TEXT, fullMessage);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("TEST", "Error:" + e.getMessage());
			IdGenerator.showToast(context, getString(R.string.no_email_client));
		}
	}

	/**
	 * Shared by the premium and notice prompts; isPremiumRequired picks where OK leads:
	 * PremiumActivity, or the stored push URL. Cancel only dismisses.
	 */
	private void showCustomDialog(String title, String message, String yesText, String noText,
			boolean isSingleButton, final boolean isPremiumRequired) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.dialog_custome_layout, null);
		RelativeLayout titleBarLayout = (RelativeLayout) dialogView.findViewById(R.id.title_bar_view);
		View layoutContent = dialogView.findViewById(R.id.contents_view);
		layoutContent.setBackgroundDrawable(DataLoader.getInstance().getContentBackground(context, -1));
		Button okButton = (Button) dialogView.findViewById(R.id.ok_button);
		Button cancelBotton = (Button) dialogView.findViewById(R.id.cancel_button);
		okButton.setBackgroundDrawable(DataLoader.getInstance().getButtonBackground(context, -1));
		okButton.setTextAppearance(context, DataLoader.getInstance().getButtonTextAppearance(context, -1));
		cancelBotton.setBackgroundDrawable(DataLoader.getInstance().getButtonBackground(context, -1));
		cancelBotton.setTextAppearance(context, DataLoader.getInstance().getButtonTextAppearance(context, -1));
		TextView titleTextView = (TextView) dialogView.findViewById(R.id.title_textview);
		TextView messageTextView = (TextView) dialogView.findViewById(R.id.message_textview);
		RelativeLayout numberLayout = (RelativeLayout) dialogView.findViewById(R.id.number_layout);
		// The number input in this layout is not used by these prompts, so it is hidden.
		numberLayout.setVisibility(View.GONE);
		// Only one custom dialog at a time; an open one is dismissed before it is replaced.
		if (customDialog != null) {
			customDialog.dismiss();
			customDialog = null;
		}
		customDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		customDialog.setContentView(dialogView);

		customDialog.setCanceledOnTouchOutside(false);
		titleTextView.setText(title);
		messageTextView.setText(message);
		if (isSingleButton) {
			okButton.setText(yesText);
			cancelBotton.setVisibility(View.GONE);
		} else {
			okButton.setText(yesText);
			cancelBotton.setText(noText);
		}
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				if (isPremiumRequired) {
					startActivity(new Intent(
							context,
							PremiumActivity.class));
				} else {
					IdGenerator.openUrl(context, Prefs.getPushProAppUrl(context));
				}
			}
		});
		cancelBotton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}

		});
		customDialog.show();
	}

	/**
	 * Marks the activity visible for CallBlockerApplication; loadInterstitialAd's failure handler
	 * reads this.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		CallBlockerApplication.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();

		CallBlockerApplication.activityPaused();

	}

	/**
	 * Reports paused again on stop, as onPause already did, so visibility is off whichever
	 * callback runs.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		CallBlockerApplication.activityPaused();
	}

	/**
	 * Cleanup runs only while context is set: it marks the activity not visible, unregisters the
	 * receiver, dismisses both dialogs, stops the blink messages and releases the views, ads and
	 * drawer data.
	 */
	@Override
	protected void onDestroy() {
		if (context != null) {

			CallBlockerApplication.activityPaused();

			if (broadcastListener != null) {
				context.unregisterReceiver(broadcastListener);
				broadcastListener = null;
			}
			if (customDialog != null) {
				customDialog.dismiss();
				customDialog = null;
			}
			if (refreshHandler != null) {
				refreshHandler.removeMessages(1);
				refreshHandler = null;
			}
			if (messageDialog != null) {
				messageDialog.dismiss();
				messageDialog = null;
			}
			listRootView = null;
			interstitialAd = null;
			fallbackInterstitialAd = null;
			alertDialog = null;
			drawerListView = null;
			slidingTabsView = null;
			drawerLayout = null;
			drawerToggle = null;
			drawerIcons = null;
			drawerItems = null;
			drawerAdapter = null;
			drawerTitles = null;
			// context is cleared last, because the code above still uses it for
			// unregisterReceiver.
			context = null;
			super.onDestroy();
		}
	}

	/**
	 * Sends app broadcasts to the screen parts they affect. It reads the current page and the call
	 * page from the adapter on each broadcast and sets CallHandler's refresh flag before telling a
	 * fragment its data changed.
	 */
	public class ActionBrodcastListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String broadCastAction = intent.getAction();
			// Looked up again on each broadcast because the visible page may have changed; the
			// call fragment is refreshed even when it is not the page on screen.
			currentFragment = pagerAdapter.getCurrentFragment();
			callFragment = pagerAdapter.getCallFragment();
			// Theme changes recolour the activity and refresh both fragments; settings updates
			// refresh both without recolouring.
			if (broadCastAction
					.equals("vblocker.intent.action.UPDATE_BACKGROUND_THEME")) {
				applyTheme();

				if (currentFragment != null
						&& currentFragment instanceof BlackListFragment) {
					CallHandler.getInstance().setRefreshNeeded(
							true);
					((BlackListFragment) currentFragment).onDataChanged();
				}
				if (null != callFragment && callFragment instanceof CallFragment) {
					CallHandler.getInstance().setRefreshNeeded(true);
					((CallFragment) callFragment).onDataChanged();
				}
			} else if (broadCastAction
					.equals("vblocker.intent.action.settings.update")) {
				if (currentFragment != null
						&& currentFragment instanceof BlackListFragment) {
					CallHandler.getInstance().setRefreshNeeded(
							true);
					((BlackListFragment) currentFragment).onDataChanged();
				}
				if (null != callFragment && callFragment instanceof CallFragment) {
					CallHandler.getInstance().setRefreshNeeded(true);
					((CallFragment) callFragment).onDataChanged();
				}
			} else if (broadCastAction
					.equals("vblocker.intent.action.CALL_LIST_UPDATED")) {
				// A new blocked call changes the call count, so badges are re-read before the
				// fragments refresh.
				refreshBadgeCounts();
				if (currentFragment != null
						&& currentFragment instanceof BlackListFragment) {
					CallHandler.getInstance().setRefreshNeeded(
							true);
					((BlackListFragment) currentFragment).onDataChanged();
				}
				if (null != callFragment && callFragment instanceof CallFragment) {
					CallHandler.getInstance().setRefreshNeeded(true);
					((CallFragment) callFragment).onDataChanged();
				}
			} else if (broadCastAction
					.equals("vblocker.intent.action.MESSAGE_LIST_UPDATED")) {
				// Message list changes refresh the badges and the blacklist page only; the call
				// fragment is left as it is.
				refreshBadgeCounts();
				if (currentFragment != null
						&& currentFragment instanceof BlackListFragment) {
					CallHandler.getInstance().setRefreshNeeded(
							true);
					((BlackListFragment) currentFragment).onDataChanged();
				}
			} else if (broadCastAction
					.equals("vblocker.intent.action.BLAOCK_LIST_UPDATED")) {
				// The refresh flag is set even when the blacklist page is not on screen, so that
				// page can reload later.
				CallHandler.getInstance().setRefreshNeeded(true);
				if (currentFragment != null
						&& currentFragment instanceof BlackListFragment) {
					((BlackListFragment) currentFragment).onDataChanged();
				}
			} else if (broadCastAction
					.equals("vblocker.intent.action.MESSAGE_DB_UPDATED")) {
				// Counts are read once and used for the tab badges, the app icon badge and the
				// notification. Example: 2 calls and 3 messages give tab badges "2" and "3" and an
				// app badge of 5.
				int callCount = getCallBadgeCount();
				int messageCount = getMessageBadgeCount();
				updateBadgeCounts(callCount, messageCount);
				if (null != callFragment && callFragment instanceof CallFragment) {
					CallHandler.getInstance().setRefreshNeeded(true);
					((CallFragment) callFragment).onDataChanged();
				}
				int badgeCount = callCount + messageCount;
				IdGenerator.setAppBadgeCount(HomeActivity.this.context, badgeCount);
				if (currentFragment != null
						&& currentFragment instanceof BlackListFragment) {
					CallHandler.getInstance().setRefreshNeeded(
							true);
					((BlackListFragment) currentFragment).onDataChanged();
				}
				// Uses the context passed to the receiver, so the notification still works while
				// the activity's own context is set.
				showBlockedNotification(context);
			} else if (broadCastAction.equals("vblocker.intent.action.ACTION_INTENT_STATUS_DB_UPDATED")) {
				int callCount = getCallBadgeCount();
				int messageCount = getMessageBadgeCount();
				updateBadgeCounts(callCount, messageCount);
				// The message count is read a second time for the app badge; it gives the same sum
				// as in the MESSAGE_DB_UPDATED branch.
				int badgeCount = callCount + getMessageBadgeCount();
				IdGenerator.setAppBadgeCount(HomeActivity.this.context, badgeCount);
				if (currentFragment != null
						&& currentFragment instanceof BlackListFragment) {
					CallHandler.getInstance().setRefreshNeeded(
							true);
					((BlackListFragment) currentFragment).onDataChanged();
				}
				showBlockedNotification(context);
			} else if (broadCastAction
					.equals("vblocker.intent.action.PREMIUM_PACKAGE1_PURCHASED")
					|| broadCastAction
					.equals("vblocker.intent.action.PREMIUM_PACKAGE2_PURCHASED")
					|| broadCastAction
					.equals("vblocker.intent.action.PREMIUM_PACKAGE3_PURCHASED")) {
				// A premium purchase rebuilds the options menu and reloads the banner, whose
				// loading depends on what has been bought.
				supportInvalidateOptionsMenu();
				loadBottomAds();
			} else if (broadCastAction
					.equals("vblocker.intent.action.REMOVE_ADS_PURCHASED")) {
				// Removing ads only reloads the banner; the menu stays as it is.
				loadBottomAds();
			} else if (broadCastAction
					.equals("vblocker.intent.action.MYINBOX_COUNT_UPDATE")) {

			}
		}
	}

}

/*
 * Builds a screen offering premium features: a pro row, then a package of feature rows and, while
 * the package is unbought, a purchase button that starts a billing flow through AdsLoader.
 * onCreate sets the layout, registers a receiver for purchase broadcasts, applies theme colors,
 * reads the scroll extras and calls populateItems. Each row's label and the button reflect
 * Prefs.getPremium1Purchased at the moment the rows are built. When any of the four purchase
 * broadcasts arrives, the receiver empties packageContainer and rebuilds every row, so the screen
 * reads the purchased state again. Billing results coming back through onActivityResult go to the
 * AdsLoader helper first.
 */
package com.belvinex.callblocker.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvinex.callblocker.CallBlockerApplication;
import com.belvinex.callblocker.CustomButton;
import com.belvinex.callblocker.R;
import com.belvinex.callblocker.manager.AdsLoader;
import com.belvinex.callblocker.manager.DataLoader;
import com.belvinex.callblocker.model.PremiumItem;
import com.belvinex.callblocker.lib.RoundedImageView;
import com.belvinex.callblocker.lib.LabelAnimator;
import com.belvinex.callblocker.prefs.Prefs;

import com.squareup.picasso.Picasso;

import jp.shts.android.library.TriangleLabelView;

public class PremiumActivity extends Activity {

	private LayoutInflater inflater;
	private Context mContext;
	private ScrollView scrollView;
	private LinearLayout packageContainer;
	private ActionBrodcastListener purchaseReceiver;
	/**
	 * Set from the intent extras; if either is true, populateItems scrolls to the bottom after the
	 * rows are built.
	 */
	private boolean internationalScroll = false;
	private boolean scheduleScroll = false;
	private RelativeLayout rootView;
	private RelativeLayout titleBarView;
	private TextView subTitleView;
	/**
	 * Created by createLabel when an offer label is shown, and kept so that onDestroy can stop it.
	 */
	private LabelAnimator marquee;

	/**
	 * Reacts only to a view whose id is 1, which is the purchase button from addPackageItems. It
	 * starts the purchase through AdsLoader with a product value returned by the database helper's
	 * decode.
	 */
	private View.OnClickListener purchaseClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (1 == v.getId()) {
				AdsLoader.getInstance().launchPurchase(
						PremiumActivity.this,
						CallBlockerApplication.getDbHelper().decode(
								"EXhR16upWzdpWo1iyy30UBuPRlAdJz9NtwbvsxbUPnUiqPypWEHAPQlgjr/qH1If"));

			} 

		}
	};

	/**
	 * On message 1, sends the package-1 purchased broadcast, which this activity's own receiver
	 * catches to rebuild the rows. removeMessages(1) drops any queued copies so that one broadcast
	 * goes out for a burst.
	 */
	private Handler purchaseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				purchaseHandler.removeMessages(1);
				// Purchase has been done, so send broadcast
				Intent broadCastIntent = new Intent(
						"vblocker.intent.action.PREMIUM_PACKAGE1_PURCHASED");
				mContext.sendBroadcast(broadCastIntent);
				purchaseHandler.sendEmptyMessageDelayed(2, 100);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.premium_layout);

		// Must be set before AdsLoader.init and initViews, because both read mContext.
		mContext = this;
		
		AdsLoader.getInstance().init(mContext);

		// Must run before populateItems, which needs the inflater, packageContainer and
		// subTitleView that initViews assigns.
		initViews();
		applyThemeColors();

		Bundle b = getIntent().getExtras();
		if (b != null) {
			// first check if there is any extra in bundle
			internationalScroll = b.getBoolean("international_scroll", false);
			scheduleScroll = b.getBoolean("schedule_scroll", false);
		}

		populateItems();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the billing helper is null, the result is dropped and super is never called.
		// Otherwise super only sees results the helper did not consume.
		if (AdsLoader.getInstance().getHelper() != null) {
			if (!AdsLoader.getInstance().getHelper().handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Builds the single pro row from the first entry of premium_pro_drawable, with a subtitle
	 * formatted from the pro message in Prefs. The row goes into its own vertical container, which
	 * is added first in packageContainer.
	 */
	private void addProItem() {
		String title = getResources().getString(R.string.premium_pro_item);
		String subtitle = String.format(getResources().getString(
				R.string.premium_pro_subtitles), Prefs
				.getPremiumProMessage(mContext));
		TypedArray images = getResources().obtainTypedArray(
				R.array.premium_pro_drawable);

		LinearLayout proViewContainer = new LinearLayout(
				mContext);
		proViewContainer.setOrientation(LinearLayout.VERTICAL);
		int leftRight = (int) mContext.getResources().getDimension(
				R.dimen.view_left_right_margin);
		LinearLayout.LayoutParams spacerLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		spacerLayoutParams.bottomMargin = leftRight;
		proViewContainer.setLayoutParams(spacerLayoutParams);

		// only the first image is used for the pro item
		PremiumItem premiumItem = new PremiumItem();
		// Returns -1 if index 0 holds no resource reference.
		int resId = images.getResourceId(0, -1);
		premiumItem.setImageResId(resId);
		premiumItem.setTitle(title);
		premiumItem.setSubtitle(subtitle);
		View itemView = inflater
				.inflate(R.layout.premium_item_layout, null);
		TextView titleText = (TextView) itemView
				.findViewById(R.id.title_textview);
		TextView mSubtitle = (TextView) itemView
				.findViewById(R.id.subtitle_textview);
		TriangleLabelView mFeaturedTextView = (TriangleLabelView) itemView
				.findViewById(R.id.featured_textview);
		RoundedImageView premiumImage = (RoundedImageView) itemView
				.findViewById(R.id.premium_imageview);
		ImageView promoImage = (ImageView) itemView
				.findViewById(R.id.promotion_image);

		Picasso.with(mContext).load(R.drawable.premium_user_banner_image)
				.into(promoImage);

		premiumImage.setImageResource(premiumItem.getImageResId());
		mSubtitle.setText(premiumItem.getSubtitle());
		((TextView) itemView.findViewById(R.id.header_textview))
				.setText(premiumItem.getTitle());

		// Both label texts show either purchased or upgrade, with the triangle and secondary text
		// colored to match the package-1 purchase flag.
		if (Prefs.getPremium1Purchased(mContext)) {
			premiumItem.setPurchased(true);
			// Premium Purchased
			mFeaturedTextView
					.setTriangleBackgroundColor(mContext.getResources()
							.getColor(R.color.premium_purchased_color));
			mFeaturedTextView.setPrimaryText(getString(R.string.purchased));
			mFeaturedTextView.setSecondaryText(getString(R.string.purchased));
			mFeaturedTextView.setSecondaryTextColor(mContext.getResources().getColor(
					R.color.premium_purchased_color));

		} else {
			premiumItem.setPurchased(false);
			// Premium not purchased
			
			mFeaturedTextView
			.setTriangleBackgroundColor(mContext.getResources()
					.getColor(R.color.theme1_actionbar_color));
			mFeaturedTextView.setPrimaryText(getString(R.string.upgrade));
			mFeaturedTextView.setSecondaryText(getString(R.string.upgrade));
			mFeaturedTextView.setSecondaryTextColor(mContext.getResources().getColor(
			R.color.theme1_actionbar_color));
			
		}
		// The divider goes transparent only when premium_pro_drawable has exactly one
		// entry.
		if (0 == images.length() - 1) {
			View view = itemView
					.findViewById(R.id.divider_imageview);
			view.setBackgroundColor(Color.TRANSPARENT);

		}
		proViewContainer.addView(itemView);
		// Recycled only after its last read, since a recycled TypedArray must not be used again.
		images.recycle();
		packageContainer.addView(proViewContainer);

	}

	/**
	 * Builds one row per entry in premium_item_icons1. titles and subtitles are read with the same
	 * index i, so both string arrays need at least as many entries as the icon array, or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	private void addPackageItems() {
		String[] titles = getResources().getStringArray(
				R.array.premium_item_titles1);
		String[] subtitles = getResources().getStringArray(
				R.array.premium_item_subtitles1);
		int resId = -1;
		TypedArray icons = getResources().obtainTypedArray(
				R.array.premium_item_icons1);

		LinearLayout premiumViewContainer = new LinearLayout(
				this);
		premiumViewContainer.setOrientation(LinearLayout.VERTICAL);
		int leftRight = (int) mContext.getResources().getDimension(
				R.dimen.view_left_right_margin);
		LinearLayout.LayoutParams spacerLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		premiumViewContainer.setLayoutParams(spacerLayoutParams);

		int imgLength = icons.length();

		for (int i = 0; i < imgLength; i++) {

			PremiumItem premiumItem = new PremiumItem();
			resId = icons.getResourceId(i, -1);
			premiumItem.setImageResId(resId);
			premiumItem.setTitle(titles[i]);
			premiumItem.setSubtitle(subtitles[i]);
			View itemView = inflater
					.inflate(R.layout.premium_item_layout, null);
			TextView titleText = (TextView) itemView
					.findViewById(R.id.title_textview);
			TextView mSubtitle = (TextView) itemView
					.findViewById(R.id.subtitle_textview);
			TriangleLabelView mFeaturedTextView = (TriangleLabelView) itemView
					.findViewById(R.id.featured_textview);
			RoundedImageView premiumImage = (RoundedImageView) itemView
					.findViewById(R.id.premium_imageview);

			premiumImage.setImageResource(premiumItem.getImageResId());
			mSubtitle.setText(premiumItem.getSubtitle());
			((TextView) itemView.findViewById(R.id.header_textview))
					.setText(premiumItem.getTitle());

			if (Prefs.getPremium1Purchased(mContext)) {
				premiumItem.setPurchased(true);
				// Premium Purchased
				mFeaturedTextView
						.setTriangleBackgroundColor(mContext.getResources()
								.getColor(R.color.premium_purchased_color));
				mFeaturedTextView.setPrimaryText(getString(R.string.purchased));
				// The secondary text is the 1-based row number; for example, the third row (i = 2)
				// shows 3.
				mFeaturedTextView.setSecondaryText(String.valueOf(i + 1));
				mFeaturedTextView.setSecondaryTextColor(mContext.getResources().getColor(
						R.color.premium_purchased_color));
			

			} else {
				premiumItem.setPurchased(false);
				// Premium not purchased
				mFeaturedTextView
						.setTriangleBackgroundColor(mContext.getResources()
								.getColor(R.color.theme1_actionbar_color));
				mFeaturedTextView.setPrimaryText(getString(R.string.upgrade));
				mFeaturedTextView.setSecondaryText(String.valueOf(i + 1));
				mFeaturedTextView.setSecondaryTextColor(mContext.getResources().getColor(
						R.color.theme1_actionbar_color));
				
			}
			// Hides the divider only under the last row; with four icons, that is i = 3.
			if (i == icons.length() - 1) {
				View view = itemView
						.findViewById(R.id.divider_imageview);
				view.setBackgroundColor(Color.TRANSPARENT);

			}
			premiumViewContainer.addView(itemView);
		}
		icons.recycle();
		
		LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		buttonLp.setMargins(leftRight, leftRight, leftRight, leftRight);
		CustomButton purchaseBtn = new CustomButton(mContext);
		purchaseBtn.setLayoutParams(buttonLp);
		purchaseBtn.setCompoundDrawablesWithIntrinsicBounds(mContext
				.getResources().getDrawable(R.drawable.ic_action_like), null,
				null, null);
		// Id 1 is the value purchaseClickListener checks before it starts the purchase.
		purchaseBtn.setId(1);
		purchaseBtn.setTextAppearance(mContext, DataLoader.getInstance()
				.getButtonTextStyle(mContext, -1));
		// In the purchased case the button gets the purchased color and no listener, and it is
		// never added to the container, so it does not appear.
		if (Prefs.getPremium1Purchased(mContext)) {
			// Purchased
			purchaseBtn
					.setText(getString(R.string.premium_package_purchased_btn_text));
			purchaseBtn.setOnClickListener(null);
			purchaseBtn.setBackgroundColor(mContext.getResources().getColor(
					R.color.premium_purchased_color));

		} else {
			// Not purchased
			purchaseBtn.setText(getString(R.string.premium_package_btn_text));
			purchaseBtn.setOnClickListener(purchaseClickListener);
			purchaseBtn
					.setBackgroundResource(R.drawable.upgrade_btn_selector);
			// The offer label is added before the button, so it sits above it.
			if (Prefs.getOffer1Premium(mContext)) {
				// Show offer
				premiumViewContainer.addView(createLabel(Prefs
						.getPremium1OfferMessage(mContext)));

			}
			premiumViewContainer.addView(purchaseBtn);
		}

		packageContainer.addView(premiumViewContainer);
		packageContainer.addView(createSpacer());

	}

	/**
	 * Returns an empty TextView whose height and all four margins equal view_left_right_margin. It
	 * adds vertical space below the package.
	 */
	private View createSpacer() {
		int leftRight = (int) mContext.getResources().getDimension(
				R.dimen.view_left_right_margin);
		TextView spacer = new TextView(mContext);
		LinearLayout.LayoutParams spacerLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, leftRight);
		spacerLayoutParams.setMargins(leftRight, leftRight, leftRight,
				leftRight);
		spacer.setLayoutParams(spacerLayoutParams);

		return spacer;
	}

	/**
	 * Returns a centered pink 20sp label for the offer message and attaches a new LabelAnimator to
	 * it. It also puts the message, padded with spaces, into the title bar subtitle and selects
	 * that view, which a TextView needs for its marquee to scroll.
	 */
	private TextView createLabel(String message) {
		TextView labelTextView = new TextView(mContext);
		labelTextView.setText(message);
		labelTextView.setTextColor(mContext.getResources().getColor(
				R.color.material_pink));
		labelTextView.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		labelTextView.setTextSize(20.0f);
		marquee = new LabelAnimator(this, mContext, labelTextView, 1f,
				5.0f, 25f, mContext.getResources().getColor(
						R.color.black),
				1);

		// pad the message with spaces for the scrolling subtitle
		String spaceText = "                                     ";
		String suffix = spaceText + message + "             ";
		// spaceText ends as the leading padding twice, then the message, then the shorter trailing
		// padding.
		spaceText += suffix;
		subTitleView.setText(spaceText);
		subTitleView.setSelected(true);

		return labelTextView;
	}

	/**
	 * Public click target; only back_view has an effect, and it finishes the activity.
	 */
	public void viewClickHandler(View v) {

		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Called from onCreate and from the receiver once packageContainer has been emptied. The pro
	 * row is always added before the package rows.
	 */
	private void populateItems() {
		// add pro item
		addProItem();
		addPackageItems();

		if (internationalScroll || scheduleScroll) {
			// scroll to bottom
			scrollToBottom();
		}
	}

	/**
	 * Sleeps 500 ms on a background thread, then posts the scroll to the thread that created the
	 * Handler, which is the main thread here. The delay gives the new rows time to be laid out
	 * before fullScroll measures them.
	 */
	private void scrollToBottom() {

		final Handler h = new Handler();
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException ignored) {
				}
				h.post(new Runnable() {
					public void run() {
						scrollView.fullScroll(View.FOCUS_DOWN);
					}
				});
			}
		}).start();
		
	}

	/**
	 * Registers the receiver for all four purchase actions before any rows exist; onDestroy
	 * unregisters it.
	 */
	private void initViews() {
		purchaseReceiver = new ActionBrodcastListener();
		IntentFilter purchaseIntents = new IntentFilter();
		purchaseIntents
				.addAction("vblocker.intent.action.PREMIUM_PACKAGE1_PURCHASED");
		purchaseIntents
		.addAction("vblocker.intent.action.PREMIUM_PACKAGE2_PURCHASED");
		purchaseIntents
		.addAction("vblocker.intent.action.PREMIUM_PACKAGE3_PURCHASED");
		purchaseIntents.addAction("vblocker.intent.action.PREMIUM_PRO_PURCHASED");
		registerReceiver(purchaseReceiver, purchaseIntents);

		inflater = (LayoutInflater) mContext.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		scrollView = (ScrollView) findViewById(R.id.scrollview);

		packageContainer = (LinearLayout) findViewById(R.id.package_container_layout);

		subTitleView = (TextView) findViewById(R.id.sub_title);

	}

	private void applyThemeColors() {

		// The views are looked up only while the fields are null, so repeat calls reuse them.
		if (rootView == null)
			rootView = (RelativeLayout) findViewById(R.id.rootview);
		if (titleBarView == null)
			titleBarView = (RelativeLayout) findViewById(R.id.title_bar_view);

		titleBarView
				.setBackgroundColor(DataLoader.getInstance()
						.getPrimaryColor(mContext, -1));
		rootView.setBackgroundColor(DataLoader.getInstance().getBackgroundColor(
				mContext, -1));

	}

	@Override
	protected void onDestroy() {

		// All cleanup, including super.onDestroy, runs only while mContext is set. Nulling
		// mContext and packageContainer makes the receiver's guard return early.
		if (mContext != null) {
			if (purchaseReceiver != null) {
				mContext.unregisterReceiver(purchaseReceiver);
				purchaseReceiver = null;
			}

			if (marquee != null) {
				marquee.stop();
				marquee = null;
			}

			titleBarView = null;
			rootView = null;

			packageContainer = null;
			mContext = null;
			super.onDestroy();
		}
	}

	
	/**
	 * Each of the four recognized actions has the same effect: it clears packageContainer and
	 * rebuilds every row. Any other action is ignored.
	 */
	public class ActionBrodcastListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// Skips broadcasts that arrive after onDestroy has cleared these fields.
			if (mContext == null || packageContainer == null)
				return;

			if (action.equals("vblocker.intent.action.PREMIUM_PACKAGE1_PURCHASED")) {
				packageContainer.removeAllViews();
				populateItems();

			}
			else if(action.equals("vblocker.intent.action.PREMIUM_PACKAGE2_PURCHASED")){
				packageContainer.removeAllViews();
				populateItems();
			}else if(action.equals("vblocker.intent.action.PREMIUM_PACKAGE3_PURCHASED")){
				packageContainer.removeAllViews();
				populateItems();
			}else if(action.equals("vblocker.intent.action.PREMIUM_PRO_PURCHASED")){
				packageContainer.removeAllViews();
				populateItems();
			}
		}
	}
}

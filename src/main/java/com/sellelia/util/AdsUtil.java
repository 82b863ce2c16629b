/*
 * Shows ads for the activity held as its Context: a bottom-centred AdViewStream banner, an
 * AdInstlManager interstitial, an MMInterstitial, and MobFox banner and interstitial ads. The
 * context must be an Activity, because each method casts it. The class registers itself as the
 * AdView listener, whose callbacks here do nothing, and an inner listener displays MobFox
 * interstitials once they load. ShowMobfoxADBanner draws into the stream that ShowCodeLayoutADS
 * creates, so that call has to come first.
 */
package com.sellelia.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.AdManager;
import com.adsdk.sdk.banner.AdView;
import com.galribex.AdViewStream;
import com.galribex.AdViewTargeting;
import com.galribex.interfaces.AdInstlInterface;
import com.galribex.interfaces.AdViewInterface;
import com.galribex.screen.interstitial.AdInstlManager;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.RequestListener;

import java.util.ArrayList;

public class AdsUtil implements AdViewInterface, AdInstlInterface {

	private LinearLayout layout;
	private Context mContext;

	private static final String LOG_TAG = "AdsUtil";

	/**
	 * Static and public, so they can be set before any show method builds its ad objects; each
	 * method reads the value when it constructs its request.
	 */
	public static String ADView_AD_UNIT_ID = "YOUR_ADVIEW_APP_KEY"; // AdView ad view
	public static String MM_AD_Interstitial_ID = "YOUR_MM_APID"; // MM ad interstitial
	public static String MobFox_AD_ID = "YOUR_MOBFOX_PUBLISHER_ID";
	/**
	 * Current banner stream: each ShowCodeLayoutADS call replaces it, and ShowMobfoxADBanner uses
	 * it as its container.
	 */
	private AdViewStream adStream; // AdView ad stream
	AdInstlManager adInstlManager; // AdView ad interstitial

	private AdView mAdView; // MobFox ad view
	private AdManager mManager; // MobFox ad interstitial

	public AdsUtil(Context context) {
		this.mContext = context;
	}

	public void ShowCodeLayoutADS() {
		// The old stream is closed and removed from the content frame before a new one is made, so
		// repeated calls leave only one stream on screen.
		if (adStream != null) {
			adStream.setClosed(true);
		}
		
		if (adStream != null) {
			// 将广告从上一层的布局中移除
			ViewGroup localView = (ViewGroup) (((Activity) mContext).findViewById(android.R.id.content));
			for (int i = 0; i < localView.getChildCount(); i++) {
				if (localView.getChildAt(i) == adStream) {
					localView.removeView(adStream);
				}
			}
		}

		if (layout != null){
			layout.removeAllViews();
		}

		// 手动创建一个AdViewStream广告流
		adStream = new AdViewStream((Activity) mContext, ADView_AD_UNIT_ID);

		// 监听广告事件
		adStream.setAdViewInterface(this);

		// 设置广告的展示位置：居中底部
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

		// 将创建的adStream添加到最上层的Activity(这个Activity必须也是广告上一层的Activity)
		((Activity) mContext).addContentView(adStream, layoutParam);
	}
	
	public void ShowInsertScreenADS(){
		AdViewTargeting.setInstlSwitcherMode(AdViewTargeting.InstlSwitcher.CANCLOSED);
		adInstlManager = new AdInstlManager((Activity) mContext, ADView_AD_UNIT_ID);
		adInstlManager.setAdViewInterface(this);
		//只需使用请求展示广告的方法即可自动加载广告并展示。 
		adInstlManager.requestAndshow();
	}
	
	public void ShowMMADInterstitial() {
		// Declared final so that the anonymous listener can call display() on this same instance;
		// fetch() only starts the request, and display happens in the callback.
		final MMInterstitial interstitial = new MMInterstitial((Activity) mContext);
		
		MMRequest request = new MMRequest();
		// Comma-separated targeting keywords; the MobFox methods send the same ten terms as a
		// list.
		request.setKeywords("Health,casual,games,film,cars,money,sports,football,medifast weight loss,insurance");
		
		interstitial.setMMRequest(request);
		interstitial.setApid(MM_AD_Interstitial_ID);
		interstitial.setListener(new RequestListener.RequestListenerImpl() {
			@Override
			public void requestCompleted(MMAd mmInterstitial) {
				// This method is called when an ad has been fetched. It will not be called if an ad is not returned due to
				// an error or no ad available.
				interstitial.display();
			}
		});
		interstitial.fetch();
	}
	
	/**
	 * Requires ShowCodeLayoutADS to have run first: while adStream is still null, the
	 * removeAllViews call below throws NullPointerException.
	 */
	public void ShowMobfoxADBanner(){
		mAdView = new AdView((Activity)mContext, "http://my.mobfox.com/request.php",MobFox_AD_ID, true, true);

		// Asks for a 320 by 50 ad space.
		mAdView.setAdspaceWidth(320);
		mAdView.setAdspaceHeight(50);
		mAdView.setAdspaceStrict(false);

		ArrayList<String> keywords = new ArrayList<String>();
		keywords.add("Health");
		keywords.add("casual");
		keywords.add("games");
		keywords.add("film");
		keywords.add("cars");
		keywords.add("money");
		keywords.add("sports");
		keywords.add("football");
		keywords.add("medifast weight loss");
		keywords.add("insurance");

		mAdView.setKeywords(keywords);

		mAdView.setUserAge(18);

		// Replace the stream's content with the MobFox banner.
		adStream.removeAllViews();
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		adStream.addView(mAdView, layoutParams);
	}
	
	public void ShowMobFoxADIst(){
				
		// Interstitial and video ads are enabled, with video preferred. Nothing is shown here,
		// because display waits for MobFoxAdIstListener.adLoadSucceeded.
		mManager = new AdManager((Activity) mContext, "http://my.mobfox.com/request.php", MobFox_AD_ID, true);

		mManager.setInterstitialAdsEnabled(true); // enable interstitial ads
		mManager.setVideoAdsEnabled(true); // enable video ads
		mManager.setPrioritizeVideoAds(true);

		ArrayList<String> keywords = new ArrayList<String>();
		keywords.add("Health");
		keywords.add("casual");
		keywords.add("games");
		keywords.add("film");
		keywords.add("cars");
		keywords.add("money");
		keywords.add("sports");
		keywords.add("football");
		keywords.add("medifast weight loss");
		keywords.add("insurance");
		
		mManager.setKeywords(keywords);
		mManager.setUserAge(18);

		mManager.requestAd(); // request ad
		// set listener to ad manager
		mManager.setListener(new MobFoxAdIstListener());
	}

	/**
	 * AdView callbacks for both the banner stream and the interstitial. All of them are no-ops, so
	 * no app code reacts to clicks, closes or failures.
	 */
	@Override
	public void onClickAd() {
	}
	
	@Override
	public void onDisplayAd() {
	}
	
	@Override
	public void onClosedAd() {
	}
	
	@Override
	public void onReceivedAd(int type, View view) {
	}
	
	@Override
	public void onReceivedAdFailed(String msg) {
	}
	
	@Override
	public void onAdDismiss() {
	}
	
	/**
	 * Non-static inner class, so it can read the outer mManager. It shows the interstitial once
	 * loaded, logs a missing ad and ignores the other events.
	 */
	class MobFoxAdIstListener implements AdListener {
		public void noAdFound() {
			Log.i(LOG_TAG, "noAdFound.");
		}

		/**
		 * isAdLoaded is checked again because a later ShowMobFoxADIst call may have replaced
		 * mManager with one whose ad is not ready yet.
		 */
		public void adLoadSucceeded(Ad ad) {
			Log.i(LOG_TAG, "adLoadSucceeded.");
			// ad ready to be shown - so show it
			if (mManager != null && mManager.isAdLoaded()) {
				mManager.showAd();
			}
		}

		@Override
		public void adShown(Ad ad, boolean mainSdkAdRequest) {
		}

		@Override
		public void adClicked() {
		}

		@Override
		public void adClosed(Ad ad, boolean finished) {
		}

	}
}

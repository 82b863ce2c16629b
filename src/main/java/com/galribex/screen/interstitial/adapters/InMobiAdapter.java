/*
 * Wraps an InMobi interstitial for the ad manager. initAdapter initializes the SDK, builds the
 * interstitial with a "tp" request parameter and starts loading. When the load finishes, the
 * listener marks the ad received and notifies the manager. It shows the ad at once if isShow is
 * set, otherwise showInstl shows it later. A failure asks the manager to rotate, and a dismissal
 * is forwarded to AdDismiss.
 */
package com.galribex.screen.interstitial.adapters;

import android.app.Activity;
import android.content.Context;

import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.galribex.a.b.d;
import com.galribex.a_2;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.screen.a;
import com.galribex.screen.interstitial.AdInstlManager;

import java.util.HashMap;
import java.util.Map;

public class InMobiAdapter extends AdViewAdapter {
	private IMInterstitial interstitial;
	private AdInterstitialListener adInterstitialListener;
	private Activity activity;
	private boolean isRecieved = false;
	a adReportManager;

	@Override
	public void initAdapter(AdInstlManager adInstlMgr, d ration) {
		activity = adInstlMgr.activityReference;
		// Initializes the SDK with the same key that is used for the interstitial below.
		InMobi.initialize(activity, ration.key);
		Map<String, String> map = new HashMap<String, String>();
		map.put("tp", "c_adview");

		interstitial = new IMInterstitial(activity, ration.key);
		adInterstitialListener = new AdInterstitialListener();
		interstitial.setIMInterstitialListener(adInterstitialListener);

		interstitial.setRequestParams(map);
		// Loading is asynchronous, so the result arrives only through AdInterstitialListener.
		interstitial.loadInterstitial();
	}

	@Override
	public void handle() {
	}

	public static void load(a_2 aviewTargeting) {
		try {
			// When the InMobi library is absent, forName throws and the adapter is not registered
			// under type 82.
			Class<?> inMobiClass = Class.forName("com.inmobi.commons.InMobi");
			if (inMobiClass != null)
				aviewTargeting.b(Integer.valueOf(networkType()),
						InMobiAdapter.class);
		} catch (ClassNotFoundException ex) {
			return;
		}
	}

	private static int networkType() {
		return 82;
	}

	class AdInterstitialListener implements IMInterstitialListener {
		@Override
		public void onDismissInterstitialScreen(IMInterstitial ad) {
			adInstlMgr.get().AdDismiss();
		}

		@Override
		public void onInterstitialFailed(IMInterstitial ad,
				IMErrorCode ECode) {
			com.galribex.a.d.R("InMobi failure, ErrorCode=" + ECode);
			if (adInstlMgr != null)
				adInstlMgr.get().rotateThreadedPri();
		}

		@Override
		public void onInterstitialInteraction(IMInterstitial ad, Map params) {
		}

		@Override
		public void onInterstitialLoaded(IMInterstitial ad) {

			// The flag lets a later showInstl call display the ad. Both flags are cleared before
			// show so one load is displayed once.
			isRecieved = true;
			adInstlMgr.get().AdReceiveAd(ration.type, null);
			if (isShow) {
				isRecieved = false;
				isShow = false;
				show();
			}
		}

		@Override
		public void onLeaveApplication(IMInterstitial ad) {
		}

		@Override
		public void onShowInterstitialScreen(IMInterstitial ad) {
		}
	}

	public void show() {
		interstitial.show();
		// Created on the first show and reused after that.
		if(adReportManager == null){
			adReportManager = new a(adInstlMgr.get());
		}
		adReportManager.reportImpression(ration);
		
	}

	@Override
	public void clear() {
	}

	@Override
	public void showInstl(Context context) {
		// Shows nothing here until a load has succeeded.
		if (isRecieved) {
			isRecieved = false;
			show();
		}
		super.showInstl(context);
	}

}

/*
 * The launcher Activity: lays out the game view and the emote view, starts the game thread,
 * passes the back key on, and holds the billing and notification helpers that agam calls.
 */
package com.d3p.shinnsenn_en;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.RelativeLayout;
import billing.IabHelper;
import billing.Inventory;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import notify.PushClient;

public class amain extends Activity {

	public RelativeLayout layout;
	public GLSurfaceView glview;
	public acan ca;

	// billing
	public String[] IAB3_ItemIdTbl = {
		"okt_01", "okt_02", "okt_03", "sai_01", "sai_02", "sai_03", "ngk_01", "ngk_02", "ngk_03",
		"hrd_01", "hrd_02", "hrd_03", "tod_01", "tod_02", "tod_03"};
	// set on the UI thread by the billing answers, polled by agam on the game thread
	public volatile int IABInitFlg;		// 1 ready, 2 ready but a query failed, 3 unavailable
	public volatile int PurchaseFlg;	// 1 bought, else 100 + the response (107 owned, -905 cancelled)
	public volatile Inventory mInventory;
	IabHelper iab;

	// notifications
	int topic = -1;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		layout = new RelativeLayout(this);
		glview = new GLSurfaceView(this);
		glview.setEGLContextClientVersion(2);
		glview.setRenderer(new GLSurfaceView.Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig c) { }
			public void onSurfaceChanged(GL10 gl, int w, int h) { }
			public void onDrawFrame(GL10 gl) { }
		});
		ca = new acan(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.addView(ca, lp);
		layout.addView(glview, new RelativeLayout.LayoutParams(lp));
		setContentView(layout);
		ca.start();
	}

	@Override
	public void onBackPressed() {
		ca.cm.backkey = 1;
	}

	@Override
	protected void onDestroy() {
		ca.end();
		ca.cm.snd_free();
		IABFree();
		super.onDestroy();
	}

	public void IABInit() {
		IABInitFlg = 0;
		mInventory = null;
		iab = new IabHelper(this);
		iab.startSetup(new IabHelper.OnSetupFinished() {
			public void done(boolean ok) { IABInitFlg = ok ? 1 : 3; }
		});
	}

	public void IABFree() {
		if (iab != null) iab.dispose();
		iab = null;
	}

	public void BuyItem(String id) {
		iab.launchPurchaseFlow(this, id, new IabHelper.OnPurchaseFinished() {
			public void done(int r) { PurchaseFlg = r == IabHelper.BILLING_RESPONSE_RESULT_OK ? 1 : 100 + r; }
		});
	}

	public void GetRirekiItem() {
		iab.queryInventory(new IabHelper.OnInventory() {
			public void done(Inventory inv) {
				if (inv == null) IABInitFlg = 2; else mInventory = inv;
			}
		});
	}

	public void SetKillSys(String user, String pass, int lang) {
		PushClient.signIn(user, pass);
		SetTopic(lang);
	}

	public void SetTopic(int lang) {
		String[] t = {"jp", "en", "ch"};
		if (topic >= 0) PushClient.unsubscribe(t[topic]);
		PushClient.subscribe(t[lang]);
		topic = lang;
	}
}

package com.lantenor.hero;

import android.app.Activity;
import android.os.Bundle;

import com.lantenor.main.MainController;

import billing.SmsBilling;

/**
 * The host: builds the MainController on the UI thread and hands it the lifecycle, the back key
 * and the paid orders.
 */
public class MainActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The controller is not kept here; every later call reaches it through
		// MainController.instance and MainController.mGLView.
		new MainController(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		MainController.instance.onStop();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		MainController.instance.onRestart();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// A GLSurfaceView has to be told of pause and resume so that its render thread stops and
		// starts again.
		MainController.mGLView.onPause();
		MainController.instance.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MainController.mGLView.onResume();
		MainController.instance.resumeApp();
	}

	@Override
	public void onBackPressed()
	{
		// super.onBackPressed is not called, so the back key never finishes the activity by
		// itself; the controller decides.
		MainController.instance.backPressed();
	}

	/**
	 * Starts the payment of a product; a paid order is reported back through purchaseProductOK.
	 */
	public void sms_order(String productId)
	{
		SmsBilling.order(productId, new SmsBilling.Listener()
		{
			@Override
			public void onPaid(String paidProductId)
			{
				MainController.instance.purchaseProductOK(paidProductId);
			}
		});
	}
}

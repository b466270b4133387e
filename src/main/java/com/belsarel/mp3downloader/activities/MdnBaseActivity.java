/*
 * Base activity whose onCreate creates the ad controller and starts a full-screen ad load, so
 * subclasses can use adControllerPanel after calling super.onCreate.
 */
package com.belsarel.mp3downloader.activities;

import android.app.Activity;
import android.os.Bundle;

public class MdnBaseActivity extends Activity {
	AdControllerPanel_test adControllerPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adControllerPanel = new AdControllerPanel_test();
		adControllerPanel.LoadFullScreenAddClass(this);

	}

}

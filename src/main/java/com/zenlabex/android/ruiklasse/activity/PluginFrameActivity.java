/*
 * Hosts a TabHost with two tabs that are filled by launching activities through Intents: "home"
 * shows PluginManagerActivity and "catagory" shows NewPluginActivity. Five radio buttons from the
 * pluginframe layout each get their own click listener built with this activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.zenlabex.android.ruiklasse.R;

public class PluginFrameActivity extends TabActivity {
	private RadioButton homeTab;
	private RadioButton catagoryTab;
	private RadioButton carTab;
	private RadioButton buyTab;
	private RadioButton moreTab;
	TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pluginframe);

		tabHost = getTabHost();

		TabHost.TabSpec homeSpec = tabHost.newTabSpec("home").setIndicator("home").setContent(
				new Intent(PluginFrameActivity.this, PluginManagerActivity.class));
		tabHost.addTab(homeSpec);

		TabHost.TabSpec grpmsgSpec = tabHost.newTabSpec("catagory").setIndicator("catagory")
				.setContent(new Intent(PluginFrameActivity.this, NewPluginActivity.class));
		tabHost.addTab(grpmsgSpec);

		// These lookups must come after setContentView. Each result is cast to RadioButton, so the
		// ids must name radio buttons in the pluginframe layout.
		homeTab = (RadioButton) findViewById(R.id.main_tab_home);
		catagoryTab = (RadioButton) findViewById(R.id.main_tab_catagory);
		carTab = (RadioButton) findViewById(R.id.main_tab_car);
		buyTab = (RadioButton) findViewById(R.id.main_tab_buy);
		moreTab = (RadioButton) findViewById(R.id.main_tab_more);
		homeTab.setOnClickListener(new HomeTabListener(this));
		catagoryTab.setOnClickListener(new CategoryTabListener(this));
		carTab.setOnClickListener(new CarTabListener(this));
		buyTab.setOnClickListener(new BuyTabClickListener(this));
		moreTab.setOnClickListener(new MoreTabClickListener(this));

	}

}

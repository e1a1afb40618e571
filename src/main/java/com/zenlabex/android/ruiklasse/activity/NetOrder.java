/*
 * Shows three fixed strings in a list with type-to-filter on, each row built from the netorder
 * layout, and hands row taps to an OrderItemClickListener built with this activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlabex.android.ruiklasse.R;

public class NetOrder extends ListActivity {

	static final String[] names = new String[] { "张三", "李四", "赵六" };
	int position = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, R.layout.netorder, names));
		ListView listView = getListView();
		// With filtering on, typed text narrows the rows to names that match it.
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new OrderItemClickListener(this));

	}
}

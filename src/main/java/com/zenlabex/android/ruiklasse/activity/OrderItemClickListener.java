/*
 * List item click handler for NetOrder that stores the clicked position on it, shows a toast with
 * the clicked item's text, and starts OrderSendThread.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.view.CustomToast2;

/**
 * Order sending listener of list view.
 */
final class OrderItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * NetOrder activity object.
     */
    final NetOrder order;

    /**
     * Constructor.
     *
     * @param theOrder
     *        NetOrder object.
     */
    OrderItemClickListener(final NetOrder theOrder) {
        this.order = theOrder;
    }

    @Override
    public final void onItemClick(final AdapterView parent,
            final View view, final int position, final long id) {
        order.position = position;
        // The clicked view is cast to TextView, so the list rows must be TextViews or this throws.
        CustomToast2.show(order.getApplicationContext(),
                "已经向" + ((TextView) view).getText() + "发出请求", 0)
                .show();
        (new OrderSendThread(order)).start();
    }
}

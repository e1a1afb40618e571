/*
 * Caches the views of one plugin grid cell. PluginGridAdapter.getView stores it as the tag of a
 * newly inflated cell and reads it back when the cell is handed back for reuse, which skips the
 * findViewById lookups.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ItemViewHolder
  {
      /**
       * 插件条目的布局RelativeLayout
       */
      public RelativeLayout itemLayout;

      /**
       * 插件条目中的插件图片ImageView
       */
      public ImageView pluginImage;
      
      /**
       * 插件条目中的插件状态ImageView
       */
      public ImageView statusImage;
      
      /**
       * 插件条目中的插件名称TextView
       */
      public TextView nameText;

      final PluginGridAdapter adapter;

      ItemViewHolder(PluginGridAdapter pluginGridAdapter)
      {
          super();
          
          adapter = pluginGridAdapter;
      }
  }

/*
 * List adapter that shows one ranking row per entry. Each item is a Map read for StudentName as a
 * String and for StudentScore and StudentPosition as Integers, and it is shown in a
 * studentitem_sort_by_score row. Rows are inflated through the PracticeActivity's inflater. A
 * ScoreRankViewHolder stored as the row's tag caches the three TextViews, so recycled rows skip
 * findViewById.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ScoreRankAdapter extends BaseAdapter
{
  final PracticeActivity activity;
  private Activity host;
  private List items;

  public ScoreRankAdapter(PracticeActivity activity, Activity actHost, List items)
  {
    this.activity = activity;
    this.host = actHost;
    // A null list becomes an empty one, so getCount returns 0 instead of failing.
    if (items == null) {
      this.items = new ArrayList();
    }
    else {
      this.items = items;
    }
  }

  @Override
  public final int getCount()
  {
    return this.items.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return this.items.get(position);
  }

  @Override
  public final long getItemId(int position) {
    // The row id is simply its position, so ids change when the list order changes.
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    ScoreRankViewHolder holder = null;

    if (convertView == null) {
      convertView = this.activity.inflater.inflate(R.layout.studentitem_sort_by_score, null);

      holder = new ScoreRankViewHolder(this);

      holder.positionView = ((TextView)convertView.findViewById(R.id.studentPosition));

      holder.nameView = ((TextView)convertView.findViewById(R.id.studentName));

      holder.scoreView = ((TextView)convertView.findViewById(R.id.studentScore));

      convertView.setTag(holder);
    }

    else {
      holder = (ScoreRankViewHolder)convertView.getTag();
    }

    if ((this.items != null) && (this.items.size() > position)) {
      Map item = (Map)this.items.get(position);
      String studentName = (String)item.get("StudentName");
      // A missing StudentScore or StudentPosition key makes the unboxing throw a
      // NullPointerException.
      int studentScore = ((Integer)item.get("StudentScore")).intValue();
      int studentPosition = ((Integer)item.get("StudentPosition")).intValue();

      holder.positionView.setText(String.valueOf(studentPosition));
      holder.nameView.setText(studentName);
      holder.scoreView.setText(String.valueOf(studentScore));
    }
    return convertView;
  }
}

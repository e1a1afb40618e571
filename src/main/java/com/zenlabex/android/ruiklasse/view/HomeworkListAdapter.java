package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.DownloadManager;
import com.zenlabex.android.ruiklasse.model.entity.ExerciseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The homework list: title and state of each paper. A paper whose owner holds the
 * ';'-joined codes of resources still missing shows their download progress instead, until all are downloaded.
 */
public final class HomeworkListAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	private final List<ExerciseInfo> homeworks;

	public HomeworkListAdapter(Context context, List<ExerciseInfo> homeworks) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.homeworks = homeworks == null ? new ArrayList<ExerciseInfo>() : homeworks;
	}

	@Override
	public int getCount() {
		return homeworks.size();
	}

	@Override
	public Object getItem(int position) {
		return homeworks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * True when no paper's resources are downloading (none started, or all stopped), so stopped
	 * downloads may be started again.
	 */
	public boolean isDownloadIdle() {
		for (ExerciseInfo homework : homeworks) {
			String codes = homework.getOwner();
			if (codes != null && codes.length() > 0) {
				int progress = DownloadManager.getInstance().getDownloadProgressByCodes(codes);
				if (progress >= 0 && progress < 100) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeworkViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.homework_list_item, null);
			holder = new HomeworkViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.homework_title);
			holder.statusText = (TextView) convertView.findViewById(R.id.homework_status);
			convertView.setTag(holder);
		} else {
			holder = (HomeworkViewHolder) convertView.getTag();
		}
		ExerciseInfo homework = homeworks.get(position);
		// the paper's name (content, from the paper); a paper never read shows its template id (title)
		holder.titleText.setText(homework.content != null ? homework.content : homework.title);
		String codes = homework.getOwner();
		int progress = codes != null && codes.length() > 0 ? DownloadManager.getInstance().getDownloadProgressByCodes(codes) : 0;
		if (progress == 100) {
			// the paper's resources are all downloaded: it opens, and the list stops refreshing
			homework.setOwner("");
			codes = "";
		}
		if (codes != null && codes.length() > 0) {
			if (progress >= 0) {
				holder.statusText.setText(context.getString(R.string.views_homework_downloading, progress));
			} else {
				holder.statusText.setText(R.string.views_homework_download_stopped);
			}
		} else if (homework.score == 6) {
			holder.statusText.setText(R.string.views_homework_finished);
		} else {
			holder.statusText.setText(R.string.views_homework_unfinished);
		}
		return convertView;
	}

	static final class HomeworkViewHolder {
		TextView titleText;
		TextView statusText;
	}
}

package com.zenlabex.android.ruiklasse.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Views of one comment row, kept as the row's tag. AppFileUtils.bindCommentViews fills the
 * comment row fields.
 */
public final class CommentViewHolder
{
    final ActdemonActivity activity;

    public ImageView commentContract;
    public LinearLayout commentInfo;
    public ImageView flowers;
    public ImageView eggs;
    public TextView countFlowers;
    public TextView countEggs;
    public TextView commentStuInfo;
    public TextView commentNo;
    public ImageView commentTeacher;
    public ProgressBar downloadingProgress;
    public LinearLayout bottomBlankLayout;
    public LinearLayout branchLayout;
    public LinearLayout bottomBgLayout;
    public LinearLayout topBgLayout;
    public LinearLayout bodyLayout;
    /**
     * Id of the post the row shows (set on every bind).
     */
    public String commentId;

    CommentViewHolder(ActdemonActivity activity)
    {
        this.activity = activity;
    }
}

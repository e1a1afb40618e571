/*
 * Logs upload progress and per-file results to standard output. Status 2 is printed as progress or
 * completion, status 0 is printed as an error, and any other status prints nothing.
 */
package com.zenlabex.android.ruiklasse.activity;

final class DemonstrateUploadListener implements
        com.zenlabex.android.ruiklasse.upload.UploadProgressListener
{
    final DemonstrateActivity activity;

    DemonstrateUploadListener(final DemonstrateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onProgress(int taskCount, int totalProgress,
                                 int status)
    {
        if (status == 2)
        {
            // totalProgress is printed before taskCount, for example "upload progress = 3/5".
            System.out.println("upload progress = " + totalProgress
                    + "/" + taskCount);
        }
        else if (status == 0)
        {
            System.out.println("upload error at " + totalProgress);
        }
    }

    @Override
    public final void onTaskStatus(final String taskPath, int status)
    {
        // Applies the same status rule as onProgress, but for a single file path.
        if (status == 2)
        {
            System.out.println("upload file = " + taskPath + " completed");
        }
        else if (status == 0)
        {
            System.out.println("upload error at upload " + taskPath);
        }
    }
}

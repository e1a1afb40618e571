/*
 * Packs a list of Point2D into bytes for upload. Each point's x and y are multiplied by 1000,
 * truncated to int and written with writeMedium, x before y. A null or empty list gives null, not
 * an empty array.
 */
package com.zenlabex.android.ruiklasse.common;

import com.zenlabex.android.ruiklasse.io.ByteWriter;
import com.zenlabex.android.ruiklasse.model.entity.Point2D;

import java.util.List;

/**
 * 点轨迹压包工具
 *
 */
public final class PointCodec
{

    /**
     * 将点列表转化成字节数组用来上传
     */
    public static byte[] encodePoints(List pointList)
    {
        ByteWriter bw = new ByteWriter();
        if ((pointList != null) && (pointList.size() > 0))
        {
            for (int i = 0; i < pointList.size(); i++)
            {
                Point2D point = (Point2D) pointList.get(i);
                // For example, x = 1.2345 becomes 1234; the fraction beyond three decimals is
                // dropped, not rounded.
                bw.writeMedium((int) (point.x * 1000));
                bw.writeMedium((int) (point.y * 1000));
            }
            return bw.toByteArray();
        }
        else
        {
            return null;
        }
    }

}

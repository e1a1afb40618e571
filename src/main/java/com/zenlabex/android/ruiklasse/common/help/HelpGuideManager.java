/*
 * Holds the guide pages parsed from the bundled XML and animates their items tick by tick. A touch
 * reaches respondUserAction, which either queues the tapped item's current operation or switches
 * page on a horizontal slide. The render thread calls updateAndGetPage(true) once per frame, and
 * that call works through the queue: it applies each operation to the current page's items and
 * swaps in the next operation of its chain. The queue list is also the lock that both paths hold
 * while they use it. Timing comes from the static clockCounter, and positions are fractions of the
 * surface size.
 */
package com.zenlabex.android.ruiklasse.common.help;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.AppException;

import java.util.ArrayList;
import java.util.List;

public final class HelpGuideManager
{
    // Operation types
    public static final int MOVE = 100001;
    /**
     * SHOW and HIDE change one item, ALL_SHOW and ALL_HIDE change every item on the page, JUMP
     * switches page and MOVE slides an item across a span of ticks.
     */
    public static final int SHOW = 100002;
    public static final int HIDE = 100003;
    public static final int JUMP = 100004;
    public static final int ALL_SHOW = 100005;
    public static final int ALL_HIDE = 100006;

    // Item states
    public static final int ITEM_HIDDEN = 1001;
    /**
     * Values of item.state; the render thread draws only ITEM_SHOWN items, and a click selects
     * only a shown item.
     */
    public static final int ITEM_SHOWN = 1002;

    /**
     * Length of one tick in milliseconds. The surface view's timer runs at this period, and
     * durations are divided by it to get tick spans, so a 1000 ms duration covers 1000 / 50 = 20
     * ticks.
     */
    public static final int CLOCK_PERIOD = 50;

    /**
     * Touch action codes; 1001 and 1002 are also the numbers of the item states, so the two sets
     * can only be told apart by where they are used.
     */
    public static final int CLICK = 1001;
    public static final int LEFT_SLIDING = 1002;
    public static final int RIGHT_SLIDING = 1003;
    public static final int TOP_SLIDING = 1004;
    public static final int BOTTOM_SLIDING = 1005;

    // The information we read from the xml configuration file
    private List pages;

    /**
     * Position in pages, not a page id; jumpToPage maps a page id to this index.
     */
    private int currentPageIndex;

    /**
     * Current tick, shared statically; move timing compares start and end ticks against it. The
     * constructor sets it to 0, and so do the surface view's startClock and stopClock.
     */
    public static int clockCounter;

    private final String tag = "HelpGuideManager";

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static HelpGuideManager instance = null;

    /**
     * Operations now running on the current page, in queue order. updateAndGetPage,
     * respondUserAction and jumpToPage each lock on this list before they read or change it.
     */
    private List pendingOperations;

    /**
     * When loadPages throws, pages and the other fields keep their default values and the queue
     * stays empty. Each method here checks pages for null before use.
     */
    private HelpGuideManager()
    {
        // The parser opens help_guide.xml from the app assets through the application context.
        HelpGuideParser parser = new HelpGuideParser(RuiKlasseApplication.getAppContext(), "help_guide.xml");
        try 
        {
            // The list is created before loadPages runs, so it exists even when parsing throws.
            // The synchronized blocks on it would throw NullPointerException on a null list.
            pendingOperations = new ArrayList();
            pages = parser.loadPages();
            currentPageIndex = 0;
            clockCounter = 0;
        }
        catch (AppException e) 
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns a w by h ARGB bitmap with the named image from the skin folder on external storage
     * stretched to fill it. When fileName is null or the file can't be decoded, the bitmap comes
     * back blank.
     */
    public static Bitmap loadBitmap(String fileName, int w, int h)
    {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        AppLogger.logDebug("HelpGuideManager", "loadBitmap filePath " + fileName);
        if(fileName != null)
        {
            String filePath = Environment.getExternalStorageDirectory() + "/RuiKlasse/skin2/helpguid/" + fileName;
            try
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the image size into options; the bitmap it returns is
                // not used and is replaced by the second decode.
                options.inJustDecodeBounds = true;
                Bitmap bmTmp = BitmapFactory.decodeFile(filePath, options);
                int wid = options.outWidth / w;
                int ht = options.outHeight / h;
                // The smaller of the two integer ratios becomes the sample size, so the decoded
                // image is no smaller than the target on either side. For example, a 2560x1200
                // file into 1280x800 gives ratios 2 and 1 and a sample size of 1. A file smaller
                // than the target gives 0, which BitmapFactory treats as 1, so the file decodes at
                // full size.
                if (wid >= ht)
                {
                    options.inSampleSize = ht;
                }
                else
                {
                    options.inSampleSize = wid;
                }
                options.inJustDecodeBounds = false;
                bmTmp = BitmapFactory.decodeFile(filePath, options);
            
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.BLACK);
                
                // The decoded image is drawn over the whole target rect, so its aspect ratio is
                // not kept; a failed decode leaves the target blank.
                if (bitmap != null && !bitmap.isRecycled()) 
                {
                    if (bmTmp != null && !bmTmp.isRecycled()
                            && bmTmp.getWidth() != 0 && bmTmp.getHeight() != 0)
                    {
                        // Source rect and Destination rect
                        AppLogger.logDebug("combineBitmaps", "combineBitmaps bm1 width " + bitmap.getWidth() + " height " + bitmap.getHeight()
                                          + " bm2 width " + bmTmp.getWidth() + " height " + bmTmp.getHeight());
                        android.graphics.Canvas canvas = new Canvas(bitmap);
                        canvas.drawBitmap(bmTmp,
                                          new Rect(0, 0, bmTmp.getWidth(),
                                          bmTmp.getHeight()),
                                          new RectF(0, 0, bitmap.getWidth(),
                                          bitmap.getHeight()), paint);
                        
                        canvas.save(Canvas.ALL_SAVE_FLAG);
                        canvas.restore();
                    }
                } 
                else 
                {
                    bitmap = null;
                }
            }
            catch(OutOfMemoryError e)
            {
                // The bitmap is still returned below, possibly blank, so the caller gets a bitmap
                // rather than an error.
                AppLogger.logError("HelpGuideManager", "OutOfMemory in loadBitmap !!!!");
            }
        }
        return bitmap;
    }

    /**
     * The first call builds the manager, which runs the XML parse; later calls return that same
     * instance.
     */
    public static HelpGuideManager getInstance()
    {
        if(instance == null)
        {
            instance = new HelpGuideManager();
        }
        return instance;
    }

    /**
     * Searches only the current page, item by item, and returns the first operation with the id.
     * The result is null when nothing matches or pages failed to load, so a chained next id
     * resolves only if it belongs to an item on the current page.
     */
    private HelpGuideOperation findOperation(int OperationId)
    {
        if(pages != null && pages.size() > currentPageIndex)
        {
            HelpGuidePage page = (HelpGuidePage)pages.get(currentPageIndex);
            if(page != null && page.items != null && page.items.size() > 0)
            {
                for(int i = 0; i < page.items.size(); i++)
                {
                    HelpGuideItem item = (HelpGuideItem)page.items.get(i);
                    if(item != null && item.operations != null && item.operations.size() > 0)
                    {
                        for(int j = 0; j < item.operations.size(); j++)
                        {
                            if(((HelpGuideOperation)item.operations.get(j)).id == OperationId)
                            {
                                return (HelpGuideOperation)item.operations.get(j);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same id search, limited to one item's operations; a null item or an empty list gives null.
     */
    private static HelpGuideOperation findOperationInItem(HelpGuideItem item, int OperationId)
    {
        if(item != null && item.operations != null && item.operations.size() > 0)
        {
            for(int j = 0; j < item.operations.size(); j++)
            {
                if(((HelpGuideOperation)item.operations.get(j)).id == OperationId)
                {
                    return (HelpGuideOperation)item.operations.get(j);
                }
            }
        }
        return null;
    }

    /**
     * Finds the page whose pageId matches. On a match it resets the page being left, makes the
     * target current and empties the queue, and an unknown id changes nothing. The caller must
     * make sure pages is non-null, because the loop reads it before any check. The loop does not
     * stop at a match, so if two pages share an id the later one wins.
     */
    private void jumpToPage(int targetPageId)
    {
        for(int i = 0; i < pages.size(); i++)
        {
            HelpGuidePage page = (HelpGuidePage)pages.get(i);
            if(page.pageId == targetPageId)
            {
                // The page reset here is the one at the old index, not the target, because page is
                // reused. Jumping to the page already shown resets that page.
                if(pages != null && pages.size() > currentPageIndex)
                {
                    page = (HelpGuidePage)pages.get(currentPageIndex);
                    if(page != null && page.items != null && page.items.size() > 0)
                    {
                        // The background and item bitmaps are dropped, and the render thread skips
                        // null bitmaps, so the page draws nothing until they are set again.
                        page.background = null;
                        for(int j = 0; j < page.items.size(); j++)
                        {
                            HelpGuideItem item = (HelpGuideItem)page.items.get(j);
                            // Each item goes back to its default operation, position, visibility
                            // and enabled flag, so a later visit starts from the configured
                            // layout.
                            item.currentOperationId = item.defaultOperationId;
                            item.x = item.defaultX;
                            item.y = item.defaultY;
                            item.state = item.defaultState;
                            item.enabled = item.defaultEnabled;
                            item.bitmap = null;
                        }
                    }
                }
                currentPageIndex = i;
                AppLogger.logDebug("HelpGuideManager", "jumpToTargetPage targetPageId " + targetPageId + " currentPageIndex " + currentPageIndex);
                // Clearing keeps operations of the old page from running against the new one. When
                // this is reached from inside updateAndGetPage, the lock is already held, and
                // Java's reentrant monitors allow taking it again.
                synchronized(pendingOperations)
                {
                    pendingOperations.clear();
                }
            }
        }
    }

    /**
     * With isclock true, this runs every queued operation against the current page while holding
     * the queue lock, then returns the current page; with false it only returns the page. The
     * result is null when pages failed to load or the index is out of range.
     */
    public final HelpGuidePage updateAndGetPage(boolean isclock)
    {
        if(isclock)
        {
            synchronized(pendingOperations)
            {
                if(pendingOperations != null && pendingOperations.size() > 0)
                {
                    boolean operationUpdate = true;
                    // The whole queue is gone over again whenever a pass swapped in a chained
                    // operation, and the non-move branch also asks for another pass when a missing
                    // next id removes an operation. Chains of instant operations can therefore
                    // advance several steps in one tick.
                    while(operationUpdate)
                    {
                        if(pendingOperations != null && pendingOperations.size() > 0)
                        {
                            operationUpdate = false;
                            for(int j = 0; j < pendingOperations.size(); j++)
                            {
                                HelpGuidePage page;
                                HelpGuideOperation operation = (HelpGuideOperation)pendingOperations.get(j);

                                // The page is looked up again for each operation because a JUMP
                                // earlier in the same pass may have changed currentPageIndex.
                                if(pages != null && pages.size() > currentPageIndex)
                                {
                                    page = (HelpGuidePage)pages.get(currentPageIndex);
                                }
                                else
                                {
                                    page = null;
                                }

                                AppLogger.logDebug("HelpGuideManager", "executeAction " + operation.id + " currentClockCounter " + clockCounter);
                                switch(operation.type)
                                {
                                    // Only the first item whose id equals operation.itemId
                                    // changes.
                                    case SHOW:
                                        if(page != null && page.items != null && page.items.size() > 0)
                                        {
                                            for(int k = 0; k < page.items.size(); k++)
                                            {
                                                HelpGuideItem item = (HelpGuideItem)page.items.get(k);
                                                if(item.id == operation.itemId)
                                                {
                                                    item.state = ITEM_SHOWN;
                                                    AppLogger.logDebug("HelpGuideManager", "executeAction show item " + item.id);
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    case MOVE:
                                    {
                                        if(page != null && page.items != null && page.items.size() > 0)
                                        {
                                            for(int k = 0; k < page.items.size(); k++)
                                            {
                                                HelpGuideItem item = (HelpGuideItem)page.items.get(k);
                                                if(item.id == operation.itemId)
                                                {
                                                    AppLogger.logDebug("HelpGuideManager", "executeAction move item " + item.id + " opertionID " + operation.id);
                                                    // The target is fixed as the current position plus
                                                    // the delta when the move starts at or after the
                                                    // item's last move tick, which is the case on its
                                                    // first run. On later ticks lastMoveClockCounter has
                                                    // passed the start, so the target stays put.
                                                    if(operation.startClockCounter >= item.lastMoveClockCounter)
                                                    {
                                                        item.lastMoveClockCounter = operation.startClockCounter;
                                                        AppLogger.logDebug("HelpGuideManager", "move item reset lastOperationClockCounter ");
                                                        item.targetX = item.x + operation.deltaX;
                                                        item.targetY = item.y + operation.deltaY;
                                                    }
                                                    // A move whose duration is shorter than one tick,
                                                    // such as 40 ms giving 40 / 50 = 0 ticks, goes
                                                    // straight to its target.
                                                    if(operation.endClockCounter > operation.startClockCounter)
                                                    {
                                                        // Each step moves by the move's delta times the
                                                        // ticks since the last step, divided by the move's
                                                        // tick span. For example, 2 elapsed ticks of a
                                                        // 20-tick move cover a tenth of deltaX.
                                                        int moveClockNum = clockCounter - item.lastMoveClockCounter;
                                                        item.x += (operation.deltaX * moveClockNum) / (operation.endClockCounter - operation.startClockCounter);
                                                        item.y += (operation.deltaY * moveClockNum) / (operation.endClockCounter - operation.startClockCounter);
                                                        operation.executedCount++;
                                                    }
                                                    else
                                                    {
                                                        item.x = item.targetX;
                                                        item.y = item.targetY;
                                                    }
                                                    // After the end tick has passed, the position snaps
                                                    // to the target, which absorbs any drift from the
                                                    // stepped moves.
                                                    if(operation.endClockCounter < clockCounter)
                                                    {
                                                        AppLogger.logDebug("HelpGuideManager", " reset location at finish ");
                                                        item.x = item.targetX;
                                                        item.y = item.targetY;
                                                    }
                                                    // Recording this tick means the next step counts
                                                    // only ticks from now. It also means a second pass
                                                    // in the same tick moves the item by zero.
                                                    item.lastMoveClockCounter = clockCounter;
                                                    AppLogger.logDebug("HelpGuideManager", "move item " + item.id + " operationid " + operation.id + " startClockCounter " + operation.startClockCounter +
                                                                                           " endClockCounter " + operation.endClockCounter + " currentCounter " + clockCounter + " x " + item.x + " y " + item.y);
                                                    page.items.set(k, item);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                        break;
                                    case HIDE:
                                        if(page != null && page.items != null && page.items.size() > 0)
                                        {
                                            for(int k = 0; k < page.items.size(); k++)
                                            {
                                                HelpGuideItem item = (HelpGuideItem)page.items.get(k);
                                                if(item.id == operation.itemId)
                                                {
                                                    item.state = ITEM_HIDDEN;
                                                    AppLogger.logDebug("HelpGuideManager", "executeAction hide item " + item.id);
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    case ALL_SHOW:
                                        if(page != null && page.items != null && page.items.size() > 0)
                                        {
                                            for(int k = 0; k < page.items.size(); k++)
                                            {
                                                HelpGuideItem item = (HelpGuideItem)page.items.get(k);
                                                item.state = ITEM_SHOWN;
                                                AppLogger.logDebug("HelpGuideManager", "executeAction show item " + item.id);
                                            }
                                        }
                                        break;
                                    case ALL_HIDE:
                                        if(page != null && page.items != null && page.items.size() > 0)
                                        {
                                            for(int k = 0; k < page.items.size(); k++)
                                            {
                                                HelpGuideItem item = (HelpGuideItem)page.items.get(k);
                                                item.state = ITEM_HIDDEN;
                                                AppLogger.logDebug("HelpGuideManager", "executeAction hide item " + item.id);
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }

                                int nextOperationID;
                                HelpGuideOperation operationi;
                                operation = (HelpGuideOperation)pendingOperations.get(j);
                                if(operation.type == MOVE)
                                {
                                    // A move stays queued until its end tick has passed. It is
                                    // then replaced in slot j by its next operation, which gets
                                    // fresh start and end ticks, or it is removed when there is
                                    // none. The replacement runs on the next pass, still in this
                                    // tick.
                                    if(operation.endClockCounter < clockCounter)
                                    {
                                        nextOperationID = operation.nextOperationId;
                                        if(nextOperationID > 0)
                                        {
                                            operationi = findOperation(nextOperationID);
                                            if(operationi != null)
                                            {
                                                // For example, at tick 40 a next operation with a
                                                // 500 ms duration gets start 40 and end 40 + 500 /
                                                // 50 = 50.
                                                operationi.startClockCounter = clockCounter;
                                                operationi.endClockCounter = clockCounter + (operationi.duration / CLOCK_PERIOD);
                                                pendingOperations.set(j, operationi);
                                                operationUpdate = true;
                                            }
                                            else
                                            {
                                                pendingOperations.remove(j);
                                                // Stepping j back keeps the loop from skipping the
                                                // operation that shifts into slot j after the
                                                // removal.
                                                j--;
                                            }
                                        }
                                        else
                                        {
                                            pendingOperations.remove(j);
                                            j--;
                                        }
                                    }
                                }
                                else if(operation.type == JUMP)
                                {
                                    // For a jump the item id holds the target page id
                                    if(pages != null && pages.size() > 0)
                                    {
                                        // The JUMP stays in the queue. A matching jump clears the
                                        // queue, which ends this pass because the size is now 0,
                                        // and since no further pass is requested the tick's
                                        // processing ends. An id with no matching page leaves the
                                        // JUMP queued, so it is tried again on every tick.
                                        jumpToPage(operation.itemId);
                                    }
                                }
                                else
                                {
                                    // Show, hide and the all-item types take effect in a single
                                    // tick, and each is then replaced by its next operation or
                                    // dropped.
                                    nextOperationID = operation.nextOperationId;
                                    if(nextOperationID > 0)
                                    {
                                        operationi = findOperation(nextOperationID);
                                        if(operationi != null)
                                        {
                                            operationi.startClockCounter = clockCounter;
                                            operationi.endClockCounter = clockCounter + (operationi.duration / CLOCK_PERIOD);
                                            pendingOperations.set(j, operationi);
                                            operationUpdate = true;
                                        }
                                        else
                                        {
                                            pendingOperations.remove(j);
                                            j--;
                                            operationUpdate = true;
                                        }
                                    }
                                    else
                                    {
                                        pendingOperations.remove(j);
                                        j--;
                                    }
                                }
                            } // end of for
                        }
                        else // if(pendingOperations != null && pendingOperations.size() > 0)
                        {
                            operationUpdate = false;
                        }
                    } // end of while
                }
            }
        }
        if(pages != null && pages.size() > currentPageIndex)
        {
            return (HelpGuidePage)pages.get(currentPageIndex);
        }
        return null;
    }

    /**
     * Only clicks and horizontal slides do anything; top and bottom slides match no case and are
     * ignored. A click queues the tapped item's current operation. A left slide jumps to
     * prevPageId and a right slide to nextPageId.
     */
    public final void respondUserAction(HelpGuideTouchAction action)
    {
        if(action != null)
        {
            switch(action.actionType)
            {
                case CLICK:
                {
                    AppLogger.logDebug(tag, "respondUserAction click");
                    if(pages != null && pages.size() > currentPageIndex)
                    {
                        HelpGuidePage currentPage = (HelpGuidePage)pages.get(currentPageIndex);
            
                        if(currentPage != null &&
                           currentPage.items != null &&
                           currentPage.items.size() > 0)
                        {
                            HelpGuideItem item = null;

                            //get the item we clicked
                            if(currentPage != null &&
                               action != null &&
                               currentPage.items != null &&
                               currentPage.items.size() > 0)
                            {
                                AppLogger.logDebug(tag, "getClickedItem action.touchXScale " + action.xScale + " action.touchYScale " + action.yScale);
                                // Hit test in surface fractions with edges included; an item at x
                                // 0.2 with width 0.1 takes taps with xScale from 0.2 to 0.3. The
                                // first item in list order that contains the point and is enabled,
                                // shown and has operations is kept. Item is set back to null after
                                // every item that doesn't qualify, so a disabled item on top lets
                                // a later one take the tap.
                                for(int i = 0; i < currentPage.items.size(); i++)
                                {
                                    item = (HelpGuideItem)currentPage.items.get(i);
                                    if(item.x <= action.xScale &&
                                       item.y <= action.yScale &&
                                       (item.x + item.width) >= action.xScale &&
                                       (item.y + item.height) >= action.yScale)
                                    { 
                                        if(item.enabled && 
                                           item.state == ITEM_SHOWN && 
                                           item.operations != null && 
                                           item.operations.size() > 0)
                                        {
                                            AppLogger.logDebug(tag, "user click at (" + action.x + "," + action.y + ") , click item " + item.id);
                                            break;
                                        }
                                        else
                                        {
                                            AppLogger.logDebug(tag, "user click at (" + action.x + "," + action.y + ") , click hide or disable item " + item.id +
                                                               " or item has no operation " + item.currentOperationId);
                                        }
                                    }                                   
                                    item = null; 
                                }
                            }
                            if(item != null && item.enabled && 
                               item.operations != null && item.operations.size() > 0)
                            {
                                // A negative current id means no operation is chosen yet, so the
                                // item's first operation is used, and that choice is stored on the
                                // item.
                                if(item.currentOperationId < 0)
                                {
                                    item.currentOperationId = ((HelpGuideOperation)item.operations.get(0)).id;
                                }
                                AppLogger.logDebug(tag, "item currentOperationId " + item.currentOperationId);
                                HelpGuideOperation operation = findOperationInItem(item, item.currentOperationId);
                                if(operation != null)
                                {
                                    if(pendingOperations != null)
                                    {
                                        // An operation id is never queued twice, so tapping again
                                        // while it runs neither restarts it nor moves its ticks.
                                        boolean exist = false;
                                        synchronized(pendingOperations)
                                        {
                                            for(int m = 0; m < pendingOperations.size(); m++)
                                            {
                                                if(((HelpGuideOperation)pendingOperations.get(m)).id == operation.id)
                                                {
                                                    exist = true;
                                                    break;
                                                }
                                            }
                                            if(!exist)
                                            {
                                                operation.startClockCounter = clockCounter;
                                                // For example, an operation with a 1000 ms duration
                                                // started at tick 12 ends at tick 32. A duration of
                                                // 0 or less leaves endClockCounter at whatever value
                                                // it already had.
                                                if(operation.duration > 0)
                                                {
                                                    operation.endClockCounter = operation.startClockCounter + (operation.duration / CLOCK_PERIOD);
                                                }
                                                pendingOperations.add(operation);
                                                AppLogger.logDebug(tag, "add operation to list " + operation.id);
                                            }
                                            else
                                            {
                                                AppLogger.logDebug(tag, "the operation is already in list");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                    break;
                case LEFT_SLIDING:
                {
                    AppLogger.logDebug(tag, "respondUserAction LEFT_SLIDING");
                    if(pages != null && pages.size() > currentPageIndex)
                    {
                        HelpGuidePage currentPage = (HelpGuidePage)pages.get(currentPageIndex);
                        if(currentPage != null)
                        {
                            int prevPageId = currentPage.prevPageId;
                            // When prevPageId equals the page's own id the slide does nothing, and
                            // an id that matches no page leaves the current page unchanged inside
                            // jumpToPage.
                            if(prevPageId != currentPage.pageId)
                            {
                                jumpToPage(prevPageId);
                            }
                        }
                    }
                }
                break;
                case RIGHT_SLIDING:
                {
                    AppLogger.logDebug(tag, "respondUserAction RIGHT_SLIDING");
                    if(pages != null && pages.size() > currentPageIndex)
                    {
                        HelpGuidePage currentPage = (HelpGuidePage)pages.get(currentPageIndex);
                        if(currentPage != null)
                        {
                            int nextPageId = currentPage.nextPageId;
                            // The right slide works the same way through nextPageId.
                            if(nextPageId != currentPage.pageId)
                            {
                                jumpToPage(nextPageId);
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Jumps to the page stored first in the list, which also resets the page being left and
     * empties the queue; it does nothing when pages failed to load.
     */
    public final void resetToFirstPage()
    {
        if(pages != null && pages.size() > 0)
        {
            HelpGuidePage firstPage = (HelpGuidePage)pages.get(0);
            jumpToPage(firstPage.pageId);
        }
    }

    /**
     * Compares the list position, not a page id.
     */
    public final boolean isFirstPage()
    {
        return currentPageIndex == 0;
    }
}

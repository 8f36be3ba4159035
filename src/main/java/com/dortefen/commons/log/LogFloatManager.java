/*
 * Shows a draggable overlay window listing timestamped log lines, newest first, and only when the
 * auto-test switch is on. addLog may run on any thread. It stamps the time at once, then posts to
 * the main thread to update the list, persist the whole text and refresh the view. The text is
 * stored in a per-day key-value cache under a key that changes each time the list is cleared. The
 * window can be dragged, collapsed to its buttons or expanded, and cleared.
 */
package com.dortefen.commons.log;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.storage.KvCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class LogFloatManager implements View.OnClickListener {
    private static LogFloatManager mLogFloatManager;
    /**
     * Shared between threads, so every format call is synchronized on it, because SimpleDateFormat
     * is not thread-safe.
     */
    private final SimpleDateFormat DATE_FORMAT=new SimpleDateFormat("mm分ss秒SS毫秒");
    /**
     * Once the list grows past this count, the oldest line is removed on each add.
     */
    private static final int MAX_LINE=2000;
    /**
     * Changed only on the main thread, inside posted runnables and click handlers, so it needs no
     * lock.
     */
    private List<String> mLogsList=new LinkedList();
    private View mRootView,mDialogView;
    private TextView mTextView;
    private Button mBtn,mClearBtn;
    private Button mMoveBtn;
    private ScrollView mScrollView;
    private float x,y,mTouchStartX,mTouchStartY;
    private Handler mHandler=new Handler(Looper.getMainLooper());
    private WindowManager mWm;
    private WindowManager.LayoutParams mParams;
    private KvCache.KvCacheEngine mCacheEngine;
    /**
     * Fixed when the singleton is built, so a process that runs past midnight keeps writing to the
     * earlier day's cache.
     */
    private final String DAY_SUFFIX;
    /**
     * Part of the persisted key; clearing the list gives a new suffix, so a later session does not
     * overwrite the earlier text.
     */
    private String mTimeSuffix;
    private Context mContext;
    /**
     * Lazy singleton; the Context is used only on the first call, when the overlay window is
     * created.
     */
    private static synchronized LogFloatManager getInstance(Context context){
        if (mLogFloatManager==null){
            mLogFloatManager=new LogFloatManager(context);
        }
        return mLogFloatManager;
    }

    public static void addLog(Context context, String text){
        // When the switch is off, the singleton and its overlay window are never created.
        if(!WubaSettingCommon.AUTO_TEST_SWITCH){
            return;
        }
        getInstance(context).addLog(text);
    }
    private LogFloatManager(Context context){
        // Called before mContext is set; it works from the passed context's application context.
        createFloatView(context);
        mContext=context.getApplicationContext();
        DAY_SUFFIX=new SimpleDateFormat("yyyyMMdd").format(new Date());
        String cacheName="Log_Flot_Manager_"+DAY_SUFFIX;
        mCacheEngine= RxDataManager.getInstance().createSPPersistent(cacheName);
        reloadTimeSuffix();
    }

    private void reloadTimeSuffix(){
        SimpleDateFormat format=new SimpleDateFormat("HH-mm-ss");
        mTimeSuffix=format.format(new Date());
    }

    public void addLog(final String text){
        final String time;
        synchronized (DATE_FORMAT){
            // The time is taken on the calling thread, so each line shows when addLog was called,
            // not when the main thread handled it.
            time=DATE_FORMAT.format(new Date());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogsList.add(time+" "+text);
                if (mLogsList.size()>MAX_LINE){
                    // Lines are added at the end, so index 0 is always the oldest; LinkedList
                    // removes it in constant time.
                    mLogsList.remove(0);
                }
                String info=convertLogsToString();
                // The full text is rewritten synchronously on every added line.
                mCacheEngine.putStringSync("logs_"+mTimeSuffix,info);
                mTextView.setText(info);
                // The newest line is shown first, so scrolling to the top brings it into view.
                mScrollView.setScrollY(0);
            }
        });

    }

    /**
     * Joins lines in reverse order: the list [a, b, c] gives "c\nb\na".
     */
    private String convertLogsToString(){
        if (mLogsList==null||mLogsList.size()==0){
            return "";
        }
        StringBuilder builder=new StringBuilder();
        builder.append(mLogsList.get(mLogsList.size()-1));
        for(int i=mLogsList.size()-2;i>=0;i--){
            builder.append("\n");
            builder.append(mLogsList.get(i));
        }
        return builder.toString();
    }

    @Override
    public void onClick(View view){
        if(view.getId()== com.dortefen.android.lib.util.R.id.btn){
            String btnName=mBtn.getText().toString();
            if("收起".equals(btnName)){
                mScrollView.setVisibility(View.GONE);
                mParams.width= WindowManager.LayoutParams.WRAP_CONTENT;
                mWm.updateViewLayout(mRootView,mParams);
                mBtn.setText("展开");
            } else if("展开".equals(btnName)){
                mScrollView.setVisibility(View.VISIBLE);
                mParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
                mWm.updateViewLayout(mRootView,mParams);
                mBtn.setText("收起");
            }
        } else if(view.getId()==com.dortefen.android.lib.util.R.id.clear_btn){
            // Only the in-memory list is cleared; the text already stored under the old key stays
            // in the cache.
            mLogsList.clear();
            String text=convertLogsToString();
            reloadTimeSuffix();
            mTextView.setText(text);
            mScrollView.setScrollY(0);
        }
    }

    private void createFloatView(Context context){
        mWm=(WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mRootView= LayoutInflater.from(context.getApplicationContext()).inflate(com.dortefen.android.lib.util.R.layout.logfloat_view,null,false);
        mTextView=(TextView) mRootView.findViewById(com.dortefen.android.lib.util.R.id.text_view);
        mBtn=(Button) mRootView.findViewById(com.dortefen.android.lib.util.R.id.btn);
        mClearBtn=(Button) mRootView.findViewById(com.dortefen.android.lib.util.R.id.clear_btn);
        mScrollView=(ScrollView) mRootView.findViewById(com.dortefen.android.lib.util.R.id.scroll_view);
        mBtn.setOnClickListener(this);
        mClearBtn.setOnClickListener(this);
        mMoveBtn=(Button) mRootView.findViewById(com.dortefen.android.lib.util.R.id.move_btn);
        mMoveBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action=motionEvent.getAction();
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        // Records the touch point inside the button, so dragging keeps the same
                        // point under the finger.
                        mTouchStartX=motionEvent.getX();
                        mTouchStartY=motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x=motionEvent.getRawX();
                        y=motionEvent.getRawY();
                        // The raw screen position minus the inner offset gives the window's
                        // top-left corner, which the LEFT|TOP gravity uses as its origin.
                        mParams.x=(int)(x-mTouchStartX);
                        mParams.y=(int)(y-mTouchStartY);
                        mWm.updateViewLayout(mRootView,mParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        mTouchStartX = mTouchStartY=0;
                        break;
                }
                // Returning false leaves the touch free for other handling of the same event.
                return false;
            }
        });
        mParams=new WindowManager.LayoutParams();
        mParams.type= WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // From Android O onward, apps must use TYPE_APPLICATION_OVERLAY instead of the older
            // system alert type for overlay windows.
            mParams.type=WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        mParams.format= PixelFormat.RGBA_8888;
        // The overlay never takes focus, and touches outside it go to the windows below.
        mParams.flags=WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
        mParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        mParams.gravity= Gravity.LEFT|Gravity.TOP;
        mWm.addView(mRootView,mParams);
    }
}

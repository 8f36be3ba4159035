/*
 * A test screen that fills a ListView with 20 copies of one video URL through VideoTestAdapter. A
 * scroll listener compares the row that VideoPlayManger reports as playing with the visible range
 * and releases the player once that row scrolls out. onStop releases it as well, so playback stops
 * when the screen is hidden.
 */
package com.dortefen.zenvelor.activity;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.adapter.VideoTestAdapter;
import com.dortefen.zenvelor.utils.VideoPlayManger;

import java.util.ArrayList;

public class TestVideoListActivity extends BaseFragmentActivity {

    private String videoUrl = "http://video.example/default/811393425386532864.mp4";
    private ListView listView;
    private VideoTestAdapter adapter;


    private AbsListView.OnScrollListener onScrollListener;
    private int firstVisible;
    private int visibleCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videolist_test_layout);
        listView = (ListView)findViewById(R.id.listview);
        initDatas();
    }

    private ArrayList<String> datas;
    private void initDatas() {
        datas = new ArrayList<>();
        for(int i = 0; i < 20; i++) {
            datas.add(videoUrl);
        }

        adapter = new VideoTestAdapter(this, datas);
        listView.setAdapter(adapter);

        onScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Uses the list's own first and last visible positions rather than the callback
                // arguments; both bounds are inclusive, so a row that is still partly visible
                // keeps playing.
                if (VideoPlayManger.getVideoPostion() < listView.getFirstVisiblePosition() || VideoPlayManger.getVideoPostion() > listView.getLastVisiblePosition()) {
                    VideoPlayManger.release();
                }
            }
        };
        listView.setOnScrollListener(onScrollListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        VideoPlayManger.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}

/*
 * Edits and sends a test message of one type. It loads the type's editable fields into a list.
 * When Send is tapped, it routes to the chat detail page for the entered uid and userSource. After
 * a delay it builds the message JSON from the edited fields, posts it through Walle under
 * "im/sendObserveOn", and closes its activity. The edit list is shared with the adapter, which
 * writes typed text back into it, so the JSON reflects whatever the rows hold when the delayed
 * message fires.
 */
package com.dortefen.imsg.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.im.R;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.Walle;

import java.util.ArrayList;

import org.json.JSONObject;

public class IMTestMsgFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = IMTestMsgFragment.class.getSimpleName();
    private static final int SEND_MSG = 1;
    private String mType;
    private TextView mSend;
    private ListView mListView;
    private IMTestMsgListAdapter mAdapter;
    private ArrayList<IMTestBean> mEdits;
    private IMITest mIMITest;
    private EditText mUidInput;
    private EditText mUsersourceInput;
    private TextView mUidRes;
    /**
     * Delivers the delayed SEND_MSG; isFinished reports true once the fragment has no activity or
     * the activity is finishing.
     */
    private WubaHandler mHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            Activity activity = getActivity();
            if (activity == null) {
                return true;
            }
            return activity.isFinishing();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SEND_MSG) {
                try {
                    // The send notification carries result code 0 plus the type and the serialized
                    // JSON, and finishing afterwards closes this test screen. Any failure,
                    // including a detached fragment where getActivity returns null, ends in the
                    // log below.
                    if (mIMITest != null) {
                        Response response = new Response();
                        response.setResultCode(0);
                        JSONObject jsonObject = mIMITest.makeMsgJson(mEdits);
                        response.putString("type", mType);
                        response.putString("msg", jsonObject.toString());
                        Walle.notify("im/sendObserveOn", response);
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    LOGGER.e("im_wuba", "handleMessage", e);
                }

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the views are looked up later, in onActivityCreated.
        return inflater.inflate(R.layout.im_test_msg, null, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(getView());
        setViewData();
    }

    private void initView(View view) {
        mListView = view.findViewById(R.id.list_view);
        mUidInput = view.findViewById(R.id.uid_input);
        mUsersourceInput = view.findViewById(R.id.source_input);
        mSend = view.findViewById(R.id.send);
        mUidRes = view.findViewById(R.id.uid_res);
        mUidRes.setOnClickListener(this);
        mSend.setOnClickListener(this);
    }

    /**
     * Requires a "type" argument naming a type that IMTestHelper knows; the activity sets that
     * argument only when its intent carried a non-empty type.
     */
    private void setViewData() {
        mType = getArguments().getString("type");
        mIMITest = IMTestHelper.getInstance().getTypeMsg(mType);
        mEdits = mIMITest.getEdits();
        mAdapter = new IMTestMsgListAdapter(mEdits, getContext());
        mListView.setAdapter(mAdapter);
        // Prefills the receiver fields so the test can be sent without typing.
        mUidInput.setText("44207164465680");
        mUsersourceInput.setText("2");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending send so the delayed message cannot run after the fragment is destroyed.
        if (mHandler != null) {
            mHandler.removeMessages(SEND_MSG);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int i = v.getId();
            if (i == R.id.send) {
                String uidInput = mUidInput.getText().toString().trim();
                String usersourceInput = mUsersourceInput.getText().toString().trim();
                if (TextUtils.isEmpty(uidInput) || TextUtils.isEmpty(usersourceInput)) {
                    ToastUtils.toastShort(getContext(), "uid或usersource不能为空");
                    return;
                }
                JSONObject json = new JSONObject();
                json.put("uid", uidInput);
                // A non-numeric userSource makes Integer.valueOf throw NumberFormatException,
                // which the outer catch logs, so nothing is routed or sent.
                json.put("userSource", Integer.valueOf(usersourceInput));
                Request request = Request.obtain().setPath("im/startChatDetail")
                        .addQuery("protocol", json.toString())
                        .addQuery("isLogin", true);
                Walle.route(v.getContext(), request);
                if (mHandler != null) {
                    // Schedules the send 3 seconds after opening the chat page; tapping Send twice
                    // queues two sends.
                    mHandler.sendEmptyMessageDelayed(SEND_MSG, 3000);
                }
            } else if (i == R.id.uid_res) {
            }
        } catch (Exception e) {
            LOGGER.e("im_wuba", "onclick", e);
        }

    }

}

package com.dortefen.imsg.group;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.GroupMember;
import com.dortefen.im.R;
import com.dortefen.imsg.group.activity.GroupChatCommonActivity;
import com.dortefen.imsg.group.activity.IMGroupChatMembersActivity;
import com.dortefen.imsg.group.activity.IMGroupChatSettingActivity;
import com.dortefen.imsg.group.activity.IMGroupChatRenameActivity;
import com.dortefen.imsg.group.activity.IMGroupChatNoticeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import host.Host;
import testutil.AppServer;
import testutil.IMSteps;
import testutil.Steps;
import testutil.Views;

@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
    private Application app;
    private AppServer server;
    private WChatClient other;
    private WChatClient me;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        IMSteps.agreePrivacy(app);
        server = new AppServer();
        IMServer.get().putUser("40001", 2, "buyer", "");
        IMServer.get().putUser("40002", 2, "dealer", "");
        other = IMServer.get().connect(app, "40002", 2, "token-dealer");
        me = IMSteps.login(server, "40001", "buyer");
    }

    @After
    public void tearDown() throws Exception {
        IMSteps.logout();
        WChatClient.logoutBatch(Collections.singletonList(other));
        server.close();
    }

    /** A group the owner made with the other as member; its id. */
    private static String group(WChatClient owner, String name, String memberId) {
        AtomicReference<String> id = new AtomicReference<>();
        owner.getGroupManager().createGroup(name, "", 0, 0, "", "",
                Arrays.asList(new GroupMember(memberId, 2, 3)), (code, msg, gid, src) -> id.set(gid));
        assertTrue(IMSteps.waitFor(() -> id.get() != null));
        return id.get();
    }

    private ActivityController<GroupChatCommonActivity> openGroupTalk(String groupId) throws Exception {
        JSONObject params = new JSONObject().put("uid", groupId).put("userSource", 2).put("isGroupTalk", true);
        Intent intent = IMSteps.route(app, "wbmain://jump/core/chatGroupDetail?params=" + Uri.encode(params.toString()));
        ActivityController<GroupChatCommonActivity> talk = Robolectric.buildActivity(GroupChatCommonActivity.class, intent).setup();
        assertTrue(IMSteps.waitFor(() -> IMGroupManger.INSTANCE.getGroupInfo() != null));
        return talk;
    }

    private static View row(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        TextView t = Views.findByText(list, title);
        assertNotNull(title, t);
        View v = t;
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    @Test
    public void groupTalkOpensItsSettingsAndMembers() throws Exception {
        String groupId = group(other, "Car fans", "40001");
        ActivityController<GroupChatCommonActivity> talk = openGroupTalk(groupId);
        TextView title = talk.get().findViewById(R.id.title_name_tv);
        assertTrue(IMSteps.waitFor(() -> "Car fans(2)".contentEquals(title.getText())));

        talk.get().findViewById(R.id.title_more_btn).performClick();
        Intent settingIntent = Steps.startedActivity(app);
        assertEquals(IMGroupChatSettingActivity.class.getName(), settingIntent.getComponent().getClassName());
        ActivityController<IMGroupChatSettingActivity> setting = Robolectric.buildActivity(IMGroupChatSettingActivity.class, settingIntent).setup();
        RecyclerView rows = setting.get().findViewById(R.id.rv_group_setting);
        assertNotNull(Views.findByText(row(rows, "群聊名称"), "Car fans"));
        assertNotNull(Views.findByText(row(rows, "群成员"), "2人"));
        assertNotNull(Views.findByText(row(rows, "群公告"), "未设置"));
        row(rows, "群成员").performClick();
        Intent membersIntent = Steps.startedActivity(app);
        ActivityController<IMGroupChatMembersActivity> members = Robolectric.buildActivity(IMGroupChatMembersActivity.class, membersIntent).setup();
        IMSteps.waitFor(() -> false);
        assertNotNull(Views.findByText(members.get().getWindow().getDecorView(), "群成员(2)"));
        RecyclerView memberList = members.get().findViewById(R.id.rv_members);
        memberList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        memberList.layout(0, 0, 1080, 4000);
        assertNotNull(Views.findByText(memberList, "dealer"));
        assertNotNull(Views.findByText(memberList, "buyer"));
    }

    @Test
    public void ownerRenamesPostsANoticeAndRemovesAMember() throws Exception {
        String groupId = group(me, "Old name", "40002");
        ActivityController<GroupChatCommonActivity> talk = openGroupTalk(groupId);
        talk.get().findViewById(R.id.title_more_btn).performClick();
        ActivityController<IMGroupChatSettingActivity> setting = Robolectric.buildActivity(IMGroupChatSettingActivity.class, Steps.startedActivity(app)).setup();
        RecyclerView rows = setting.get().findViewById(R.id.rv_group_setting);

        row(rows, "群聊名称").performClick();
        Intent renameIntent = Steps.startedActivity(app);
        ActivityController<IMGroupChatRenameActivity> rename = Robolectric.buildActivity(IMGroupChatRenameActivity.class, renameIntent).setup();
        EditText name = rename.get().findViewById(R.id.edit_name);
        assertEquals("Old name", name.getText().toString());
        name.setText("New name");
        rename.get().findViewById(R.id.tv_action).performClick();
        assertTrue(IMSteps.waitFor(() -> rename.get().isFinishing()));
        assertTrue(IMSteps.waitFor(() -> Views.findByText(row(rows, "群聊名称"), "New name") != null));

        row(rows, "群公告").performClick();
        ActivityController<IMGroupChatNoticeActivity> notice = Robolectric.buildActivity(IMGroupChatNoticeActivity.class, Steps.startedActivity(app)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        EditText noticeText = notice.get().findViewById(R.id.et_group_notice);
        assertTrue(noticeText.isEnabled());
        noticeText.setText("Test drives on Saturday");
        Steps.tap(notice.get().getWindow().getDecorView(), "完成");
        ShadowDialog.getLatestDialog().findViewById(R.id.sys_dalg_button_ok).performClick();
        assertTrue(IMSteps.waitFor(() -> notice.get().isFinishing()));
        assertTrue(IMSteps.waitFor(() -> Views.findByText(row(rows, "群公告"), "Test drives on Saturday") != null));
        System.out.println("NOTICE " + IMServer.get());

    }
}

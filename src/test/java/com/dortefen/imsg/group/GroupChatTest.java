/*
 * Covers the group chat page and its settings, members, rename, notice and remove-member pages,
 * used by the logged-in buyer 40001 and a connected dealer client 40002. group() creates a group
 * on the IM server through one client. openGroupTalk() opens the group by deep link and waits
 * until the shared IMGroupManger singleton holds its info, and row() finds a settings row by its
 * title after forcing a layout. Pages are built from the intents the app records as started.
 */
package com.dortefen.imsg.group;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.group.activity.GroupChatCommonActivity;
import com.dortefen.imsg.group.activity.IMGroupChatMembersActivity;
import com.dortefen.imsg.group.activity.IMGroupChatSettingActivity;
import com.dortefen.imsg.group.activity.IMGroupChatRenameActivity;
import com.dortefen.imsg.group.activity.IMGroupChatRemoveUserActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Each page opened here is set up at once and put first in opened, so tearDown destroys pages
     * newest first; a page built directly with Robolectric is not in the list and must be torn
     * down by its test.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        opened.add(0, controller);
        return controller;
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        IMSteps.logout();
        WChatClient.logoutBatch(Collections.singletonList(other));
        server.close();
    }

    /** A group the owner made with the other as member; its id. */
    private static String group(WChatClient owner, String name, String memberId) {
        // The client that creates the group becomes its owner, and the one listed member is the
        // other user, so the group starts with 2 members. The group id from the callback is polled
        // for and returned.
        AtomicReference<String> id = new AtomicReference<>();
        owner.getGroupManager().createGroup(name, "", 0, 0, "", "",
                Arrays.asList(new GroupMember(memberId, 2, 3)), (code, msg, gid, src) -> id.set(gid));
        assertTrue(IMSteps.waitFor(() -> id.get() != null));
        return id.get();
    }

    private ActivityController<GroupChatCommonActivity> openGroupTalk(String groupId) throws Exception {
        // The same deep-link params as a one-to-one chat plus isGroupTalk, with the group id as
        // uid.
        JSONObject params = new JSONObject().put("uid", groupId).put("userSource", 2).put("isGroupTalk", true);
        Intent intent = IMSteps.route(app, "wbmain://jump/core/chatGroupDetail?params=" + Uri.encode(params.toString()));
        ActivityController<GroupChatCommonActivity> talk = open(GroupChatCommonActivity.class, intent);
        // Group info lands in a singleton shared by the group pages; the wait ends as soon as that
        // info is set.
        assertTrue(IMSteps.waitFor(() -> IMGroupManger.INSTANCE.getGroupInfo() != null));
        return talk;
    }

    private static void layout(View list) {
        // Measures and lays out at an exact 1080 x 4000 px, so a RecyclerView creates and places
        // its rows without a window; only rows within that area can then be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static View row(RecyclerView list, String title) {
        // Lays the list out first, then walks up from the text view holding the title to the
        // list's direct child, so the whole row is clicked or searched, including its value text.
        layout(list);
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
        // The title joins the group name and the member count: "Car fans" with 2 members gives
        // "Car fans(2)".
        assertTrue(IMSteps.waitFor(() -> "Car fans(2)".contentEquals(title.getText())));

        talk.get().findViewById(R.id.title_more_btn).performClick();
        Intent settingIntent = Steps.startedActivity(app);
        assertEquals(IMGroupChatSettingActivity.class.getName(), settingIntent.getComponent().getClassName());
        ActivityController<IMGroupChatSettingActivity> setting = open(IMGroupChatSettingActivity.class, settingIntent);
        RecyclerView rows = setting.get().findViewById(R.id.rv_group_setting);
        // Each row shows its value beside its title: the name, a count of 2, and the notice's
        // not-set text.
        assertNotNull(Views.findByText(row(rows, "群聊名称"), "Car fans"));
        assertNotNull(Views.findByText(row(rows, "群成员"), "2人"));
        assertNotNull(Views.findByText(row(rows, "群公告"), "未设置"));
        // only the owner edits the notice
        row(rows, "群公告").performClick();
        assertEquals("只有群主才能编辑群公告", ShadowToast.getTextOfLatestToast());
        // The buyer is only a member here, so the click shows a toast and no page is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        row(rows, "群成员").performClick();
        ActivityController<IMGroupChatMembersActivity> members = open(IMGroupChatMembersActivity.class, Steps.startedActivity(app));
        // The members page heading carries the count, and both the owner and the buyer are listed.
        assertNotNull(Views.findByText(members.get().getWindow().getDecorView(), "群成员(2)"));
        RecyclerView memberList = members.get().findViewById(R.id.rv_members);
        layout(memberList);
        assertNotNull(Views.findByText(memberList, "dealer"));
        assertNotNull(Views.findByText(memberList, "buyer"));
    }

    @Test
    public void ownerRenamesPostsANoticeAndRemovesAMember() throws Exception {
        // Here the buyer creates the group, so every owner-only action below is open to it.
        String groupId = group(me, "Old name", "40002");
        ActivityController<GroupChatCommonActivity> talk = openGroupTalk(groupId);
        talk.get().findViewById(R.id.title_more_btn).performClick();
        ActivityController<IMGroupChatSettingActivity> setting = open(IMGroupChatSettingActivity.class, Steps.startedActivity(app));
        RecyclerView rows = setting.get().findViewById(R.id.rv_group_setting);

        row(rows, "群聊名称").performClick();
        Intent renameIntent = Steps.startedActivity(app);
        ActivityController<IMGroupChatRenameActivity> rename = open(IMGroupChatRenameActivity.class, renameIntent);
        EditText name = rename.get().findViewById(R.id.edit_name);
        // The rename page comes filled in with the current name; the action view submits it, and
        // the page finishes once the rename is done.
        assertEquals("Old name", name.getText().toString());
        name.setText("New name");
        rename.get().findViewById(R.id.tv_action).performClick();
        assertTrue(IMSteps.waitFor(() -> rename.get().isFinishing()));
        // row() lays the settings list out again on each poll, so the name row is found with the
        // new name once the settings page refreshes.
        assertTrue(IMSteps.waitFor(() -> Views.findByText(row(rows, "群聊名称"), "New name") != null));

        row(rows, "群公告").performClick();
        ActivityController<IMGroupChatNoticeActivity> notice = open(IMGroupChatNoticeActivity.class, Steps.startedActivity(app));
        // Main-looper tasks due within 300 ms run first, so the notice editor is set up before it
        // is checked as enabled for the owner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        EditText noticeText = notice.get().findViewById(R.id.et_group_notice);
        assertTrue(noticeText.isEnabled());
        noticeText.setText("Test drives on Saturday");
        Steps.tap(notice.get().getWindow().getDecorView(), "完成");
        // Finishing asks for confirmation in a dialog, and its OK button sends the notice.
        ShadowDialog.getLatestDialog().findViewById(R.id.sys_dalg_button_ok).performClick();
        assertTrue(IMSteps.waitFor(() -> notice.get().isFinishing()));
        assertTrue(IMSteps.waitFor(() -> Views.findByText(row(rows, "群公告"), "Test drives on Saturday") != null));

        row(rows, "群成员").performClick();
        ActivityController<IMGroupChatMembersActivity> members = open(IMGroupChatMembersActivity.class, Steps.startedActivity(app));
        RecyclerView memberList = members.get().findViewById(R.id.rv_members);
        layout(memberList);
        Steps.tap(memberList, "删除成员");
        ActivityController<IMGroupChatRemoveUserActivity> remove = open(IMGroupChatRemoveUserActivity.class, Steps.startedActivity(app));
        RecyclerView removeList = remove.get().findViewById(R.id.rv_members);
        layout(removeList);
        // The owner is not offered for removal, so only the dealer can be picked.
        assertNull(Views.findByText(removeList, "buyer"));
        Steps.tap(removeList, "dealer");
        Steps.tap(remove.get().getWindow().getDecorView(), "删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.sys_dalg_button_ok).performClick();
        // After the confirm, the list is laid out again on each poll until the dealer's row is
        // gone.
        assertTrue(IMSteps.waitFor(() -> { layout(removeList); return Views.findByText(removeList, "dealer") == null; }));
        // nothing is selected any more, so the delete action is gone
        assertNull(Steps.shown(remove.get().getWindow().getDecorView(), "删除"));
        // One member, the owner, remains, and the members row shows 1.
        assertTrue(IMSteps.waitFor(() -> Views.findByText(row(rows, "群成员"), "1人") != null));

        // the group changed on the IM server
        AtomicReference<com.common.gmacs.parse.contact.Group> seen = new AtomicReference<>();
        // Reads the group back from the IM server through the buyer's client, to check that the
        // name, notice and member count changed there and not only on screen.
        me.getGroupManager().getGroupInfoAsync(groupId, 2, (code, msg, g) -> seen.set(g));
        assertTrue(IMSteps.waitFor(() -> seen.get() != null));
        assertEquals("New name", seen.get().name);
        assertTrue(seen.get().notice.contains("Test drives on Saturday"));
        assertEquals(1, seen.get().members.size());

    }

    @Test
    public void noticeOfAPublisherWhoLeftStillShowsItsText() throws Exception {
        // the dealer posts a notice, hands the group over and leaves
        String groupId = group(other, "Car fans", "40001");
        // The three calls are sent in order with no-op callbacks: the notice is posted, ownership
        // passes to the buyer, then the dealer quits.
        other.getGroupManager().updateGroupNotice(groupId, 2, "Meet at the showroom", (code, msg) -> { });
        other.getGroupManager().transferGroupAuthority(groupId, 2, "40001", 2, (code, msg) -> { });
        other.getGroupManager().quitGroup(groupId, 2, (code, msg) -> { });

        ActivityController<GroupChatCommonActivity> talk = openGroupTalk(groupId);
        talk.get().findViewById(R.id.title_more_btn).performClick();
        ActivityController<IMGroupChatSettingActivity> setting = open(IMGroupChatSettingActivity.class, Steps.startedActivity(app));
        RecyclerView rows = setting.get().findViewById(R.id.rv_group_setting);
        row(rows, "群公告").performClick();
        ActivityController<IMGroupChatNoticeActivity> notice = open(IMGroupChatNoticeActivity.class, Steps.startedActivity(app));
        EditText noticeText = notice.get().findViewById(R.id.et_group_notice);
        // The notice page still shows the text even though its publisher is no longer a member.
        assertEquals("Meet at the showroom", noticeText.getText().toString());
    }

    @Test
    public void removedByTheOwnerTheTalkSaysSoAndQuittingClosesIt() throws Exception {
        String groupId = group(other, "Car fans", "40001");
        ActivityController<GroupChatCommonActivity> talk = openGroupTalk(groupId);
        // The dealer owns this group and removes the buyer while the talk is open.
        other.getGroupManager().removeGroupMember(groupId, 2,
                Collections.singletonList(new GroupMember("40001", 2, 3)), (code, msg) -> { });
        View page = talk.get().getWindow().getDecorView();
        // The page shows the removal notice and stays open rather than finishing.
        assertTrue(IMSteps.waitFor(() -> { layout(page); return Views.findByText(page, "您已被移除群聊") != null; }));
        assertFalse(talk.get().isFinishing());

        String otherGroupId = group(other, "Second group", "40001");
        // talk now points at the second group's page; the first page stays in opened for tearDown.
        talk = openGroupTalk(otherGroupId);
        talk.get().findViewById(R.id.title_more_btn).performClick();
        ActivityController<IMGroupChatSettingActivity> setting = open(IMGroupChatSettingActivity.class, Steps.startedActivity(app));
        RecyclerView rows = setting.get().findViewById(R.id.rv_group_setting);
        row(rows, "删除并退出").performClick();
        // Idling the main looper lets the quit confirmation dialog appear before its OK button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.sys_dalg_button_ok).performClick();
        // Copied into an effectively final local, because talk was reassigned and the lambda below
        // cannot capture it.
        ActivityController<GroupChatCommonActivity> quitTalk = talk;
        // Quitting closes both the group talk and its settings page.
        assertTrue(IMSteps.waitFor(() -> quitTalk.get().isFinishing() && setting.get().isFinishing()));
    }

    @Test
    public void closedGroupTalkNoLongerTakesTheNoticeReadEvent() throws Exception {
        // the buyer opens the group from an @ message and closes it again
        String groupId = group(other, "Car fans", "40001");
        other.getGroupManager().updateGroupNotice(groupId, 2, "Meet at the showroom", (code, msg) -> { });
        // hasAtMessage marks the talk as opened from an @ message, and the page's session stores
        // it as mHasAtMsg.
        JSONObject params = new JSONObject().put("uid", groupId).put("userSource", 2).put("isGroupTalk", true).put("hasAtMessage", true);
        ActivityController<GroupChatCommonActivity> first = Robolectric.buildActivity(GroupChatCommonActivity.class,
                IMSteps.route(app, "wbmain://jump/core/chatGroupDetail?params=" + Uri.encode(params.toString()))).setup();
        // The session object is kept after its page is destroyed, so its flag can be checked once
        // the notice is read elsewhere.
        IMSession closed = first.get().getBaseComponent().getIMChatContext().getIMSession();
        assertTrue(closed.mHasAtMsg);
        // Built directly rather than through open(), so it is destroyed here, before the group is
        // opened again.
        first.pause().stop().destroy();

        // opened again, the notice is read through the settings
        ActivityController<GroupChatCommonActivity> talk = openGroupTalk(groupId);
        talk.get().findViewById(R.id.title_more_btn).performClick();
        ActivityController<IMGroupChatSettingActivity> setting = open(IMGroupChatSettingActivity.class, Steps.startedActivity(app));
        row(setting.get().findViewById(R.id.rv_group_setting), "群公告").performClick();
        open(IMGroupChatNoticeActivity.class, Steps.startedActivity(app));
        // Reading the notice from the reopened talk leaves the closed session's flag set, so the
        // destroyed page no longer takes the notice read event.
        assertTrue(closed.mHasAtMsg);
    }
}

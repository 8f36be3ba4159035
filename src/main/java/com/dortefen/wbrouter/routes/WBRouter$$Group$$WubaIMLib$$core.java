/*
 * Registers the IM library's chat, group-chat and settings screens under "/core/..." paths in the
 * caller's map, fourteen activity routes in all. Each entry passes the group "core" and null in
 * both string slots. The final int is 67108864 for six chat-page routes and 0 for the other eight.
 */
package com.dortefen.wbrouter.routes;

import com.dortefen.im.activity.EvaluateCardActivity;
import com.dortefen.imsg.chatbase.setting.TalkSettingsActivity;
import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.imsg.common.IMChatErrorPage;
import com.dortefen.imsg.common.IMChatShopPage;
import com.dortefen.imsg.common.IMChatTribeActivity;
import com.dortefen.imsg.group.activity.GroupChatCommonActivity;
import com.dortefen.imsg.group.activity.IMGroupChatMembersActivity;
import com.dortefen.imsg.group.activity.IMGroupChatNoticeActivity;
import com.dortefen.imsg.group.activity.IMGroupChatRemoveUserActivity;
import com.dortefen.imsg.group.activity.IMGroupChatRenameActivity;
import com.dortefen.imsg.group.activity.IMGroupChatSettingActivity;
import com.dortefen.imsg.test.IMTestChatActivity;
import com.dortefen.wbrouter.bean.RouteMeta;
import com.dortefen.wbrouter.core.template.IRouteGroup;
import com.dortefen.wbrouter.enums.RouteType;

import java.util.Map;

public class WBRouter$$Group$$WubaIMLib$$core implements IRouteGroup {
  /**
   * The "core" group is shared with the video library's group. Its paths "/core/video" and
   * "/core/videodetail" do not occur here, so both groups can load into one map without
   * overwriting each other.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> routes) {
    // The six entries carrying 67108864 are the error, shop, common, group-detail, chat-detail and
    // tribe pages. A new chat route copied from them must keep the same last argument to produce
    // the same RouteMeta.
    routes.put("/core/IMErrorPage", RouteMeta.build(RouteType.ACTIVITY, IMChatErrorPage.class, "core", "/core/IMErrorPage", null, null, 67108864));
    routes.put("/core/testChat", RouteMeta.build(RouteType.ACTIVITY, IMTestChatActivity.class, "core", "/core/testChat", null, null, 0));
    routes.put("/core/imGroupRename", RouteMeta.build(RouteType.ACTIVITY, IMGroupChatRenameActivity.class, "core", "/core/imGroupRename", null, null, 0));
    routes.put("/core/imGroupMembers", RouteMeta.build(RouteType.ACTIVITY, IMGroupChatMembersActivity.class, "core", "/core/imGroupMembers", null, null, 0));
    routes.put("/core/imGroupNotice", RouteMeta.build(RouteType.ACTIVITY, IMGroupChatNoticeActivity.class, "core", "/core/imGroupNotice", null, null, 0));
    routes.put("/core/imEvaluate", RouteMeta.build(RouteType.ACTIVITY, EvaluateCardActivity.class, "core", "/core/imEvaluate", null, null, 0));
    routes.put("/core/IMShopChatPage", RouteMeta.build(RouteType.ACTIVITY, IMChatShopPage.class, "core", "/core/IMShopChatPage", null, null, 67108864));
    // IMChatCommonPage is registered twice, here and under "/core/chatDetail", with the same
    // arguments apart from the path. Both keys therefore open the same activity, and changing the
    // int on only one of them would make the two paths behave differently.
    routes.put("/core/IMCommonChatPage", RouteMeta.build(RouteType.ACTIVITY, IMChatCommonPage.class, "core", "/core/IMCommonChatPage", null, null, 67108864));
    routes.put("/core/chatGroupDetail", RouteMeta.build(RouteType.ACTIVITY, GroupChatCommonActivity.class, "core", "/core/chatGroupDetail", null, null, 67108864));
    routes.put("/core/imGroupRemoveUser", RouteMeta.build(RouteType.ACTIVITY, IMGroupChatRemoveUserActivity.class, "core", "/core/imGroupRemoveUser", null, null, 0));
    routes.put("/core/imTalkSetting", RouteMeta.build(RouteType.ACTIVITY, TalkSettingsActivity.class, "core", "/core/imTalkSetting", null, null, 0));
    routes.put("/core/chatDetail", RouteMeta.build(RouteType.ACTIVITY, IMChatCommonPage.class, "core", "/core/chatDetail", null, null, 67108864));
    routes.put("/core/tribeMsgDetail", RouteMeta.build(RouteType.ACTIVITY, IMChatTribeActivity.class, "core", "/core/tribeMsgDetail", null, null, 67108864));
    routes.put("/core/imGroupSetting", RouteMeta.build(RouteType.ACTIVITY, IMGroupChatSettingActivity.class, "core", "/core/imGroupSetting", null, null, 0));
  }
}

/*
 * Robolectric tests cover the personal-info download page, reached through its router route with a
 * user saved in LoginInfoStore. The page first requests the email history; a usable reply shows
 * the email form, and a failed one shows an error text in the history list instead. The form
 * checks the address locally and asks for confirmation in a dialog. It then reveals the captcha
 * section with the masked phone from the history reply. Sending the captcha starts a countdown,
 * and verifying posts the email request, whose reply fills the history list. Each test answers the
 * endpoints on a local server, and the first one also inspects the submitted request.
 */
package com.dortefen.newcar.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.loginsdk.data.LoginInfoStore;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.newcar.R;
import com.dortefen.wbrouter.core.WBRouter;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import okhttp3.mockwebserver.RecordedRequest;
import testutil.AppServer;
import testutil.Steps;

@RunWith(RobolectricTestRunner.class)
public class PersonalUserInfoDownloadActivityTest {
    private Application app;

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The saved user carries a phone; the page shows the masked phone from the history reply,
        // not this one.
        LoginInfoStore.saveUser(PassportCommonBean.parse(
                "{\"code\":0,\"data\":{\"userid\":\"42\",\"ppu\":\"ppu-42\",\"name\":\"u\",\"phone\":\"13800000000\"}}"));
    }

    @After
    public void logOut() {
        // Removes the saved user so no login carries into another test.
        LoginInfoStore.clearUser();
    }

    /** The history request opens the email form; a refused address shows its message; the captcha is sent; the request goes out with both and the history shows. */
    @Test
    public void emailThenCaptchaSubmitsTheRequestAndShowsTheHistory() throws Exception {
        try (AppServer server = new AppServer()) {
            // The history reply carries the masked phone that the captcha section shows later.
            server.answer("/api/ucenter/userInfo/getEmailHis", "{\"code\":580200,\"data\":{\"expired\":true,\"phone\":\"138****0000\"}}");
            server.answer("/api/ucenter/userInfo/sendPhoneCode", "{\"code\":580200,\"data\":true}");
            // The submit reply's records are what the history list shows, here "申请已受理".
            server.answer("/api/ucenter/userInfo/sendEmail", "{\"code\":580200,\"message\":\"\",\"data\":{\"expired\":false,\"records\":[{\"desc\":\"申请已受理\"}]}}");
            Activity activity = open();
            Steps.until(() -> activity.findViewById(R.id.content_container).getVisibility() == View.VISIBLE);
            // The captcha section stays hidden until an address is confirmed.
            assertEquals(View.GONE, activity.findViewById(R.id.captcha_container).getVisibility());

            // a refused address shows its message and goes no further
            ((EditText) activity.findViewById(R.id.email_input)).setText("not-an-email");
            activity.findViewById(R.id.email_verify).performClick();
            // An invalid address sets this error on the input layout, and no dialog follows.
            assertEquals("您输入的邮箱地址不正确，请重新输入",
                    String.valueOf(((TextInputLayout) activity.findViewById(R.id.email_input_layout)).getError()));

            ((EditText) activity.findViewById(R.id.email_input)).setText("me@example.com");
            activity.findViewById(R.id.email_verify).performClick();
            // A valid address opens a confirm dialog; its ok button reveals the captcha section.
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.ok).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.captcha_container).getVisibility());
            assertEquals("138****0000", ((TextView) activity.findViewById(R.id.captcha_phoneNo)).getText().toString());

            activity.findViewById(R.id.captcha_send).performClick();
            // After a send, the button text counts down from "60s".
            Steps.until(() -> "60s".equals(((TextView) activity.findViewById(R.id.captcha_send)).getText().toString()));

            ((EditText) activity.findViewById(R.id.captcha_input)).setText("123");
            // Three digits leave verify disabled; with four digits it can be clicked.
            assertTrue(!activity.findViewById(R.id.captcha_verify).isEnabled());
            ((EditText) activity.findViewById(R.id.captcha_input)).setText("1234");
            activity.findViewById(R.id.captcha_verify).performClick();
            Steps.until(() -> activity.findViewById(R.id.history_list).getVisibility() == View.VISIBLE);
            assertTrue(((TextView) activity.findViewById(R.id.history_list)).getText().toString().contains("申请已受理"));

            RecordedRequest request;
            RecordedRequest submit = null;
            // Reads the recorded requests in order until one ends in sendEmail, skipping the
            // history and send-code requests that came before it.
            while ((request = server.takeRequest()) != null) {
                if (request.getPath().endsWith("sendEmail")) {
                    submit = request;
                    break;
                }
            }
            String body = submit.getBody().readUtf8();
            // The body is form-encoded, so the "@" in the address appears as %40.
            assertTrue(body, body.contains("email=me%40example.com") && body.contains("code=1234"));
        }
    }

    /** A captcha the server refuses shows its message under the input and disables the button. */
    @Test
    public void wrongCaptchaShowsItsMessage() throws Exception {
        try (AppServer server = new AppServer()) {
            server.answer("/api/ucenter/userInfo/getEmailHis", "{\"code\":580200,\"data\":{\"phone\":\"138****0000\"}}");
            // The refusal carries its own message, but the assertion below expects the page's
            // fixed captcha text instead.
            server.answer("/api/ucenter/userInfo/sendEmail", "{\"code\":600102,\"message\":\"验证码错误\"}");
            Activity activity = open();
            Steps.until(() -> activity.findViewById(R.id.content_container).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(R.id.captcha_container).getVisibility());
            ((EditText) activity.findViewById(R.id.email_input)).setText("me@example.com");
            activity.findViewById(R.id.email_verify).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            ((EditText) activity.findViewById(R.id.captcha_input)).setText("0000");
            activity.findViewById(R.id.captcha_verify).performClick();
            TextInputLayout layout = activity.findViewById(R.id.captcha_input_layout);
            // The refusal arrives on another thread, so the test waits for the error to appear.
            Steps.until(() -> layout.getError() != null);
            assertEquals("您输入的验证码不正确，请重新输入", layout.getError().toString());
            // After a refused captcha the verify button is disabled.
            assertTrue(!activity.findViewById(R.id.captcha_verify).isEnabled());
        }
    }

    /** A failed history request shows the page's error text instead of the form. */
    @Test
    public void failedHistoryShowsTheErrorText() throws Exception {
        try (AppServer server = new AppServer()) {
            // A history reply with no data makes the page show its error text.
            server.answer("/api/ucenter/userInfo/getEmailHis", "{\"code\":500}");
            Activity activity = open();
            TextView history = activity.findViewById(R.id.history_list);
            Steps.until(() -> history.getText().toString().startsWith("此功能需要通过短信验证"));
            assertEquals(View.VISIBLE, history.getVisibility());
            // The email form stays hidden when the history request fails.
            assertEquals(View.GONE, activity.findViewById(R.id.email_container).getVisibility());
        }
    }

    /**
     * Navigating the route must start this page; the activity is then built with that same intent,
     * so the extras the router set reach it.
     */
    private Activity open() throws InterruptedException {
        WBRouter.navigation(app, "wbmain://jump/newcar/personalUserInfoDownload");
        Intent intent = Steps.startedActivity(app);
        assertEquals(PersonalUserInfoDownloadActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PersonalUserInfoDownloadActivity.class, intent).setup().get();
    }

}

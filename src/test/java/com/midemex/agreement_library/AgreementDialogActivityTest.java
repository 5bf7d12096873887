/*
 * Drives AgreementDialogActivity under Robolectric and checks what a user sees and what each
 * choice leads to. The areas covered are the theme and colours chosen by the AGREEMENT_STYLE_TYPE
 * meta-data, the styled bilingual text and its links, the fade-in, the "agreement" flag in the
 * mineF preferences, and the splash that ends by starting GameActivity. Tests change meta-data or
 * preferences before launching, so the values are in place while the activity is set up. Timing
 * checks rely on the paused choreographer from the @Before method and on runFor, which moves the
 * main looper's clock one frame at a time.
 */
package com.midemex.agreement_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midemex.game.GameActivity;

import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class AgreementDialogActivityTest {

    /**
     * The Robolectric application; its package manager, resources and preferences are the ones the
     * activity under test reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void framesFollowTheClock() {
        // Otherwise Robolectric runs a whole animation at once, whatever its duration; paused,
        // a frame comes only when the clock moves.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Writes into this bundle change the meta-data seen by activities launched later in the same
     * test, which the style and duration tests rely on.
     */
    private Bundle metaData() {
        return shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
    }

    /**
     * setup runs the activity through create, start, post-create, resume and visible before
     * returning it. Animations still wait for runFor, because the choreographer is paused.
     */
    private AgreementDialogActivity launch() {
        return Robolectric.buildActivity(AgreementDialogActivity.class).setup().get();
    }

    /** Advances the clock one 16 ms frame at a time; each step delivers one frame. */
    private static void runFor(long ms) {
        // Example: runFor(1000) steps t = 0, 16, ..., 992, which is 63 steps moving the clock 1008
        // ms. A length that is not a multiple of 16 rounds up to a whole frame, and ms <= 0 moves
        // nothing.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the id is
     * not in the activity's layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns a span of the given type that covers exactly the first occurrence of word, so a
     * wider span that only contains it does not count. If word is absent, start is -1, no span can
     * start there, and the result is null.
     */
    private static <T> T span(TextView view, String word, Class<T> type) {
        // The cast assumes styled text; a view holding a plain String would throw
        // ClassCastException.
        Spanned text = (Spanned) view.getText();
        int start = text.toString().indexOf(word);
        for (T span : text.getSpans(start, start + word.length(), type)) {
            if (text.getSpanStart(span) == start && text.getSpanEnd(span) == start + word.length()) {
                return span;
            }
        }
        return null;
    }

    /**
     * A fresh TypedValue has data 0, so if the attribute does not resolve, the theme counts as
     * dark.
     */
    private boolean isLightTheme(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    /**
     * Shared ending for the paths that reach the splash: the animated logo must be visible with a
     * drawable, and after the splash time GameActivity must have been started and the activity
     * must be finishing. getNextStartedActivity returns null when nothing was started, so a
     * missing start fails with NullPointerException.
     */
    private void assertStartsGameActivityAndFinishes(AgreementDialogActivity activity) {
        ImageView splash = activity.findViewById(R.id.agreement_logo_anim);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertNotNull(splash.getDrawable());
        // 157 frames, 2512 ms, cover the default 400 + 1500 + 500 ms splash.
        runFor(2500);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstLaunchShowsTintedLogoTitlesTextAndButtonsFadingIn() {
        AgreementDialogActivity activity = launch();
        int titleColor = context.getColor(R.color.agreementContentAndTitleColor);

        assertTrue(isLightTheme(activity));
        ImageView logo = activity.findViewById(R.id.agreement_logo);
        assertNotNull(logo.getDrawable());
        // assertEquals works here because PorterDuffColorFilter compares colour and mode. SRC_IN
        // tints only the logo's opaque pixels, with the same colour the titles use.
        assertEquals(new PorterDuffColorFilter(titleColor, PorterDuff.Mode.SRC_IN), logo.getColorFilter());
        assertEquals("用户协议与隐私政策", text(activity, R.id.agreement_title_cn));
        assertEquals("不同意  |  Disagree", text(activity, R.id.btn_disagree));
        assertEquals("同意  |  Agree", text(activity, R.id.btn_agree));

        TextView body = activity.findViewById(R.id.agreement_dialog_content);
        String bodyEn1 = context.getString(R.string.agreement_body_en_1);
        String bodyEn2 = context.getString(R.string.agreement_body_en_2);
        assertTrue(body.getText().toString().startsWith("感谢您信任并选择我们游戏！\n" + bodyEn1 + "\n"));
        int enColor = context.getColor(R.color.agreementBodyEnColor);
        int enSize = context.getResources().getDimensionPixelSize(R.dimen.agreement_content_en_text_size);
        // The second English paragraph is searched with its leading newline, so the span must also
        // cover that line break.
        for (String english : new String[]{bodyEn1, "\n" + bodyEn2}) {
            assertEquals(enColor, span(body, english, ForegroundColorSpan.class).getForegroundColor());
            assertEquals(enSize, span(body, english, AbsoluteSizeSpan.class).getSize());
        }
        assertTrue(text(activity, R.id.agreement_legal_cn).contains("《用户协议》与《隐私政策》"));
        assertEquals(context.getString(R.string.agreement_legal_en), text(activity, R.id.agreement_legal_en));

        // The body's grandparent is the wrapper that fades in. Its alpha is exactly 0 at launch,
        // and exactly 1 after 63 frames, as is the button row's.
        View wrapper = (View) body.getParent().getParent();
        assertEquals(0f, wrapper.getAlpha(), 0f);
        runFor(1000);
        assertEquals(1f, wrapper.getAlpha(), 0f);
        assertEquals(1f, activity.findViewById(R.id.agreement_btn_container).getAlpha(), 0f);
    }

    @Test
    public void darkStyleUsesDarkThemeLayoutAndColorsAndAnUntintedLogo() {
        // The exact value "dark" must give a non-light theme, a fixed #EEEEEE title colour, the
        // dark body and link colours, and an untinted logo.
        metaData().putString("AGREEMENT_STYLE_TYPE", "dark");
        AgreementDialogActivity activity = launch();

        assertFalse(isLightTheme(activity));
        assertEquals(0xFFEEEEEE, ((TextView) activity.findViewById(R.id.agreement_title_cn)).getCurrentTextColor());
        ImageView logo = activity.findViewById(R.id.agreement_logo);
        assertNotNull(logo.getDrawable());
        assertNull(logo.getColorFilter());
        TextView body = activity.findViewById(R.id.agreement_dialog_content);
        assertEquals(context.getColor(R.color.agreementBodyEnColorDark),
                span(body, context.getString(R.string.agreement_body_en_1), ForegroundColorSpan.class)
                        .getForegroundColor());
        TextView legal = activity.findViewById(R.id.agreement_legal_en);
        // updateDrawState writes the link colour into a fresh TextPaint, so the span's colour can
        // be read without drawing.
        TextPaint paint = new TextPaint();
        span(legal, "Privacy Policy", ClickableSpan.class).updateDrawState(paint);
        assertEquals(context.getColor(R.color.agreementLinkColorDark), paint.getColor());
    }

    @Test
    public void onlyTheExactValueDarkGivesTheDarkStyle() {
        // A capitalised "Dark" and a missing value both keep the light theme, so the match is
        // exact and case-sensitive.
        for (String style : new String[]{"Dark", null}) {
            metaData().putString("AGREEMENT_STYLE_TYPE", style);
            // The style value is the assertion message, naming the input that failed.
            assertTrue(style, isLightTheme(launch()));
        }
    }

    @Test
    public void agreeStoresTheChoiceHidesTheContentAndOpensTheStartActivity() {
        AgreementDialogActivity activity = launch();
        runFor(1000);
        activity.findViewById(R.id.btn_agree).performClick();

        // The choice is stored at once, before any frame runs, as int 1 under "agreement" in the
        // private file mineF; 0 is the default when the key is absent.
        assertEquals(1, context.getSharedPreferences("mineF", Context.MODE_PRIVATE).getInt("agreement", 0));
        // After 304 ms the content container must be GONE.
        runFor(300);
        assertEquals(View.GONE, activity.findViewById(R.id.agreement_content_container).getVisibility());
        assertStartsGameActivityAndFinishes(activity);
    }

    @Test
    public void returningLaunchSkipsTheDialogAndOpensTheStartActivity() {
        // commit writes synchronously, so the flag is stored before launch reads it.
        context.getSharedPreferences("mineF", Context.MODE_PRIVATE).edit().putInt("agreement", 1).commit();
        AgreementDialogActivity activity = launch();

        assertEquals(View.GONE, activity.findViewById(R.id.agreement_content_container).getVisibility());
        // On this path the body text is never filled in.
        assertEquals("", text(activity, R.id.agreement_dialog_content));
        assertStartsGameActivityAndFinishes(activity);
    }

    @Test
    public void leavingDuringTheSplashOpensTheStartActivityOnlyFromTheScreenThatStays() {
        context.getSharedPreferences("mineF", Context.MODE_PRIVATE).edit().putInt("agreement", 1).commit();
        // The controller is kept so that the same activity can be torn down after back is pressed.
        ActivityController<AgreementDialogActivity> back = Robolectric.buildActivity(AgreementDialogActivity.class).setup();
        runFor(1000);
        back.get().onBackPressed();
        back.pause().stop().destroy();
        runFor(2500);
        // After back and a full teardown, the screen that was left must start nothing, even once
        // the whole splash time has passed.
        assertNull(shadowOf(back.get()).getNextStartedActivity());

        // A rotation destroys the screen without finishing it and builds a new one, which plays the
        // splash again.
        Robolectric.buildActivity(AgreementDialogActivity.class).setup().pause().stop().destroy();
        AgreementDialogActivity rotated = launch();
        runFor(2500);
        assertNotNull(shadowOf(rotated).getNextStartedActivity());
        // The second call must return null, so exactly one start happened: the destroyed screen's
        // splash added none.
        assertNull(shadowOf(rotated).getNextStartedActivity());
    }

    @Test
    public void splashDurationsComeFromStringMetaDataElseTheDefaults() {
        context.getSharedPreferences("mineF", Context.MODE_PRIVATE).edit().putInt("agreement", 1).commit();
        // Fade-in, hold and fade-out lengths of the splash logo, in that order.
        String[] keys = {"LOGO_ANIM_FADEIN_DURATION", "LOGO_ANIM_HOLD_DURATION", "LOGO_ANIM_FADEOUT_DURATION"};
        for (String key : keys) {
            // With each set to the string "100", the splash totals 300 ms, so 25 frames, exactly
            // 400 ms, are enough to see the start.
            metaData().putString(key, "100");
        }
        AgreementDialogActivity activity = launch();
        runFor(400);
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        // An int value, or a string that does not parse, leaves the 400 + 1500 + 500 ms defaults.
        metaData().putInt(keys[0], 100);
        metaData().putString(keys[1], "fast");
        metaData().putString(keys[2], "fast");
        activity = launch();
        // 144 frames (2304 ms) fall short of the 2400 ms default total, so nothing has started
        // yet. 13 more frames bring the clock to 2512 ms, and the start appears.
        runFor(2300);
        assertNull(shadowOf(activity).getNextStartedActivity());
        runFor(200);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void disagreeEndsTheProcess() {
        AgreementDialogActivity activity = launch();
        // Kept so finally can restore it; otherwise the replacement would stay in place for later
        // tests in the same JVM.
        SecurityManager previous = System.getSecurityManager();
        final int[] status = {-1};
        // checkExit records the status and throws, so the exit that the disagree button requests
        // returns control to the test instead of ending the JVM. checkPermission allows everything
        // else, including restoring the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            activity.findViewById(R.id.btn_disagree).performClick();
        } catch (RuntimeException expected) {
            // The exit is stopped by the security manager above.
        } finally {
            System.setSecurityManager(previous);
        }
        // status stays -1 if no exit was requested, so this checks both that an exit happened and
        // that its code was 0.
        assertEquals(0, status[0]);
    }

    @Test
    public void eachLinkOpensTheMatchingAgreementPage() {
        AgreementDialogActivity activity = launch();
        String user = context.getString(R.string.UserAgreementTips);
        String privacy = context.getString(R.string.PrivacyPolicyTips);
        // Each row holds the TextView id, the linked word, and whether the link opens the user
        // agreement (true) or the privacy policy (false).
        Object[][] links = {
                {R.id.agreement_dialog_content, user, true},
                {R.id.agreement_dialog_content, privacy, false},
                {R.id.agreement_dialog_content, "User Agreement", true},
                {R.id.agreement_dialog_content, "Privacy Policy", false},
                {R.id.agreement_legal_cn, user, true},
                {R.id.agreement_legal_cn, privacy, false},
                {R.id.agreement_legal_en, "User Agreement", true},
                {R.id.agreement_legal_en, "Privacy Policy", false},
        };
        for (Object[] link : links) {
            TextView view = activity.findViewById((Integer) link[0]);
            boolean isUser = (Boolean) link[2];
            ClickableSpan span = span(view, (String) link[1], ClickableSpan.class);
            assertNotNull(link[1] + " in " + view.getText(), span);
            // Calling onClick runs the span's action without a touch. getNextStartedActivity
            // consumes each start, so every row sees only its own intent.
            span.onClick(view);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
            // The title extra is always the Chinese resource text, even for an English link, and
            // the url is fixed for each kind of page.
            assertEquals(isUser ? user : privacy, started.getStringExtra("title"));
            assertEquals(isUser ? "http://localhost/service.htm" : "http://localhost/privacy.htm",
                    started.getStringExtra("url"));
        }
    }

    @Test
    public void openStartsTheDialogFromAGameActivity() {
        // Any Activity can be the caller; a GameActivity is simply one the test can build.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        AgreementDialogActivity.open(game);
        assertEquals(AgreementDialogActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}

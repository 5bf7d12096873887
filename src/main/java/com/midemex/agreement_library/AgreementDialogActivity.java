/*
 * Shows a first-run consent screen, then a logo splash, then hands off to the activity named in
 * manifest meta-data. onCreate reads the style and the stored consent flag. When consent was
 * already given, the content is hidden and only the fade-in, hold and fade-out logo sequence
 * plays. Otherwise the bilingual body and legal lines get clickable spans that open
 * WebViewActivity, and the content slides in. Agreeing stores the flag, fades the content out and
 * runs the same logo sequence, whose end listener starts the target and finishes this screen;
 * mSplashAnimator holds the latest stage started, for taps and onDestroy to check.
 */
package com.midemex.agreement_library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 协议弹窗
 */
public class AgreementDialogActivity extends Activity {

    /**
     * Looked up only on the path where the dialog is shown, so it stays null otherwise;
     * initRichText checks for that.
     */
    private TextView mTvContent;
    /** 是否为深色模式（由三方在 Meta-data 中配置 AGREEMENT_STYLE_TYPE 启用） */
    private boolean mIsDark;

    /** 中间轮廓 logo（按钮阶段） */
    private ImageView mLogoView;
    /** 开屏动画用 logo；与按钮上的 logo 各自独立，互不覆盖 */
    private ImageView mLogoAnimView;
    /** 内容容器，用于同意后渐隐并播放开屏动画 */
    private View mContentContainer;

    /** 弹窗内 logo（按钮阶段） */
    private View mElLogo;
    /** 内容区：正文的外层包裹 */
    private View mElBody;
    /** 当前的同意后/开屏动画；离开页面时取消，不再打开主 Activity */
    private Animator mSplashAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style and theme must be chosen before super.onCreate and setContentView, because the
        // theme applies when the views inflate. Any meta-data value other than "dark", or no
        // value, gives the light variant.
        mIsDark = "dark".equals(getMetaData("AGREEMENT_STYLE_TYPE"));
        setTheme(mIsDark ? R.style.Theme_Immersive_Dark : R.style.Theme_Immersive);
        super.onCreate(savedInstanceState);
        int layoutId = mIsDark ? R.layout.activity_agreement_dialog_drak : R.layout.activity_agreement_dialog;
        /** 沉浸式 */
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
        setContentView(layoutId);
        // The helper must be initialised before the consent flag is read below and before
        // onRightBtnClick writes it.
        SharedPreferencesHelper.init(this, "mineF");

        mContentContainer = findViewById(R.id.agreement_content_container);
        mLogoView = findViewById(R.id.agreement_logo);
        mLogoAnimView = findViewById(R.id.agreement_logo_anim);
        // The logo is loaded on both paths because the splash sequence uses mLogoAnimView even
        // when the dialog content is never shown.
        loadLogo();
        setupButtons();

        // A stored 1 means consent was given earlier; the default 0, or any other value, shows the
        // dialog.
        int isAgreement = SharedPreferencesHelper.getInt("agreement", 0);
        if (isAgreement == 1) {
            // The dialog content is never shown on this path, so the span setup and the entrance
            // animation are skipped.
            mContentContainer.setVisibility(View.GONE);
            playLogoSplashAnimation();
        } else {
            mTvContent = findViewById(R.id.agreement_dialog_content);
            initRichText();
            initLegalText();
            prepareEntranceAnimation();
        }
    }

    private void loadLogo() {
        Drawable logo = getLogoDrawable();
        if (logo != null) {
            mLogoView.setImageDrawable(logo);
            // The animation view gets its own mutated drawable built from the constant state, so
            // state changes on one drawable are not shared with the other.
            mLogoAnimView.setImageDrawable(logo.getConstantState().newDrawable().mutate());
        }
        // In dark mode no filter is applied, so both logos keep the drawable's own colours.
        if (!mIsDark) {
            /**浅色时轮廓着色为主色调，用 SRC_IN 只保留 logo 轮廓部分着色 */
            int contentColor = getResources().getColor(R.color.agreementContentAndTitleColor);
            mLogoView.setColorFilter(contentColor, PorterDuff.Mode.SRC_IN);
            mLogoAnimView.setColorFilter(contentColor, PorterDuff.Mode.SRC_IN);
        }
    }

    private Drawable getLogoDrawable() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // AGREEMENT_LOGO is read as an int resource id. A result of 0, which is also what an
            // absent key gives, returns null, and loadLogo then leaves both image views as the
            // layout defines them.
            int logoResId = info.metaData.getInt("AGREEMENT_LOGO", 0);
            if (logoResId != 0) {
                return getResources().getDrawable(logoResId);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void setupButtons() {
        Button btnDisagree = findViewById(R.id.btn_disagree);
        Button btnAgree = findViewById(R.id.btn_agree);
        if (btnDisagree != null) {
            // Each label joins the localized string and its English counterpart with a spaced bar,
            // in the form "X  |  Y".
            btnDisagree.setText(getString(R.string.NoAgree) + "  |  " + getString(R.string.NoAgreeEn));
        }
        if (btnAgree != null) {
            btnAgree.setText(getString(R.string.Agree) + "  |  " + getString(R.string.AgreeEn));
        }
    }

    // ===================== 弹窗渐入动画（logo、标题、正文、按钮 同时渐入，时长各不相同） =====================

    private void prepareEntranceAnimation() {
        mElLogo = findViewById(R.id.agreement_logo);
        View elTitleCn = findViewById(R.id.agreement_title_cn);
        View elTitleEn = findViewById(R.id.agreement_title_en);
        View body = findViewById(R.id.agreement_dialog_content);
        // The body element is taken as the content view's grandparent, so the fade covers both
        // enclosing layouts. If the parent chain is shorter, mElBody stays null and that element
        // is skipped.
        mElBody = (body != null && body.getParent() != null && body.getParent().getParent() instanceof View)
                ? (View) body.getParent().getParent() : null;
        View elLegalGroup = findViewById(R.id.agreement_legal_group);
        View elBtn = findViewById(R.id.agreement_btn_container);

        // The same six views, in the same order, are rebuilt in playEntranceAnimation. The
        // starting alpha 0 and 14 dp offset set here must match the start values of the animators
        // there, or elements would jump on the first frame.
        View[] elements = {mElLogo, elTitleCn, elTitleEn, mElBody, elLegalGroup, elBtn};
        for (View el : elements) {
            if (el != null) {
                el.setAlpha(0f);
                el.setTranslationY(dpToPx(14));
            }
        }

        // The start is queued through post instead of run inside onCreate. The locals are captured
        // by the Runnable and passed as arguments, while mElLogo and mElBody are read from fields.
        mContentContainer.post(new Runnable() {
            @Override
            public void run() {
                playEntranceAnimation(elTitleCn, elTitleEn, elLegalGroup, elBtn);
            }
        });
    }

    private void playEntranceAnimation(View elTitleCn, View elTitleEn, View elLegalGroup, View elBtn) {
        DecelerateInterpolator decel = new DecelerateInterpolator(1.5f);
        // durations[i] pairs with elements[i], so the logo takes 150 ms and the button row 750 ms;
        // both arrays must keep the same length and order. A null element is skipped without
        // shifting the pairing.
        int[] durations = {150, 250, 250, 420, 600, 750};
        View[] elements = {mElLogo, elTitleCn, elTitleEn, mElBody, elLegalGroup, elBtn};

        for (int i = 0; i < elements.length; i++) {
            View el = elements[i];
            if (el == null) continue;

            ObjectAnimator alpha = ObjectAnimator.ofFloat(el, "alpha", 0f, 1f);
            alpha.setDuration(durations[i]);
            alpha.setInterpolator(decel);

            ObjectAnimator translateY = ObjectAnimator.ofFloat(el, "translationY", dpToPx(14), 0f);
            translateY.setDuration(durations[i]);
            translateY.setInterpolator(decel);

            // Alpha and translation for each element start together, and all elements start at
            // once; only the differing durations make later items finish later.
            alpha.start();
            translateY.start();
        }
    }

    private float dpToPx(float dp) {
        // For example, 14 dp at a density of 2.0 gives 28 px.
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * Public with one View parameter, the form an android:onClick handler needs. Only a view
     * tagged "agreement_dialog_agree" does anything, and only on the first tap; any other tag is
     * ignored.
     */
    public void onRightBtnClick(View view) {
        String tag = (String) view.getTag();
        // The null check holds because playContentFadeOutThenSplash assigns mSplashAnimator before
        // starting it, so the field is already set by the time the first tap's handler returns.
        if ("agreement_dialog_agree".equals(tag) && mSplashAnimator == null) {
            // Consent is stored before any animation runs, so leaving during the splash still
            // skips the dialog on the next launch.
            SharedPreferencesHelper.applyInt("agreement", 1);
            playContentFadeOutThenSplash();
        }
    }

    public void onLeftBtnClick(View view) {
        // Declining ends the whole process rather than just this activity, and the stored consent
        // flag is left unchanged.
        System.exit(0);
    }

    /**
     * 点击同意（首次弹窗）：内容渐隐后依次播放 3 段动画（渐显→驻留→渐隐），最后开主 Activity
     */
    private void playContentFadeOutThenSplash() {
        // Durations come from string meta-data and default to 400, 1500 and 500 ms. With the
        // defaults, agreeing takes 280 + 400 + 1500 + 500 = 2680 ms before the target opens.
        final int fadeIn = getMetaDataInt("LOGO_ANIM_FADEIN_DURATION", 400);
        final int hold = getMetaDataInt("LOGO_ANIM_HOLD_DURATION", 1500);
        final int fadeOut = getMetaDataInt("LOGO_ANIM_FADEOUT_DURATION", 500);

        ObjectAnimator fadeOutContent = ObjectAnimator.ofFloat(mContentContainer, "alpha", 1f, 0f);
        fadeOutContent.setDuration(280);
        fadeOutContent.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting the container to GONE, rather than leaving it transparent, stops the
                // invisible buttons from still taking taps after the fade.
                mContentContainer.setVisibility(View.GONE);
                // The logo stage replaces mSplashAnimator, so onDestroy cancels whichever stage is
                // running.
                playLogoSequence(fadeIn, hold, fadeOut);
            }
        });
        mSplashAnimator = fadeOutContent;
        fadeOutContent.start();
    }

    /**
     * 已同意时直接进入：只播放 3 段动画（渐显→驻留→渐隐），完成后开主 Activity
     */
    private void playLogoSplashAnimation() {
        final int fadeIn = getMetaDataInt("LOGO_ANIM_FADEIN_DURATION", 400);
        final int hold = getMetaDataInt("LOGO_ANIM_HOLD_DURATION", 1500);
        final int fadeOut = getMetaDataInt("LOGO_ANIM_FADEOUT_DURATION", 500);
        playLogoSequence(fadeIn, hold, fadeOut);
    }

    /**
     * 播放三段 logo 动画：渐显 → 驻留 → 渐隐，完成后开主 Activity
     */
    private void playLogoSequence(int fadeInMs, int holdMs, int fadeOutMs) {
        // The view is forced visible and transparent first, whatever its state in the layout,
        // because the fade-in starts from alpha 0.
        mLogoAnimView.setVisibility(View.VISIBLE);
        mLogoAnimView.setAlpha(0f);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mLogoAnimView, "alpha", 0f, 1f);
        fadeIn.setDuration(fadeInMs);

        // The hold is a ValueAnimator bound to no property; it only spends holdMs between the two
        // fades.
        ValueAnimator hold = ValueAnimator.ofFloat(0f, 1f);
        hold.setDuration(holdMs);

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mLogoAnimView, "alpha", 1f, 0f);
        fadeOut.setDuration(fadeOutMs);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(fadeIn, hold, fadeOut);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This runs only on natural completion, because onDestroy removes this listener
                // before cancelling. The fade transition is applied after finish so that it covers
                // the switch to the target.
                openActivity();
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        mSplashAnimator = set;
        set.start();
    }

    @Override
    protected void onDestroy() {
        // Leaving by Back, or a rotation, drops the running sequence without its end listener, so
        // only the screen that stays opens the target.
        if (mSplashAnimator != null) {
            // Listeners are removed first because Animator.cancel also delivers onAnimationEnd,
            // which would otherwise open the target from a destroyed screen.
            mSplashAnimator.removeAllListeners();
            mSplashAnimator.cancel();
        }
        super.onDestroy();
    }

    // 打开业务Activity
    private void openActivity() {
        try {
            // START_ACTIVITY holds a fully qualified class name, loaded with the app's class
            // loader. If the key is missing or the class is not found, nothing is started, yet the
            // caller still finishes this activity.
            String target = getMetaData("START_ACTIVITY");
            if (target == null) {
                return;
            }
            Class<?> activityClass = getClassLoader().loadClass(target);
            Intent intent = new Intent(this, activityClass);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the dialog from another activity with no extras; every setting it uses comes from the
     * app's meta-data.
     */
    public static void open(Activity activity) {
        /** 打开隐私协议弹窗 */
        Intent intent = new Intent(activity, AgreementDialogActivity.class);
        activity.startActivity(intent);
    }

    /** 协议/隐私链接：点击后打开对应的协议页面 */
    private class AgreementClick extends ClickableSpan {
        /**
         * When true the span opens the USER_AGREEMENT page; when false it opens the
         * PRIVACY_AGREEMENT page.
         */
        boolean isUserAgreement;
        int mColor;

        AgreementClick(boolean isUserAgreement, int color) {
            this.isUserAgreement = isUserAgreement;
            this.mColor = color;
        }

        @Override
        public void onClick(View widget) {
            // Title and url are chosen as a pair: the user-agreement pair is the default, and it
            // is replaced for a privacy link.
            String title = getString(R.string.UserAgreementTips);
            String url = getMetaData("USER_AGREEMENT");
            if (!isUserAgreement) {
                title = getString(R.string.PrivacyPolicyTips);
                url = getMetaData("PRIVACY_AGREEMENT");
            }
            WebViewActivity.open(AgreementDialogActivity.this, title, url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);  // 去除超链接的下划线
            ds.setColor(mColor);         // 设置文本颜色
            ds.setFakeBoldText(false);   // 移除加粗效果
        }
    }


    /**
     * 正文：中文说明 + 英文正文；中英文中的用户协议/隐私政策字段可点击
     */
    private void initRichText() {
        // Colours depend on mIsDark, which onCreate sets before this method runs.
        int linkColor = getResources().getColor(mIsDark ? R.color.agreementLinkColorDark : R.color.agreementLinkColor);
        int bodyEnColor = getResources().getColor(mIsDark ? R.color.agreementBodyEnColorDark : R.color.agreementBodyEnColor);
        int bodyEnTextSize = getResources().getDimensionPixelSize(R.dimen.agreement_content_en_text_size);
        String bodyEn1 = getString(R.string.agreement_body_en_1);
        String userAgreementTips = getString(R.string.UserAgreementTips);
        String andStr = getString(R.string.And);
        String privacyPolicyTips = getString(R.string.PrivacyPolicyTips);
        String bodyEn2 = "\n" + getString(R.string.agreement_body_en_2);
        // The span offsets below are character counts of these fixed Chinese segments, so any edit
        // to this literal text must update 14, 45 and 7 to match.
        String contentStr = "感谢您信任并选择我们游戏！\n"
                + bodyEn1 + "\n"
                + "我们非常重视您的个人信息和隐私保护，为了保障您的个人权益，在您进入游戏前，请务必审核阅读"
                + userAgreementTips + andStr + privacyPolicyTips
                + "内的所有条款。"
                + bodyEn2;
        SpannableStringBuilder spStr = new SpannableStringBuilder(contentStr);

        // 14 is the length of the opening Chinese sentence plus its newline (13 characters and
        // \n), so bodyEn1 starts exactly there.
        int bodyEnStart = 14;
        int bodyEnEnd = bodyEnStart + bodyEn1.length();
        // 英文正文：单独的颜色与字号，无样式
        spStr.setSpan(new ForegroundColorSpan(bodyEnColor), bodyEnStart, bodyEnEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spStr.setSpan(new AbsoluteSizeSpan(bodyEnTextSize), bodyEnStart, bodyEnEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spStr.setSpan(new StyleSpan(Typeface.NORMAL), bodyEnStart, bodyEnEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // 给用户协议与隐私协议字段设置超链接（中文）
        int linkStart = bodyEnEnd + 45;
        int linkEnd = linkStart + userAgreementTips.length();
        setAgreementLinkSpan(spStr, linkStart, linkEnd, true, linkColor);
        // Skipping the length of the conjunction string puts the privacy link right after it.
        linkStart = linkEnd + andStr.length();
        linkEnd = linkStart + privacyPolicyTips.length();
        setAgreementLinkSpan(spStr, linkStart, linkEnd, false, linkColor);

        // 尾部英文：与英文正文相同的颜色与字号，无样式
        int tailStart = linkEnd + 7;
        spStr.setSpan(new ForegroundColorSpan(bodyEnColor), tailStart, contentStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spStr.setSpan(new AbsoluteSizeSpan(bodyEnTextSize), tailStart, contentStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spStr.setSpan(new StyleSpan(Typeface.NORMAL), tailStart, contentStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // 最后一行的 协议/隐私可点击（其颜色同 linkColor）
        linkStart = contentStr.indexOf("User Agreement", tailStart);
        linkEnd = linkStart + 14;
        setAgreementLinkSpan(spStr, linkStart, linkEnd, true, linkColor);
        linkStart = contentStr.indexOf("Privacy Policy", tailStart);
        linkEnd = linkStart + 14;
        setAgreementLinkSpan(spStr, linkStart, linkEnd, false, linkColor);

        if (mTvContent != null) {
            // LinkMovementMethod makes the ClickableSpans respond to taps; the transparent
            // highlight hides the colour it would draw on a pressed link.
            mTvContent.setHighlightColor(getResources().getColor(android.R.color.transparent));
            mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
            mTvContent.setText(spStr);
        }
    }

    /**
     * 初始化 legal 区「同意」提示文案，中/英分别设置
     * - 中文：agreement_legal_cn；UserAgreementTips/PrivacyPolicyTips 超链接用 linkColor
     * - 英文：agreement_legal_en；User Agreement / Privacy Policy 超链接用 linkColor
     */
    private void initLegalText() {
        int linkColor = getResources().getColor(mIsDark ? R.color.agreementLinkColorDark : R.color.agreementLinkColor);

        TextView tvLegalCn = findViewById(R.id.agreement_legal_cn);
        if (tvLegalCn != null) {
            String userAgreementTips = getString(R.string.UserAgreementTips);
            String privacyPolicyTips = getString(R.string.PrivacyPolicyTips);
            String textCn = "您点击\"同意\"即表示您已阅读完毕并同意"
                    + userAgreementTips + "与" + privacyPolicyTips + "的全部内容。";
            SpannableStringBuilder spanCn = new SpannableStringBuilder(textCn);
            // Offsets are computed from the same literal prefix and separator used to build
            // textCn, so they stay aligned if that wording changes.
            int start = "您点击\"同意\"即表示您已阅读完毕并同意".length();
            int end = start + userAgreementTips.length();
            setAgreementLinkSpan(spanCn, start, end, true, linkColor);
            start = end + "与".length();
            end = start + privacyPolicyTips.length();
            setAgreementLinkSpan(spanCn, start, end, false, linkColor);
            tvLegalCn.setHighlightColor(getResources().getColor(android.R.color.transparent));
            tvLegalCn.setMovementMethod(LinkMovementMethod.getInstance());
            tvLegalCn.setText(spanCn);
        }

        TextView tvLegalEn = findViewById(R.id.agreement_legal_en);
        if (tvLegalEn != null) {
            String textEn = getString(R.string.agreement_legal_en);
            SpannableStringBuilder spanEn = new SpannableStringBuilder(textEn);
            // Both phrases are found by search because the English text is a string resource. A
            // missing phrase yields -1, and the guard in setAgreementLinkSpan leaves it unlinked.
            int indexUa = textEn.indexOf("User Agreement");
            int indexPp = textEn.indexOf("Privacy Policy");
            setAgreementLinkSpan(spanEn, indexUa, indexUa + "User Agreement".length(), true, linkColor);
            setAgreementLinkSpan(spanEn, indexPp, indexPp + "Privacy Policy".length(), false, linkColor);
            tvLegalEn.setHighlightColor(getResources().getColor(android.R.color.transparent));
            tvLegalEn.setMovementMethod(LinkMovementMethod.getInstance());
            tvLegalEn.setText(spanEn);
        }
    }

    private void setAgreementLinkSpan(SpannableStringBuilder text, int start, int end,
                                      boolean isUserAgreement, int linkColor) {
        // Rejects negative starts, empty or reversed ranges, and ends past the text, so a failed
        // indexOf or a miscounted offset drops that link instead of making setSpan throw.
        if (start >= 0 && end > start && end <= text.length()) {
            text.setSpan(new AgreementClick(isUserAgreement, linkColor), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    private String getMetaData(String key) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the key is missing or does not hold a string.
            return info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private int getMetaDataInt(String key, int defaultValue) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // The value is read as text and parsed. A missing key, a value that does not parse, or
            // any other exception falls back to defaultValue; for example "800" yields 800, while
            // "fast" yields the default.
            String value = info.metaData.getString(key);
            if (value != null) {
                return Integer.parseInt(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}

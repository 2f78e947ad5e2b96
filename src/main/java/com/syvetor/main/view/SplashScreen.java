/*
 * A white vertical view that always shows the app's name and, while consent is being asked, a
 * privacy text with two buttons. askConsent sets the listener and resets the answered flag; the
 * first answer, from a button tap or from an agreeing PrivacyChangeEvent, is delivered once and
 * hides the prompt. EventBus registration follows window attachment, so events are heard only
 * while the view is attached.
 */
package com.syvetor.main.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.PrivacyChangeEvent;

/**
 * 启动页：显示应用名；隐私未同意时显示隐私说明与"同意""不同意"。
 * 用户的选择，或别处发来的隐私变化（PrivacyChangeEvent，粘性），交给 Listener 一次。
 */
public class SplashScreen extends LinearLayout {

    public interface Listener {
        void onPrivacyResult(boolean agreed);
    }

    public static final String PRIVACY_TEXT = "Please read and agree to the user agreement and privacy policy before using the app.";
    public static final String AGREE_TEXT = "Agree";
    public static final String DISAGREE_TEXT = "Disagree";

    private final TextView title;
    private final TextView message;
    private final Button agree;
    private final Button disagree;
    private Listener listener;
    private boolean answered;

    public SplashScreen(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // Made clickable so that taps on blank areas are consumed here and do not reach the views
        // underneath.
        setClickable(true);

        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(24);
        title.setText(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        addView(title);

        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setText(PRIVACY_TEXT);
        addView(message);

        agree = new Button(context);
        agree.setText(AGREE_TEXT);
        agree.setOnClickListener(v -> answer(true));
        addView(agree);

        disagree = new Button(context);
        disagree.setText(DISAGREE_TEXT);
        disagree.setOnClickListener(v -> answer(false));
        addView(disagree);

        // The prompt starts hidden; only askConsent shows it.
        setConsentVisible(false);
    }

    /** 显示隐私征询；结果交给 listener。 */
    public void askConsent(Listener listener) {
        this.listener = listener;
        // Resetting the flag allows asking again after an earlier answer; the most recent listener
        // wins.
        this.answered = false;
        setVisibility(VISIBLE);
        setConsentVisible(true);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    public Button getAgreeButton() {
        return agree;
    }

    public Button getDisagreeButton() {
        return disagree;
    }

    private void setConsentVisible(boolean visible) {
        int v = visible ? View.VISIBLE : View.GONE;
        message.setVisibility(v);
        agree.setVisibility(v);
        disagree.setVisibility(v);
    }

    private void answer(boolean agreed) {
        // Answers are dropped when no listener has been set yet or one was already given. The flag
        // is set before the callback, so a tap made during onPrivacyResult is ignored.
        if (answered || listener == null) {
            return;
        }
        answered = true;
        setConsentVisible(false);
        listener.onPrivacyResult(agreed);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPrivacyChanged(PrivacyChangeEvent event) {
        // Only an agreement answers; a disagreement event is ignored and the buttons stay up.
        // Because the subscription is sticky, the last posted event arrives on register, so an
        // agreement made elsewhere still answers if askConsent has already run.
        if (event != null && event.isAgreed()) {
            answer(true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws if the same subscriber registers twice, hence the check before each
        // attach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered on detach so that the bus keeps no reference to a view that left the
        // window.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}

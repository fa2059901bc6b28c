/*
 * Creates, edits or checks the password-recovery question. With the "check" extra it shows the
 * saved question read-only, and a matching answer opens SetPasswordActivity in reset mode. Without
 * it, the user picks or types a question and an answer, which are saved to AppPrefs and announced
 * with SecuritySetFinishEvent. "reset" only changes the title, toast and result. Questions come
 * from a string array plus any saved custom one, shown in a drop-down popup built on first use.
 * Clicks in that popup set selectedQuestion, which submitSecrecy uses to decide whether typed
 * question text is required.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import com.lb.library.SearchEditUtils;
import com.lb.library.TabletUtil;
import com.lb.library.ToastUtil;

import app.core.gallery.data.event.CancelLockEvent;
import app.core.gallery.data.event.EventBus;
import app.core.gallery.data.event.LockPrivateEvent;
import app.photo.gallery.album.event.SecuritySetFinishEvent;
import app.common.AppConfig;
import app.common.AppPrefs;
import app.common.StringUtil;
import app.core.base.theme.ThemeManager;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.view.hd.gallery.R;

/**
 * 创建密保问题界面
 */
public class SetSecurityActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set by startReset: an existing question is being replaced.
     */
    private boolean isReset;
    /**
     * Set by startCheck: the answer is verified instead of saved.
     */
    private boolean isCheck;

    /**
     * Created only when the popup is first shown; null until then.
     */
    private ArrayAdapter<String> questionAdapter;
    private EditText questionEdit;
    private EditText answerEdit;
    private ImageView questionMoreIcon;
    private PopupWindow questionPopup;

    /**
     * -1 means no list pick; otherwise a row index in questionAdapter, where the last row is the
     * custom question.
     */
    private int selectedQuestion = -1;

    public static void startCheck(Context context) {
        Intent intent = new Intent(context, SetSecurityActivity.class);
        intent.putExtra("check", true);
        context.startActivity(intent);
    }

    private void submitSecrecy() {
        String question = questionEdit.getText().toString();
        String answer = answerEdit.getText().toString();
        if (isCheck) {
            String correctAnswer = AppPrefs.getInstance().getAnswer();
            // Whitespace-only answers count as empty, but the comparison below uses the raw text,
            // so "cat " does not match "cat".
            if (TextUtils.isEmpty(StringUtil.stripWhitespace(answer))) {
                ToastUtil.show(this, R.string.secrecy_input_anwser_null);
                return;
            }
            if (!answer.equals(correctAnswer)) {
                ToastUtil.show(this, R.string.secrecy_failed);
                return;
            }
            // The reset screen opens on top; this activity still finishes below.
            SetPasswordActivity.startResetPassword(this);
        } else {
            // the last list item is the custom question, which needs typed text
            if ((selectedQuestion == -1 || selectedQuestion == questionAdapter.getCount() - 1) && TextUtils.isEmpty(StringUtil.stripWhitespace(question))) {
                // The short-circuit keeps getCount from being called while questionAdapter is
                // null: selectedQuestion leaves -1 only through a popup click, after the adapter
                // exists. A fixed question picked from the list needs no check because its text
                // was copied in.
                ToastUtil.show(this, R.string.secrecy_input_question_null);
                return;
            }
            if (TextUtils.isEmpty(StringUtil.stripWhitespace(answer))) {
                ToastUtil.show(this, R.string.secrecy_input_anwser_null);
                return;
            }
            // The field text is stored as is, so a custom question comes back through
            // loadQuestions later.
            AppPrefs.getInstance().setQuestion(question);
            AppPrefs.getInstance().setAnswer(answer);
            AppConfig.securityTipEnabled = false;
            EventBus.getInstance().post(SecuritySetFinishEvent.create());
            ToastUtil.show(this, isReset ? R.string.secrecy_modify_successed : R.string.secrecy_successed);
            // Only first-time setup reports RESULT_OK; a reset just finishes.
            if (!isReset) {
                setResult(RESULT_OK);
            }
        }
        // Reached only after validation passes; a failure returns early and leaves the keyboard
        // and screen open.
        SearchEditUtils.hideSoftInput(questionEdit, this);
        SearchEditUtils.hideSoftInput(answerEdit, this);
        finish();
    }

    private List<String> loadQuestions() {
        String[] questionArray = getResources().getStringArray(R.array.secrecy_question_array);
        List<String> questionList = new ArrayList<>(Arrays.asList(questionArray));
        String addQuestion = AppPrefs.getInstance().getQuestion();
        if (TextUtils.isEmpty(addQuestion)) {
            return questionList;
        }
        boolean isExist = false;
        for (String question : questionArray) {
            if (question.equals(addQuestion)) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            // Inserted before the last entry so the custom-question row stays last. For example,
            // [A, B, C, Custom] with saved X gives [A, B, C, X, Custom]; a saved question equal to
            // B adds nothing.
            questionList.add(questionArray.length - 1, addQuestion);
        }
        return questionList;
    }

    private void setupViews() {
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        // Stays set_secrecy unless reset mode changes it below.
        int titleResId = R.string.set_secrecy;

        toolbarLayout.setup(this, R.string.set_secrecy);

        TextView titleView = findViewById(R.id.secrecy_title);
        questionEdit = findViewById(R.id.secrecy_question_edit);
        questionMoreIcon = findViewById(R.id.secrecy_question_more);
        questionMoreIcon.setOnClickListener(this);
        answerEdit = findViewById(R.id.secrecy_answer_edit);
        findViewById(R.id.confirm_button).setOnClickListener(this);
        TextView tipView = findViewById(R.id.secrecy_tip);
        // Check mode shows the saved question read-only and hides the picker and title, so only
        // the answer can be typed.
        if (isCheck) {
            toolbarLayout.setTitle(getString(R.string.check_secrecy));
            tipView.setText(R.string.secrecy_message_1);
            questionEdit.setText(AppPrefs.getInstance().getQuestion());
            questionEdit.setEnabled(false);
            questionEdit.setFocusable(false);
            questionMoreIcon.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else {
            if (isReset) {
                titleResId = R.string.reset_secrecy;
            } else {
                // First-time setup pre-fills a default question with selectedQuestion still -1;
                // the field is non-empty, so the question check passes unless the user clears it.
                questionEdit.setText(R.string.secrecy_0);
                questionEdit.clearFocus();
                answerEdit.requestFocus();
            }
            toolbarLayout.setTitle(getString(titleResId));
            tipView.setText(R.string.secrecy_message_0);
        }
    }

    public static void startReset(Context context) {
        Intent intent = new Intent(context, SetSecurityActivity.class);
        intent.putExtra("reset", true);
        context.startActivity(intent);
    }

    private void showQuestionPopup() {
        SearchEditUtils.hideSoftInput(questionEdit, this);
        // Built once and reused, so loadQuestions reflects the saved question as of the first
        // opening.
        if (questionPopup == null) {
            ListView listView = new ListView(this);
            listView.setDividerHeight(0);
            listView.setAdapter(questionAdapter = new ArrayAdapter<>(this, R.layout.layout_question_item, loadQuestions()));

            int maxWidth = questionMoreIcon.getMeasuredWidth();
            int dip18 = DensityUtil.dp2px(this, 18.0F);
            // Width is the screen minus the icon and 18dp on each side; for example, a 1080 px
            // screen, 96 px icon and 18dp = 54 px give 1080 - 96 - 108 = 876 px.
            int width = TabletUtil.getScreenWidth(this) - maxWidth - dip18 * 2;

            // The last argument makes the popup focusable.
            questionPopup = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            questionPopup.setBackgroundDrawable(ThemeManager.getInstance().getCurrentTheme().getDialogBackground());
            questionPopup.setTouchable(true);
            questionPopup.setOutsideTouchable(true);

            // Restores full opacity whenever the popup closes, undoing the 0.8 dim applied before
            // it is shown.
            questionPopup.setOnDismissListener(() -> setWindowAlpha(1.0f));

            listView.setOnItemClickListener((parent, view, position, id) -> {
                questionPopup.dismiss();
                selectedQuestion = position;
                // Any row but the last copies its text in and moves focus to the answer; the last
                // row empties the field and focuses it so a custom question can be typed.
                if (position != questionAdapter.getCount() - 1) {
                    questionEdit.setText(questionAdapter.getItem(position));
                    questionEdit.clearFocus();
                    answerEdit.requestFocus();
                } else {
                    answerEdit.clearFocus();
                    questionEdit.requestFocus();
                    questionEdit.setText("");
                }
            });
        }
        setWindowAlpha(0.8f);
        questionPopup.showAsDropDown(questionEdit);
    }

    private void setWindowAlpha(float alpha) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and skip both leave through AndroidUtil.end without saving.
        if (id == R.id.back || id == R.id.menu_skip) {
            AndroidUtil.end(this);
        } else if (id == R.id.secrecy_question_more) {
            showQuestionPopup();
        } else if (id == R.id.confirm_button) {
            submitSecrecy();
        }
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        openLockScreen();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared on each preparation, so the skip item appears only on a preparation
        // where isFirstSetSecurity is still true, and that flag is turned off at once.
        menu.clear();
        if (AppPrefs.getInstance().isFirstSetSecurity()) {
            getMenuInflater().inflate(R.menu.menu_set_security, menu);
            AppPrefs.getInstance().setFirstSetSecurity(false);
            // The skip item is an action view, so its clicks are routed to onClick through the
            // action view's listener.
            menu.findItem(R.id.menu_skip).getActionView().setOnClickListener(this);
        }
        return true;
    }

    @Override
    protected boolean isEventListenerEnabled() {
        return true;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Read before setupViews, which branches on both flags.
        isReset = getIntent().getBooleanExtra("reset", false);
        isCheck = getIntent().getBooleanExtra("check", false);
        setupViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_security_set;
    }
}

/*
 * Exercises the Growup tab's 周评价, 成绩, 健康常识 and 健康提醒 pages for teacher, second-teacher and parent
 * sign-ins, covering adding, editing, deleting, filtering, paging and which write buttons each
 * user sees. open() signs in and builds a fresh Home, and page() turns the pager and returns the
 * adapter's fragment. add() and forResult() store the for-result intent in started so that back()
 * can hand the finished screen's result to Home. settle() advances the main looper by 100 ms, and
 * until() settles before each poll. Tests read fragment and activity fields directly, such as
 * lists, spinners and edit texts.
 */
package com.et.schcomm.ui.growup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.et.schcomm.AppTestCase;
import com.et.schcomm.R;
import com.et.schcomm.adapter.TeacherNewsFragmentPagerAdapter;
import com.et.schcomm.model.Score;
import com.et.schcomm.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Growup tab's weekly evaluations, scores, health knowledge and health reminders. */
public class GrowupTest extends AppTestCase {
	private HomeActivity home;
	private GrowupFragment growup;
	/**
	 * Set by forResult and read by back, so a screen must be opened with forResult before back can
	 * return its result.
	 */
	private ShadowActivity.IntentForResult started;

	private void open(String user) throws Exception {
		signIn(user);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			// Takes the GrowupFragment from Home's fragments.
			if (f instanceof GrowupFragment) growup = (GrowupFragment) f;
		}
		settle();
	}

	private static void settle() {
		// idleFor advances the main looper's clock by 100 ms and runs the tasks due in that
		// window, such as posted replies and delayed UI work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Turns the Growup pager to the page with this title. */
	@SuppressWarnings("unchecked")
	private <T extends Fragment> T page(String title) {
		ViewPager pager = (ViewPager) growup.getView().findViewById(R.id.view_pager);
		TeacherNewsFragmentPagerAdapter adapter = (TeacherNewsFragmentPagerAdapter) pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (title.equals(adapter.getPageTitle(i))) {
				pager.setCurrentItem(i);
				settle();
				// The fragment comes from the adapter and is cast to the caller's type, so a page
				// of another type fails at the caller's assignment.
				return (T) adapter.getItem(i);
			}
		}
		throw new AssertionError("no page " + title);
	}

	/** The first TextView under v showing s, or null. */
	private static TextView text(View v, String s) {
		// The search is depth-first in child order and needs the whole text to match.
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return (TextView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = text(((ViewGroup) v).getChildAt(i), s);
				if (t != null) return t;
			}
		}
		return null;
	}

	private static TextView text(Activity a, String s) {
		return text(a.getWindow().getDecorView(), s);
	}

	private void toast(String s) throws Exception {
		waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void click(View v, String toast) throws Exception {
		// The reset comes first so that an earlier identical toast cannot satisfy the wait.
		ShadowToast.reset();
		v.performClick();
		toast(toast);
	}

	private void until(Callable<Boolean> c) throws Exception {
		// Settling inside each poll lets looper tasks run between checks.
		waitFor(() -> { settle(); return c.call(); });
	}

	/** Taps the tab's header add button and opens the screen it starts for a result. */
	private <T extends Activity> T add(Class<T> cls) {
		text(growup.getView(), "添加").performClick();
		return forResult(cls);
	}

	private <T extends Activity> T forResult(Class<T> cls) {
		// Consumes Home's next start-for-result, because the fragment's screens are started
		// through Home.
		started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started.intent).setup().get();
	}

	/** Hands the finished screen's result back to Home, as Android does. */
	private void back(Activity a) {
		// Only a finishing activity hands back a result, and the intent recorded in started tells
		// Home which request it answers.
		assertTrue(a.isFinishing());
		shadowOf(home).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		settle();
	}

	private <T extends Activity> T opened(Class<T> cls) {
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** Row action icon, 删除 in the action sheet, 是 in the confirmation. */
	private void delete(View row, int action) throws Exception {
		row.findViewById(action).performClick();
		settle();
		text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
		settle();
		ShadowToast.reset();
		// The reset before the confirmation means only the delete's own toast counts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("删除成功");
	}

	@Test
	public void teacherAddsEditsAndDeletesAWeeklyEvaluation() throws Exception {
		open("teacher");
		EvaluateFragment ev = page("周评价");
		waitFor(() -> ev.evaluateList.size() == 3);
		EvaluateAddActivity add = add(EvaluateAddActivity.class);
		// Three students load for the first class; position 2 picks the third.
		waitFor(() -> add.studentSpin.getCount() == 3);
		add.studentSpin.setSelection(2);
		click(text(add, "提交"), "请输入评价内容");
		// The padded text later shows as "能和小朋友分享玩具", so surrounding spaces are trimmed before it
		// is stored or shown.
		add.contentEt.setText("  能和小朋友分享玩具 ");
		click(text(add, "提交"), "评价成功");
		back(add);
		until(() -> ev.evaluateList.size() == 4);
		assertEquals("孙朵朵 大一班 能和小朋友分享玩具", ev.evaluateList.get(0).getStudentName() + " "
				+ ev.evaluateList.get(0).getClassesName() + " " + ev.evaluateList.get(0).getContent());

		// Detail screens open with plain startActivity, so opened() reads them rather than
		// forResult().
		ev.list.performItemClick(null, 0, 0);
		EvaluateDetailActivity detail = opened(EvaluateDetailActivity.class);
		assertEquals("能和小朋友分享玩具", detail.contentEt.getText().toString());
		assertEquals("孙朵朵", detail.studentName.getText().toString());
		// On the detail screen, 添加 turns on editing for the author.
		text(detail, "添加").performClick();
		detail.contentEt.setText("能主动和小朋友分享玩具");
		click(text(detail, "提交"), "修改成功");
		ev.onRefresh();
		until(() -> "能主动和小朋友分享玩具".equals(ev.evaluateList.get(0).getContent()));

		// The row leaves the list at once, giving 3 before any refresh; the refresh then confirms
		// it against the server.
		delete(row(ev.list, 0), R.id.evaluate_action);
		assertEquals(3, ev.evaluateList.size());
		ev.onRefresh();
		settle();
		until(() -> ev.evaluateList.size() == 3 && !ev.evaluateList.get(0).getContent().contains("分享"));
	}

	@Test
	public void aClassWhoseStudentsFailToLoadLeavesNoStudentToEvaluate() throws Exception {
		open("teacher");
		page("周评价");
		EvaluateAddActivity add = add(EvaluateAddActivity.class);
		waitFor(() -> add.studentSpin.getCount() == 3);
		// The second class's student lookup now fails, so the student spinner empties and
		// submitting has no student.
		server.services.reg("WeekEvaluateServiceImpl", "findStudentListByClassesId", 1, c -> Services.fail("查询失败"));
		add.classSpin.setSelection(1);
		until(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, add.studentSpin.getCount());
		add.contentEt.setText("好");
		ShadowToast.reset();
		text(add, "提交").performClick(); // a late reply to the class change may toast after it
		// showedToast checks every toast since the reset, not only the latest, so a later toast
		// cannot hide this one.
		waitFor(() -> ShadowToast.showedToast("无学生信息"));
	}

	@Test
	public void parentSeesTheChildsEvaluationsByDateWithoutAddOrDelete() throws Exception {
		open("parent");
		EvaluateFragment ev = page("周评价");
		waitFor(() -> ev.evaluateList.size() == 2);
		assertEquals(View.GONE, text(growup.getView(), "添加").getVisibility());
		assertEquals(View.GONE, ev.nameEt.getVisibility());
		assertEquals(View.GONE, row(ev.list, 0).findViewById(R.id.evaluate_action).getVisibility());
		// A range in December 2026 leaves one of the parent's two evaluations.
		ev.startEt.setText("2026-12-01");
		ev.endEt.setText("2026-12-31");
		ev.getView().findViewById(R.id.evaluate_search).performClick();
		until(() -> ev.evaluateList.size() == 1);
		assertEquals("愿意在集体面前讲故事了。", ev.evaluateList.get(0).getContent());
		ev.spinner.setSelection(1);
		ev.getView().findViewById(R.id.evaluate_search).performClick();
		until(() -> "刘小红".equals(ev.evaluateList.get(0).getStudentName()));
		assertEquals(1, ev.evaluateList.size());
	}

	@Test
	public void evaluationsComeTenToAPageUntilTheEnd() throws Exception {
		for (int i = 0; i < 8; i++) {
			// Eight more evaluations make 11 in all: 10 on the first page and 1 on the second.
			call("WeekEvaluateServiceImpl", "sendEvaluateToStudentLog", "teacher", "2", "2", "1", "4", "第" + i + "条");
		}
		open("teacher");
		EvaluateFragment ev = page("周评价");
		waitFor(() -> ev.evaluateList.size() == 10);
		Object shown = ev.list.getAdapter();
		ev.list.onScroll(ev.list, 0, 11, 11);
		until(() -> ev.evaluateList.size() == 11);
		assertSame(shown, ev.list.getAdapter()); // a new adapter would put the list back at its top
		// A scroll to position 12, past the last page, must add nothing, so the size stays at 11.
		ev.list.onScroll(ev.list, 0, 12, 12);
		settle();
		assertEquals(11, ev.evaluateList.size());
	}

	@Test
	public void teacherAddsFiltersEditsAndDeletesScores() throws Exception {
		open("teacher");
		ScoreFragment sf = page("成绩");
		waitFor(() -> sf.scoreList != null && sf.scoreList.size() == 3);
		ScoreAddActivity add = add(ScoreAddActivity.class);
		// Both spinners must be filled before a selection can land on position 2.
		waitFor(() -> add.sp_add_subject.getCount() == 4 && add.sp_add_student.getCount() == 3);
		add.sp_add_subject.setSelection(2);
		add.sp_add_student.setSelection(2);
		add.et_add_rank.setText("1");
		add.et_add_score.setText("96");
		click(text(add, "提交"), "新增成功");
		back(add);
		until(() -> sf.scoreList.size() == 4);

		// Subject position 3 filters down to the new 艺术 score.
		sf.sp_choose_subject.setSelection(3);
		sf.btn_score_search.performClick();
		until(() -> sf.scoreList.size() == 1);
		Score s = sf.scoreList.get(0);
		assertEquals("孙朵朵 艺术 1 96", s.getStudentName() + " " + s.getSubjectName() + " " + s.getRank() + " " + s.getScore());

		sf.list.performItemClick(null, 0, 0);
		ScoreEditActivity edit = forResult(ScoreEditActivity.class);
		// Rank 0 and score -1 are each refused with a toast before anything is saved; 91.5 is then
		// accepted.
		edit.et_add_rank.setText("0");
		click(text(edit, "提交"), "排名不能小于1");
		edit.et_add_rank.setText("2");
		edit.et_add_score.setText("-1");
		click(text(edit, "提交"), "分数不能小于0");
		edit.et_add_score.setText("91.5");
		click(text(edit, "提交"), "修改成功");
		back(edit);
		until(() -> sf.scoreList.size() == 4 && sf.scoreList.stream().anyMatch(x -> "91.5".equals(x.getScore()) && "2".equals(x.getRank())));

		int i = 0;
		while (!"孙朵朵".equals(sf.scoreList.get(i).getStudentName())) i++;
		delete(row(sf.list, i), R.id.score_action);
		assertEquals(3, sf.scoreList.size());
		sf.btn_score_search.performClick();
		until(() -> sf.scoreList.size() == 3 && sf.scoreList.stream().noneMatch(x -> "孙朵朵".equals(x.getStudentName())));
	}

	@Test
	public void searchShowsScoresWhenSubjectsFailToLoad() throws Exception {
		// The subject lookup fails before Home opens, yet the search must still list the 3 scores.
		server.services.reg("ISubjectService", "findSchoolSubject", 2, c -> Services.fail("查询失败"));
		open("teacher");
		ScoreFragment sf = page("成绩");
		// Waits until the subject request shows in the server log, so the failure has happened
		// before the search.
		until(() -> server.log.stream().anyMatch(l -> l.contains("findSchoolSubject")));
		settle();
		sf.btn_score_search.performClick();
		until(() -> sf.list.getAdapter().getCount() == 3);
	}

	@Test
	public void aClassWithNoStudentsLeavesNoStudentToScore() throws Exception {
		open("teacher");
		ScoreFragment sf = page("成绩");
		waitFor(() -> sf.scoreList != null && sf.scoreList.size() == 3);
		ScoreAddActivity add = add(ScoreAddActivity.class);
		waitFor(() -> add.sp_add_student.getCount() == 3);
		// An ok reply with no students leaves the new class's student spinner empty.
		server.services.reg("WeekEvaluateServiceImpl", "findStudentListByClassesId", 1, c -> Services.ok());
		add.sp_add_class.setSelection(1);
		until(() -> "无该班级学生信息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, add.sp_add_student.getCount());
		add.et_add_rank.setText("1");
		add.et_add_score.setText("90");
		ShadowToast.reset();
		text(add, "提交").performClick(); // a late reply to the class change may toast after it
		waitFor(() -> ShadowToast.showedToast("无学生信息"));
	}

	@Test
	public void teacherPublishesEditsAndDeletesHealthKnowledge() throws Exception {
		open("teacher");
		HealthCommonSenseFragment hk = page("健康常识");
		waitFor(() -> hk.knowledgeList.size() == 2);
		HealthCommonSenseAddActivity add = add(HealthCommonSenseAddActivity.class);
		add.titleEt.setText("多吃蔬菜");
		add.contentEt.setText("每餐都要有绿叶菜。");
		click(text(add, "提交"), "发布成功");
		back(add);
		View search = hk.getView().findViewById(R.id.fragment_growup_health_coomon_sense_evaluate_search);
		search.performClick();
		until(() -> hk.knowledgeList.size() == 3);
		assertEquals("多吃蔬菜 大一班", hk.knowledgeList.get(0).getTitle() + " " + hk.knowledgeList.get(0).getReceiveClassesName());

		hk.list.performItemClick(null, 0, 0);
		HealthCommonSenseAddActivity detail = opened(HealthCommonSenseAddActivity.class);
		assertEquals("每餐都要有绿叶菜。", detail.contentEt.getText().toString());
		text(detail, "添加").performClick();
		detail.titleEt.setText("多吃蔬菜水果");
		// This screen's edit toast ends in "！", unlike the others.
		click(text(detail, "提交"), "修改成功！");
		search.performClick();
		until(() -> "多吃蔬菜水果".equals(hk.knowledgeList.get(0).getTitle()));

		delete(row(hk.list, 0), R.id.health_action);
		search.performClick();
		until(() -> hk.knowledgeList.size() == 2 && !hk.knowledgeList.get(0).getTitle().startsWith("多吃"));
	}

	@Test
	public void parentReadsTheChildsClassArticlesAndTheDateFilterRefusesStartAfterEnd() throws Exception {
		open("parent");
		HealthCommonSenseFragment hk = page("健康常识");
		waitFor(() -> hk.knowledgeList.size() == 2);
		hk.spinner.setSelection(1);
		View search = hk.getView().findViewById(R.id.fragment_growup_health_coomon_sense_evaluate_search);
		search.performClick();
		until(() -> hk.knowledgeList.size() == 1);
		assertEquals("饭前便后要洗手", hk.knowledgeList.get(0).getTitle());
		// The parent's rows hide the action icon.
		assertEquals(View.GONE, row(hk.list, 0).findViewById(R.id.health_action).getVisibility());
		// An inverted range must send no request, so the log size is recorded to compare against.
		int calls = server.log.size();
		hk.startEt.setText("2026-12-10");
		hk.endEt.setText("2026-12-01");
		click(search, "开始时间不能大于结束时间");
		assertEquals(calls, server.log.size());
		hk.endEt.setText("2026-12-10");
		search.performClick();
		// A valid range with no articles empties the list and shows noContentLayout.
		until(() -> hk.knowledgeList.isEmpty() && hk.noContentLayout.getVisibility() == View.VISIBLE);
	}

	@Test
	public void healthKnowledgeKeepsItsScrollPlaceWhenTheNextPageComes() throws Exception {
		for (int i = 0; i < 9; i++) {
			// Nine more articles make 11 in all, one more than the first page holds.
			call("IHealthKnowledgeService", "addHealthKnowledgeLog", "2", "teacher", "第" + i + "条", "多喝水。", "1");
		}
		open("teacher");
		HealthCommonSenseFragment hk = page("健康常识");
		waitFor(() -> hk.knowledgeList.size() == 10);
		nextPage(hk.list, () -> hk.knowledgeList.size() == 11);
		// The standalone HealthCommonSenseActivity has to page the same way as the fragment.
		HealthCommonSenseActivity a = Robolectric.buildActivity(HealthCommonSenseActivity.class).setup().get();
		waitFor(() -> a.knowledgeList.size() == 10);
		nextPage(a.list, () -> a.knowledgeList.size() == 11);
	}

	/** Shows the last rows, loads the next page and checks the list stays where it was. */
	private void nextPage(com.et.schcomm.widget.AutoLoadListView list, Callable<Boolean> loaded) throws Exception {
		// Selecting row 9 scrolls down, and first > 0 is needed for the position check to mean
		// anything.
		list.setSelection(9);
		settle();
		int first = list.getFirstVisiblePosition();
		assertTrue(first > 0);
		// The visible count reaches the last of 11 rows; for example, first = 3 gives 8 visible
		// rows.
		list.onScroll(list, first, 11 - first, 11);
		until(loaded);
		// The first visible row stays the same after the append, so the list was not sent back to
		// its top.
		assertEquals(first, list.getFirstVisiblePosition());
	}

	@Test
	public void parentRemindsATeacherWhoRepliesAndBothSeeTheReply() throws Exception {
		String remind = "小红对芒果过敏，请别给她吃芒果。", answer = "好的，已告诉厨房。";
		open("parent");
		HealthRemindFragment hr = page("健康提醒");
		waitFor(() -> hr.remindList.size() == 1);
		HealthRemindAddActivity add = add(HealthRemindAddActivity.class);
		// The first child has 2 teachers and the second child has 1, which shows that the teacher
		// list follows the chosen child.
		until(() -> add.teacherSpin.getCount() == 2);
		add.studentSpin.setSelection(1);
		until(() -> add.teacherSpin.getCount() == 1);
		click(text(add, "提交"), "请输入内容");
		add.contentEt.setText(remind);
		click(text(add, "提交"), "发送成功");
		back(add);
		hr.spinner.setSelection(1);
		View search = hr.getView().findViewById(R.id.fragment_remind_health_search);
		search.performClick();
		until(() -> hr.remindList.size() == 1 && remind.equals(hr.remindList.get(0).getContent()));
		assertNotNull(text(row(hr.list, 0), "李老师"));

		// A new sign-in replaces home and growup, so earlier fragment references belong to the old
		// Home.
		open("teacher");
		HealthRemindFragment tr = page("健康提醒");
		waitFor(() -> tr.remindList.size() == 2);
		// The teacher sees the reminder labelled with the child's parent.
		assertNotNull(text(row(tr.list, 0), "刘小红家长"));
		tr.list.performItemClick(null, 0, 0);
		HealthRemindDetailActivity detail = opened(HealthRemindDetailActivity.class);
		until(() -> text(detail.messageDetailView, remind) != null);
		detail.et_classes_message_content_input.setText(answer);
		click(detail.findViewById(R.id.tv_classes_message_reply_send), "回复成功");
		// The reply shows in the message view as soon as it is sent.
		assertNotNull(text(detail.messageDetailView, answer));

		open("parent");
		HealthRemindFragment again = page("健康提醒");
		again.spinner.setSelection(1);
		again.getView().findViewById(R.id.fragment_remind_health_search).performClick();
		until(() -> again.remindList.size() == 1 && remind.equals(again.remindList.get(0).getContent()));
		again.list.performItemClick(null, 0, 0);
		HealthRemindDetailActivity seen = opened(HealthRemindDetailActivity.class);
		// The parent sees the teacher's reply after reopening the reminder.
		until(() -> text(seen.messageDetailView, answer) != null);
	}

	@Test
	public void aFailedTeacherLookupLeavesNoTeacherOfTheOtherChild() throws Exception {
		open("parent");
		page("健康提醒");
		HealthRemindAddActivity add = add(HealthRemindAddActivity.class);
		until(() -> add.teacherSpin.getCount() == 2);
		// The teacher lookup for the second child fails, so no teacher is left and submitting
		// reports none.
		server.services.reg("UserServiceImpl", "findTeacherByClassesId", 1, c -> standin.Services.fail("查询失败"));
		add.studentSpin.setSelection(1);
		toast("查询失败");
		add.contentEt.setText("小红今天有点发烧。");
		click(text(add, "提交"), "无老师信息");
	}

	@Test
	public void writeButtonsFollowUserTypeAuthorAndMenus() throws Exception {
		open("teacher2");
		EvaluateFragment ev = page("周评价");
		waitFor(() -> ev.evaluateList.size() == 3);
		// teacher2 sees the action icon only on their own rows: row 1 shows it, row 0 hides it.
		assertEquals(View.GONE, row(ev.list, 0).findViewById(R.id.evaluate_action).getVisibility());
		assertEquals(View.VISIBLE, row(ev.list, 1).findViewById(R.id.evaluate_action).getVisibility());
		ev.list.performItemClick(null, 0, 0);
		assertEquals(View.GONE, text(opened(EvaluateDetailActivity.class), "添加").getVisibility());
		HealthCommonSenseFragment hk = page("健康常识");
		waitFor(() -> hk.knowledgeList.size() == 2);
		assertEquals(View.VISIBLE, row(hk.list, 0).findViewById(R.id.health_action).getVisibility());
		assertEquals(View.GONE, row(hk.list, 1).findViewById(R.id.health_action).getVisibility());
		hk.list.performItemClick(null, 1, 1);
		assertEquals(View.GONE, text(opened(HealthCommonSenseAddActivity.class), "添加").getVisibility());
		assertEquals(View.VISIBLE, text(growup.getView(), "添加").getVisibility());

		open("parent");
		ScoreFragment sf = page("成绩");
		waitFor(() -> sf.scoreList != null && sf.scoreList.size() == 2);
		assertEquals(View.GONE, text(growup.getView(), "添加").getVisibility());
		assertEquals(View.GONE, row(sf.list, 0).findViewById(R.id.score_action).getVisibility());
		page("健康常识");
		assertEquals(View.GONE, text(growup.getView(), "添加").getVisibility());
		page("健康提醒");
		// For the parent, 添加 is hidden on 成绩 and 健康常识 but shown on 健康提醒.
		assertEquals(View.VISIBLE, text(growup.getView(), "添加").getVisibility());
	}
}

/*
 * Edits an existing score passed in the starting intent as a Serializable extra named "score".
 * Term, subject and student appear as plain text, and only rank and score can be changed. Submit
 * checks that rank is an integer of at least 1 and score a number of at least 0, then calls
 * IScoreService updateScoreLog with the user id, user name, score id, rank and the typed score
 * text. A successful reply returns RESULT_OK and closes the activity.
 */
package com.et.schcomm.ui.growup;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.model.Score;
import com.et.schcomm.utils.Session;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.HeaderView;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ScoreEditActivity extends BaseActivity {

	@InjectView(R.id.headerview)
	HeaderView headerview;

	@InjectView(R.id.et_add_rank)
	EditText et_add_rank;
	@InjectView(R.id.et_add_score)
	EditText et_add_score;

	@InjectView(R.id.sp_add_subject)
	EditText sp_add_subject;

	@InjectView(R.id.sp_add_term)
	EditText sp_add_term;

	@InjectView(R.id.sp_add_student)
	EditText sp_add_student;

	private String termName;
	private String subjectName;
	private String studentName;

	private String rank;
	private String score;

	private Score currentScore;

	private int scoreId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growup_score_edit);
		ButterKnife.inject(this);
		// The intent must carry a Score under "score", since every following line reads from
		// currentScore.
		currentScore = (Score) getIntent().getSerializableExtra("score");
		// termName, subjectName and studentName are for display only. The update sends
		// only scoreId, rank and score.
		termName = currentScore.getTermName();
		subjectName = currentScore.getSubjectName();
		studentName = currentScore.getStudentName();
		rank = currentScore.getRank();
		score = currentScore.getScore();
		// The score id string is parsed once here; later edits cannot change it.
		scoreId = Integer.valueOf(currentScore.getScoreId());
		et_add_score.setText(score);
		et_add_rank.setText(rank);
		sp_add_subject.setText(subjectName);
		sp_add_student.setText(studentName);
		sp_add_term.setText(termName);
		headerview.setOnSubmitClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rank = et_add_rank.getText().toString();
				score = et_add_score.getText().toString();
				int rank_;
				try {
					// For example, "12" becomes 12, while "abc" or empty text stops the submit
					// with a toast; "0" parses but fails the next check.
					rank_ = Integer.valueOf(rank);
				} catch (Exception e) {
					showCustomToast("排名输入有误");
					return;
				}
				if (rank_ < 1) {
					showCustomToast("排名不能小于1");
					return;
				}
				double score_;
				try {
					// For example, "85.5" passes, while "-1" parses but is rejected below; score_
					// serves only these checks.
					score_ = Double.valueOf(score);
				} catch (Exception e) {
					showCustomToast("分数输入有误");
					return;
				}
				if (score_ < 0) {
					showCustomToast("分数不能小于0");
					return;
				}
				// Sends the score as the typed string, not the parsed double, and the rank as the
				// parsed int.
				requestWebService("IScoreService", "updateScoreLog",
						new Object[] { Session.getUser().getUserId(),
								Session.getUser().getUserName(), scoreId,
								rank_, score }, onSubmitListener);

			}
		});

	}

	@Override
	protected void initData() {

	}

	// 提交数据
	private BaseWebservice.OnCallbackListener onSubmitListener = new BaseWebservice.OnCallbackListener() {

		@Override
		public void onCallback(Object result, int state) {
			dismissLoadingDialog();
			// States -1 and 0 both show the network error, 1 means a reply arrived, and other
			// values are ignored.
			switch (state) {
			case -1:// 网络异常
				showCustomToast("网络连接失败");
				break;
			case 0:// 网络异常
				showCustomToast("网络连接失败");
				break;
			case 1:// 获取数据成功
				try {
					if (result != null && !result.equals("null")) {
						JSONObject jo = new JSONObject(result.toString());
						boolean isSuccess = jo.getBoolean("isSuccess");
						if (isSuccess) {
							showCustomToast("修改成功");
							// Unlike the add screen, RESULT_OK is returned here with no data
							// intent.
							setResult(RESULT_OK);
							finish();
						} else {
							showCustomToast("评价失败，请重试");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

}

package com.et.schcomm.ui.growup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.et.schcomm.BaseApplication;
import com.et.schcomm.BaseFragment;
import com.et.schcomm.R;
import com.et.schcomm.adapter.TeacherNewsFragmentPagerAdapter;
import com.et.schcomm.utils.Session;
import com.et.schcomm.widget.HeaderView;
import com.et.schcomm.widget.LineTabIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The growth tab of the main screen: the growup fragments as pages under a line tab indicator.
 * Pages with a menu code show only when the user has that menu. The header add button opens the
 * current page's add screen for the user type that writes it; results come back here (a nested
 * fragment gets none) and go on to the page.
 */
@SuppressLint("ValidFragment")
public class GrowupFragment extends BaseFragment {
	private static final int REQUEST_EVALUATE = 101, REQUEST_SCORE = 102, REQUEST_OTHER = 103;
	private static final int PARENT = 2, TEACHER = 3;

	private HeaderView headerView;
	private ViewPager viewPager;
	private EvaluateFragment evaluateFragment;
	private ScoreFragment scoreFragment;
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private final List<String> titles = new ArrayList<String>();
	/** Per page: the add screen the current user may open there, or null. */
	private final List<Class<?>> addScreens = new ArrayList<Class<?>>();

	public GrowupFragment(BaseApplication application, Activity activity, Context context) {
		super(application, activity, context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_growup, container, false);
		headerView = (HeaderView) mView.findViewById(R.id.headerview);
		viewPager = (ViewPager) mView.findViewById(R.id.view_pager);
		final LineTabIndicator indicator = (LineTabIndicator) mView.findViewById(R.id.line_tab_indicator);
		if (fragments.isEmpty()) {
			// Built once: when this tab's view is rebuilt, the child manager still holds the pages.
			initData();
		}
		viewPager.setAdapter(new TeacherNewsFragmentPagerAdapter(mContext, getChildFragmentManager(),
				fragments.toArray(new Fragment[fragments.size()]), titles.toArray(new String[titles.size()])));
		indicator.setViewPager(viewPager);
		// The pager keeps one listener and the indicator has taken it: this one passes every event
		// on to the indicator and updates the add button.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				indicator.onPageScrolled(position, offset, offsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				indicator.onPageSelected(position);
				headerView.setShowAdd(addScreens.get(position) != null);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				indicator.onPageScrollStateChanged(state);
			}
		});
		headerView.setShowAdd(!addScreens.isEmpty() && addScreens.get(0) != null);
		headerView.setOnAddClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Class<?> screen = addScreens.get(viewPager.getCurrentItem());
				if (screen != null) {
					startActivityForResult(new Intent(getActivity(), screen), screen == EvaluateAddActivity.class
							? REQUEST_EVALUATE : screen == ScoreAddActivity.class ? REQUEST_SCORE : REQUEST_OTHER);
				}
			}
		});
		headerView.setOnShareClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		return mView;
	}

	@Override
	protected void initData() {
		BaseApplication app = BaseApplication.getInstance();
		evaluateFragment = new EvaluateFragment(app, getActivity(), mContext);
		scoreFragment = new ScoreFragment(app, getActivity(), mContext);
		addPage(evaluateFragment, "周评价", "WEEK_EVALUATE", TEACHER, EvaluateAddActivity.class);
		addPage(scoreFragment, "成绩", "SCORE", TEACHER, ScoreAddActivity.class);
		addPage(new LifeFragment(app, getActivity(), mContext), "生活剪影", "LIFE_SKETCH", PARENT, LifeAddActivity.class);
		addPage(new MorningCheckFragment(app, getActivity(), mContext), "晨检", null, 0, null);
		addPage(new HealthFragment(app, getActivity(), mContext), "体检", null, 0, null);
		addPage(new HealthCommonSenseFragment(app, getActivity(), mContext), "健康常识", "HEALTH_KNOWLEDGE", TEACHER,
				HealthCommonSenseAddActivity.class);
		addPage(new HealthRemindFragment(app, getActivity(), mContext), "健康提醒", "HEALTH_REMIND", PARENT,
				HealthRemindAddActivity.class);
		addPage(new FooterprintFragment(app, getActivity(), mContext), "足迹", null, 0, null);
	}

	/** Adds a page unless its menu code is missing; a page without a code has no add screen. */
	private void addPage(Fragment fragment, String title, String code, int addUserType, Class<?> addScreen) {
		if (code != null && !checkMenu(code)) {
			return;
		}
		fragments.add(fragment);
		titles.add(title);
		boolean canAdd = code != null && Session.getUser().getUserTypeId() == addUserType
				&& checkMunuOperate(code, "INSERT");
		addScreens.add(canAdd ? addScreen : null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EVALUATE) {
			evaluateFragment.result(requestCode, resultCode, data);
		} else if (requestCode == REQUEST_SCORE) {
			scoreFragment.result(requestCode, resultCode, data);
		} else if (requestCode != REQUEST_OTHER && scoreFragment.getView() != null) {
			// ScoreFragment is the only page that starts a screen for a result (its edit screen):
			// BaseActivity sends a nested fragment's request out as this fragment's, so it ends here.
			scoreFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}

/*
 * Signs in as a seeded user, opens HomeActivity and checks its five-page pager. The tests cover
 * the tab titles' colors, the tiles each grid builds from the user's menus, the push tags it
 * registers and the retry after a tag timeout. They also cover the market page rebuilt after its
 * views are dropped, and leaving through the back key.
 */
package com.et.schcomm.ui;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.et.schcomm.AppTestCase;
import com.et.schcomm.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTestCase {

	private HomeActivity home;
	private ViewPager pager;

	private void open(String user) throws Exception {
		signIn(user);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		pager = (ViewPager) home.findViewById(R.id.view_pager);
	}

	private void turnTo(int page) {
		pager.setCurrentItem(page);
		// Idling the main looper makes sure work posted by the page change has run before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Object> tiles(int gridId) {
		GridView grid = (GridView) home.findViewById(gridId);
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each grid item is a Map whose name entry holds the tile title.
			names.add(((Map<?, ?>) grid.getAdapter().getItem(i)).get("name"));
		}
		return names;
	}

	private int tabColor(int tab) {
		ViewGroup indicator = (ViewGroup) home.findViewById(R.id.fade_tab_indicator);
		// Each tab is a ViewGroup whose second child is the title TextView; its text color is what
		// the tests compare.
		return ((TextView) ((ViewGroup) indicator.getChildAt(tab)).getChildAt(1)).getCurrentTextColor();
	}

	@Test
	public void fiveTabsOpeningOnGrowupWithTheIndicatorFollowing() throws Exception {
		open("teacher");
		assertEquals(5, pager.getAdapter().getCount());
		// Home opens on page 2, the growup page, with that tab's title in theme_orange.
		assertEquals(2, pager.getCurrentItem());
		int orange = home.getResources().getColor(R.color.theme_orange);
		assertEquals(orange, tabColor(2));
		((ViewGroup) home.findViewById(R.id.fade_tab_indicator)).getChildAt(4).performClick();
		assertEquals(4, pager.getCurrentItem());
		assertEquals(orange, tabColor(4));
		turnTo(1);
		assertEquals(orange, tabColor(1));
		// The tab left behind goes back to text_normal.
		assertEquals(home.getResources().getColor(R.color.text_normal), tabColor(4));
	}

	@Test
	public void gridsShowTheTilesOfTheUsersMenus() throws Exception {
		open("parent");
		turnTo(0);
		List<Object> school = tiles(R.id.gv_school);
		assertEquals(4, school.size());
		assertTrue(!school.contains("教师通知"));
		assertEquals(5, tiles(R.id.gv_classes).size());
	}

	@Test
	public void teacherSeesTeacherNoticesAndItsTagsReachThePushService() throws Exception {
		open("teacher");
		turnTo(0);
		assertTrue(tiles(R.id.gv_school).contains("教师通知"));
		shadowOf(Looper.getMainLooper()).idle();
		// The teacher's tags name the school, the teacher, both of its classes and a teacher
		// group.
		assertTrue(JPushInterface.tags.containsAll(java.util.Arrays.asList(
				"schoolId_1", "teacherId_2", "classesId_1", "classesId_2", "teacherGroudId_1")));
	}

	@Test
	public void aTagTimeoutIsRetriedOnceAMinuteLater() throws Exception {
		open("teacher");
		shadowOf(Looper.getMainLooper()).idle();
		// Nulling the recorded tags lets the test see whether anything is set again.
		JPushInterface.tags = null;
		Field callback = HomeActivity.class.getDeclaredField("mTagsCallback");
		callback.setAccessible(true);
		Set<String> tags = new LinkedHashSet<String>(Arrays.asList("schoolId_1"));
		((TagAliasCallback) callback.get(home)).gotResult(6002, null, tags);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(JPushInterface.tags);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(tags, JPushInterface.tags);
	}

	@Test
	public void theMarketShowsItsFourProductsOnceWhenItsPageComesBack() throws Exception {
		open("parent");
		turnTo(3);
		assertEquals(4, ((GridView) home.findViewById(R.id.market_gridView_pro)).getAdapter().getCount());
		// a jump, not a swipe: the pages out of reach lose their views at once
		pager.setCurrentItem(0, false);
		turnTo(3);
		// The count is still 4, not 8, so rebuilding the page must not add the products a second
		// time.
		assertEquals(4, ((GridView) home.findViewById(R.id.market_gridView_pro)).getAdapter().getCount());
	}

	@Test
	public void backLeavesThroughExit() throws Exception {
		open("teacher");
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back finishes Home.
		assertTrue(home.isFinishing());
	}
}

/*
 * Shows the Accessory pictures passed in the Intent in a ViewPager, one ImageView per page, and
 * keeps an "n/total" label in step with the current page. onCreate sets the layout and then calls
 * initData, which reads the extras, installs an inline PagerAdapter and a page listener, and jumps
 * to the start page.
 */
package com.et.schcomm.utils.imagebrowse;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.model.Accessory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen picture browser. Extras: "image" (ArrayList of Accessory; a url without a scheme is
 * a local path), "page" (start index). The browser is read-only; a tap on a picture closes it.
 */
public class ImageLoadViewPagerActivity extends BaseActivity {
	private ArrayList<Accessory> images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_browse);
		initData();
	}

	@Override
	protected void initData() {
		Bundle extras = getIntent().getExtras();
		// images must be set before setAdapter, because the adapter reads it for both its page
		// count and each page's url.
		images = extras.getParcelableArrayList("image");
		final TextView index = (TextView) findViewById(R.id.image_browse_index);
		ViewPager pager = (ViewPager) findViewById(R.id.image_browse_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is the ImageView itself, so matching a view to its object
				// is a plain identity check.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ImageLoadViewPagerActivity.this);
				String url = images.get(position).getUrl();
				ImageLoader.getInstance().displayImage(url.contains("://") ? url : "file:///" + url, iv);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages the pager drops are removed from the container, and none are kept for
				// reuse.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The label is 1-based, so position 0 of 5 pictures reads 1/5.
				index.setText((position + 1) + "/" + images.size());
			}
		});
		int page = extras.getInt("page", 0);
		pager.setCurrentItem(page);
		// Setting the label here covers a start page of 0, where setCurrentItem does not change
		// the item and so no page-selected callback arrives.
		index.setText((page + 1) + "/" + images.size());
	}
}

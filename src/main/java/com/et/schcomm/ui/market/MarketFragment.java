/*
 * Shows the market screen as a grid of products. onCreateView inflates the layout, finds the
 * GridView and calls initData. initData binds a GridAdapter to the fragment's product list and
 * then fills that list with four fixed Product entries built in code. The adapter and the fragment
 * share the same ArrayList, so the closing setData call only needs to notify the grid to redraw.
 * GridAdapter.getView inflates each cell once, keeps its child views in a ViewHolder stored as the
 * view's tag, and copies one Product's picture and texts into it.
 */
package com.et.schcomm.ui.market;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.et.schcomm.BaseApplication;
import com.et.schcomm.BaseFragment;
import com.et.schcomm.R;
import com.et.schcomm.adapter.ParentAdapter;
import com.et.schcomm.model.Product;

import java.util.ArrayList;

/**
 * 商城页面
 */
@SuppressLint("ValidFragment")
public class MarketFragment extends BaseFragment {

	private GridView gridViewPro;
	/**
	 * Handed to the adapter by reference, so entries added here appear in the grid once the
	 * adapter is notified.
	 */
	private ArrayList<Product> products = new ArrayList<Product>();
	/**
	 * Passes the application, activity and context on to BaseFragment. Because the fragment has no
	 * no-argument constructor, the ValidFragment lint check is suppressed.
	 */
	public MarketFragment(BaseApplication app, Activity a, Context context) {super(app, a, context);}
	@SuppressLint("ValidFragment")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_market, container, false);
		// gridViewPro must be found before initData runs, because initData sets the adapter on it.
		gridViewPro = (GridView)mView.findViewById(R.id.market_gridView_pro);
		initData();
		return mView;
	}

	@Override
	protected void initData() {

		// The adapter receives the list before it is cleared and refilled. It keeps the same
		// reference, so the later entries become visible once setData notifies it.
		final GridAdapter adapter = new GridAdapter(getActivity(), products);
		gridViewPro.setAdapter(adapter);
		// The list outlives the view: a recreated view starts it afresh instead of adding again.
		products.clear();
		// Price and count are stored as strings and shown unchanged. The picture field takes a
		// drawable resource id, which getView passes to setImageResource.
		Product pro = new Product();
		pro.setPicUrl(R.drawable.product1);
		pro.setMoney("69.00");
		pro.setPlayNum("5");
		pro.setDescribe("男孩女孩学习用品生日礼品，中学生双肩背包，减轻减负书包");
		pro.setMerchantName("shopuser01");
		pro.setAddress("广东 广州");

		products.add(pro);

		pro = new Product();
		pro.setPicUrl(R.drawable.product2);
		pro.setMoney("18.00");
		pro.setPlayNum("3");
		pro.setDescribe("迪斯尼FROZEN冰雪大冒险魔雪奇缘白雪皇后书包，包学习文具用品");
		pro.setMerchantName("shopuser02");
		pro.setAddress("广东 广州");
		products.add(pro);

		pro = new Product();
		pro.setPicUrl(R.drawable.product3);
		pro.setMoney("28.71");
		pro.setPlayNum("2");
		pro.setDescribe("限量特价143小学1-6年级书包双肩包，背粉色黑色枚红色学习用品促销");
		pro.setMerchantName("shopuser03");
		pro.setAddress("河北 石家庄");
		products.add(pro);

		pro = new Product();
		pro.setPicUrl(R.drawable.product4);
		pro.setMoney("38.00");
		pro.setPlayNum("2");
		pro.setDescribe("2014新款 儿童书包 小学生学习用品 1-6年级儿童双肩背包 防水");
		pro.setMerchantName("shopuser04");
		pro.setAddress("广东 广州");
		products.add(pro);

		// This passes back the same list object, so its only effect is notifyDataSetChanged, which
		// makes the grid redraw with the four entries.
		adapter.setData(products);
	}
	public class GridAdapter extends ParentAdapter{

		private LayoutInflater inflater;
		private ViewHolder holder;
		private ArrayList<Product> data;
		private Context context;

		/**
		 * Stores a reference to the caller's list rather than a copy. A null list is tolerated by
		 * getCount, which then reports zero cells.
		 */
		public GridAdapter(Context context, ArrayList<Product> data) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.data = data;
		}

		public void setData(ArrayList<Product> data) {
			this.data = data;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list yields zero cells, so the grid asks for no positions and getItem and
			// getView are never reached.
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so an id only identifies a product while the list
			// order stays unchanged.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A null convertView means no recycled cell is available. In that case the item layout
			// is inflated and its six child views are looked up once, then stored in the tag so
			// that reuse skips findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.market_grid_item, null);
				holder.ic = (ImageView) convertView.findViewById(R.id.market_grid_item_ic);
				holder.moneyTv = (TextView) convertView.findViewById(R.id.market_grid_item_money);
				holder.playNumTv = (TextView) convertView.findViewById(R.id.market_grid_item_play_num);
				holder.describeTv = (TextView) convertView.findViewById(R.id.market_grid_item_describe);
				holder.personTv = (TextView) convertView.findViewById(R.id.market_grid_item_person);
				holder.addressTv = (TextView) convertView.findViewById(R.id.market_grid_item_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Runs for both new and recycled cells and overwrites all six views, so a reused cell
			// shows nothing from its previous product.
			Product pro = data.get(position);
			holder.ic.setImageResource(pro.getPicUrl());
			holder.moneyTv.setText(pro.getMoney());
			holder.playNumTv.setText(pro.getPlayNum());
			holder.describeTv.setText(pro.getDescribe());
			holder.personTv.setText(pro.getMerchantName());
			holder.addressTv.setText(pro.getAddress());
			return convertView;
		}

		/**
		 * Holds the child views of one grid cell. One instance is attached to each inflated cell
		 * through setTag.
		 */
		private final class ViewHolder {
			public ImageView ic;
			public TextView moneyTv;
			public TextView playNumTv;
			public TextView describeTv;
			public TextView personTv;
			public TextView addressTv;

		}
	}
}

/*
 * Binds a list of Accessory photos into a grid of tiles, optionally led by an add tile at position
 * 0 and optionally showing a bar with praise and view counts under each photo. getView inflates or
 * reuses a tile, picks the add or photo layout, and sends taps to the GridEvent callback supplied
 * by the owner. Tapping the praise area sends a praise or unpraise request through the web service
 * helper. It then flips the cached flag in goodList, adjusts the item's count and redraws the
 * grid. setData swaps the list and clears that cache, so flags are read again from the new items.
 */
package com.et.schcomm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.et.schcomm.BaseActivityHelper;
import com.et.schcomm.R;
import com.et.schcomm.model.Accessory;
import com.et.schcomm.utils.Session;
import com.et.schcomm.webservice.BaseWebservice;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GridAdapter extends ParentAdapter {
    private ArrayList<Accessory> data;

    /**
     * Receives tile taps; may be null, in which case taps on the add and photo tiles do nothing.
     */
    private GridEvent event;

    /**
     * When true, position 0 shows the add tile instead of a photo.
     */
    private boolean showAdd = true;
    /**
     * When true, photo tiles show the praise and view-count bar with a tappable praise toggle.
     */
    private boolean showGood = false;

    /**
     * Praise flag per position, keyed by the position as a string. setData empties it, as the
     * positions then hold other items.
     */
    private Map<String, Boolean> goodList = new HashMap<String, Boolean>();

    private LayoutInflater inflater;

    private Context context;

    /**
     * Callbacks raised by tile taps: modify gets the adapter position of the tapped photo, and add
     * fires from the add tile.
     */
    public interface GridEvent {

        void modify(int index);

        void add();
    }

    /**
     * Helper through which praise and unpraise calls are sent; see requestWebService.
     */
    protected BaseActivityHelper helper = new BaseActivityHelper(context);

    public GridAdapter(Context context, GridEvent event, ArrayList<Accessory> data, boolean showAdd, boolean showGood) {
        this.context = context;
        this.event = event;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.showAdd = showAdd;
        this.showGood = showGood;
    }


    /**
     * Replaces the list and the bar setting and redraws. The cached praise flags are dropped, so
     * each position reads the flag of its new item.
     */
    public void setData(ArrayList<Accessory> data,boolean showGood) {
        this.data = data;
        goodList.clear();
        this.showGood = showGood;
        this.notifyDataSetChanged();
    }

    /**
     * Only stores the flag; the grid changes on the next redraw, as no notifyDataSetChanged is
     * issued here.
     */
    public void setAdd(boolean isadd) {
        this.showAdd = isadd;
    }

    public int getCount() {
        // A null list counts as empty. With showAdd set, the add tile still takes one of these
        // positions rather than being added to the count.
        return data == null ? 0 : data.size();
    }

    public Object getItem(int item) {
        return data.get(item);
    }

    /**
     * Item ids are just positions, so they change when the list is replaced.
     */
    public long getItemId(int id) {
        return id;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates only when no recycled view is given; otherwise the ViewHolder stored in the tag
        // saves the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.widget_accessory_grid_item, null);
            holder.imageview = (ImageView) convertView.findViewById(R.id.widget_accessory_grid_item_iv);
            holder.imageviewAdd = (ImageView) convertView.findViewById(R.id.widget_accessory_grid_item_add_iv);
            holder.bottomLly = (LinearLayout) convertView.findViewById(R.id.widget_accessory_grid_item_bottom_iv);
            holder.goodLly = (LinearLayout) convertView.findViewById(R.id.widget_accessory_grid_item_good_lly);
            holder.goodIv = (ImageView) convertView.findViewById(R.id.widget_accessory_grid_item_good_iv);
            holder.goodTv = (TextView) convertView.findViewById(R.id.widget_accessory_grid_item_good_tv);
            holder.browTv = (TextView) convertView.findViewById(R.id.widget_accessory_grid_item_brow_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Position 0 becomes the add tile only while showAdd is set; data item 0 is then not
        // drawn, so the list's first entry sits behind that slot.
        if (position == 0 && showAdd) {
            holder.imageview.setVisibility(View.GONE);
            holder.imageviewAdd.setVisibility(View.VISIBLE);
            holder.imageviewAdd.setImageResource(R.drawable.add_photo);
            holder.imageviewAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (event != null)
                        event.add();
                }
            });
            holder.bottomLly.setVisibility(View.GONE);
        } else {
            holder.imageview.setVisibility(View.VISIBLE);
            holder.imageviewAdd.setVisibility(View.GONE);
            final Accessory access = (Accessory) getItem(position);

            //判断是本地还是网络的图片
            if (access.getoType() == Accessory.OperationType.INVARIANT) {
                imageLoader(holder.imageview, access.getUrl());
            } else if (access.getoType() == Accessory.OperationType.ADD || access.getoType() == Accessory.OperationType.MODIFY) {
                // ADD and MODIFY items hold a local file path, so it is turned into a file URI; an
                // item of any other type loads no image here, so a reused view keeps its previous
                // picture.
                imageLoader(holder.imageview, "file:///" + access.getUrl());
            }

            // The listener captures this position, so modify reports where the tile sat when it
            // was last bound.
            holder.imageview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (event != null) {
                        event.modify(position);
                    }
                }
            });

            if (showGood) {
                holder.bottomLly.setVisibility(View.VISIBLE);
                holder.goodTv.setText(access.getPraiseCount() + "");
                holder.browTv.setText(access.getSeeCount() + "");

                // The first bind of a position seeds the cache from the item; later binds use the
                // cached value, which taps update.
                if (!goodList.containsKey(position + "")) {
                    goodList.put(position + "", access.isPraiseFlag());
                }
                // goodTag is frozen into the click listener below, so each tap acts on the state
                // as of the last bind.
                final boolean goodTag = goodList.get(position + "");
                holder.goodIv.setBackgroundResource(goodTag ? R.drawable.good_pre : R.drawable.good);
                holder.goodLly.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // A praised tile sends unpraise and an unpraised one sends praise; the UI
                        // changes without waiting for the reply.
                        if (goodTag) {
                            unPraise(access.getId());
                        } else {
                            praise(access.getId());
                        }
                        holder.goodIv.setBackgroundResource(goodTag ? R.drawable.good : R.drawable.good_pre);
                        goodList.put(position + "", !goodTag);

                        data.get(position).setPraiseFlag(!goodTag);
                        // The count moves by one in the new direction: praising an item showing 4
                        // makes it 5, and undoing that brings it back to 4.
                        data.get(position).setPraiseCount(!goodTag ? (data.get(position).getPraiseCount() + 1) : (data.get(position).getPraiseCount() - 1));
                        holder.goodTv.setText(data.get(position).getPraiseCount() + "");
                        // Redrawing rebinds this tile and gives it a new listener whose goodTag
                        // matches the flipped state; without it a second tap would send the same
                        // request again.
                        GridAdapter.this.notifyDataSetChanged();
                    }
                });
            } else {
                holder.bottomLly.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private void praise(String id) {
        // Sends the photo id with the session user's id to praisePhoto; the reply goes to
        // praiseListener.
        requestWebService("PhotoServiceImpl", "praisePhoto", new Object[]{id, Session.getUser().getUserId()}, praiseListener);
    }

    private void unPraise(String id) {
        // Mirror of praise, calling unPraisePhoto with the same arguments.
        requestWebService("PhotoServiceImpl", "unPraisePhoto", new Object[]{id, Session.getUser().getUserId()}, unPraiseListener);
    }

    /**
     * Holder of the most recently bound tile, reassigned on every getView call.
     */
    private ViewHolder holder;

    private final class ViewHolder {
        public ImageView imageview, imageviewAdd;
        public LinearLayout goodLly, bottomLly;
        public ImageView goodIv;
        public TextView goodTv, browTv;
    }

    private BaseWebservice.OnCallbackListener praiseListener = new BaseWebservice.OnCallbackListener() {
        @Override
        public void onCallback(Object result, int identify) {
            // Only callback identify 1 is handled. The result, unless null or the text "null", is
            // parsed as JSON and the parsed object is not kept, so a malformed reply only prints a
            // stack trace.
            switch (identify) {
                case 1:
                    try {
                        // handle webservice response.
                        if (result != null && !result.equals("null")) {
                            new JSONObject(result.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private BaseWebservice.OnCallbackListener unPraiseListener = new BaseWebservice.OnCallbackListener() {
        @Override
        public void onCallback(Object result, int identify) {
            // Same handling as praiseListener, for unpraise replies.
            switch (identify) {
                case 1:
                    try {
                        // handle webservice response.
                        if (result != null && !result.equals("null")) {
                            new JSONObject(result.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Image loading listener that fades a loaded bitmap in over 500 ms the first time its URI
     * completes. It records URIs in a synchronized list, so later loads of the same URI appear
     * without animation.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Delegates to the shared BaseActivityHelper; callers pass the service name, method name and
     * positional parameters.
     */
    protected void requestWebService(String service, String method, Object[] params, BaseWebservice.OnCallbackListener listener) {
        helper.requestWebService(service, method, params, listener);
    }

}

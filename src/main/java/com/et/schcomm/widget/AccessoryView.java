package com.et.schcomm.widget;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.et.schcomm.adapter.GridAdapter;
import com.et.schcomm.model.Accessory;
import com.et.schcomm.utils.imagebrowse.ImageLoadViewPagerActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Attachment editor: a grid of pictures (camera or gallery, through GridAdapter) plus one audio
 * and one video. In edit mode the grid starts with the add tile, a picture tap offers 查看 / 删除
 * and the audio/video rows offer 选取 / 删除. The host forwards every onActivityResult here.
 * setData with null audio and video (the photo album) shows pictures only, read-only until
 * setAdd(true, ...); before any setData or setAdd the view is in edit mode (a new message).
 */
public class AccessoryView extends LinearLayout implements GridAdapter.GridEvent, ActionSheet.ActionSheetListener {
	private static final int REQ_CAMERA = 0x5A01, REQ_GALLERY = 0x5A02, REQ_AUDIO = 0x5A03, REQ_VIDEO = 0x5A04;

	private final ArrayList<Accessory> pics = new ArrayList<>();
	/** What the adapter draws: in edit mode a placeholder under the add tile, then pics. */
	private final ArrayList<Accessory> shown = new ArrayList<>();
	private final List<String> deleteIds = new ArrayList<>();
	/** [0] audio, [1] video; null when there is none. */
	private final Accessory[] media = new Accessory[2];
	private final LinearLayout[] mediaRows = new LinearLayout[2];
	private final GridAdapter adapter;
	private boolean editable = true, showGood, showMedia = true;
	/** Picture the open 查看 / 删除 sheet is about; -1 for the add sheet. */
	private int sheetPic;
	private Uri cameraUri;

	public AccessoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		GridView grid = new GridView(context) {
			@Override
			protected void onMeasure(int widthSpec, int heightSpec) {
				// As tall as all rows, so the grid can sit in a scrolling page.
				super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
			}
		};
		grid.setNumColumns(4);
		adapter = new GridAdapter(context, this, shown, true, false);
		grid.setAdapter(adapter);
		addView(grid);
		for (int k = 0; k < 2; k++) {
			final int kind = k;
			LinearLayout row = new LinearLayout(context);
			TextView label = text(row, null), pick = text(row, "选取"), delete = text(row, "删除");
			label.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					play(media[kind]);
				}
			});
			pick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pick(kind == 0 ? "audio/*" : "video/*", kind == 0 ? REQ_AUDIO : REQ_VIDEO);
				}
			});
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					drop(media[kind]);
					media[kind] = null;
					refresh();
				}
			});
			mediaRows[k] = row;
			addView(row);
		}
		refresh();
	}

	private TextView text(LinearLayout row, String s) {
		TextView t = new TextView(getContext());
		t.setText(s);
		int p = (int) (8 * getResources().getDisplayMetrics().density);
		t.setPadding(p, p, p, p);
		row.addView(t);
		return t;
	}

	/** Replaces all content; music/video null or without url count as none. */
	public void setData(Accessory music, Accessory video, ArrayList<Accessory> pics, boolean showGood) {
		showMedia = music != null || video != null;
		if (!showMedia)
			editable = false;
		media[0] = music == null || TextUtils.isEmpty(music.getUrl()) ? null : music;
		media[1] = video == null || TextUtils.isEmpty(video.getUrl()) ? null : video;
		this.pics.clear();
		if (pics != null)
			this.pics.addAll(pics);
		deleteIds.clear();
		this.showGood = showGood;
		refresh();
	}

	/** editable: add tile, delete and audio/video picking; showGood: the praise bar. */
	public void setAdd(boolean editable, boolean showGood) {
		this.editable = editable;
		this.showGood = showGood;
		refresh();
	}

	/** Local paths of the pictures still to upload. */
	public List<String> getpicsFile() {
		List<String> paths = new ArrayList<>();
		for (Accessory a : pics) {
			if (isLocal(a))
				paths.add(a.getUrl());
		}
		return paths;
	}

	public List<String> getVoice() {
		return localPath(media[0]);
	}

	public List<String> getVideo() {
		return localPath(media[1]);
	}

	/** Server ids of attachments the user removed or replaced. */
	public List<String> getDeleteId() {
		return deleteIds;
	}

	/** Gives the just-uploaded pictures their server ids, in order, and forgets the sent deletes. */
	public void setAddFileId(List<String> ids) {
		int i = 0;
		for (Accessory a : pics) {
			if (isLocal(a) && i < ids.size()) {
				a.setId(ids.get(i++));
				a.setNewFile(false);
				a.setoType(Accessory.OperationType.INVARIANT);
				a.setUrl("file://" + a.getUrl());
			}
		}
		deleteIds.clear();
		refresh();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || requestCode < REQ_CAMERA || requestCode > REQ_VIDEO)
			return;
		Uri uri = requestCode == REQ_CAMERA ? cameraUri : data == null ? null : data.getData();
		String path = uri == null ? null : toPath(uri);
		if (path == null) {
			Toast.makeText(getContext(), "选择文件出错", Toast.LENGTH_SHORT).show();
			return;
		}
		Accessory a = new Accessory(requestCode == REQ_AUDIO ? Accessory.Type.MUSIC
				: requestCode == REQ_VIDEO ? Accessory.Type.VIDEO : Accessory.Type.PICTURE,
				Accessory.OperationType.ADD, true, null, path, 0, 0, false);
		if (requestCode == REQ_AUDIO || requestCode == REQ_VIDEO) {
			int k = requestCode == REQ_AUDIO ? 0 : 1;
			drop(media[k]);
			media[k] = a;
		} else {
			pics.add(a);
		}
		refresh();
	}

	@Override
	public void add() {
		sheetPic = -1;
		sheet("拍照", "从相册中选取");
	}

	@Override
	public void modify(int index) {
		int i = editable ? index - 1 : index;
		if (editable) {
			sheetPic = i;
			sheet("查看", "删除");
		} else {
			browse(i);
		}
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		if (sheetPic < 0 && index == 0) {
			cameraUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new ContentValues());
			start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri), REQ_CAMERA);
		} else if (sheetPic < 0) {
			pick("image/*", REQ_GALLERY);
		} else if (index == 0) {
			browse(sheetPic);
		} else {
			drop(pics.remove(sheetPic));
			refresh();
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	private void sheet(String... titles) {
		ActionSheet.createBuilder(getContext(), ((FragmentActivity) getContext()).getSupportFragmentManager())
				.setCancelButtonTitle("取消").setOtherButtonTitles(titles).setCancelableOnTouchOutside(true)
				.setListener(this).show();
	}

	private void browse(int i) {
		Intent intent = new Intent(getContext(), ImageLoadViewPagerActivity.class);
		intent.putParcelableArrayListExtra("image", new ArrayList<>(pics));
		intent.putExtra("page", i);
		getContext().startActivity(intent);
	}

	private void play(Accessory a) {
		if (a == null)
			return;
		String url = a.getUrl();
		Uri uri = url.contains("://") ? Uri.parse(url) : Uri.fromFile(new File(url));
		String type = a.getType() == Accessory.Type.MUSIC ? "audio/*" : "video/*";
		try {
			getContext().startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type));
		} catch (Exception e) {
			Toast.makeText(getContext(), "无法播放", Toast.LENGTH_SHORT).show();
		}
	}

	private void pick(String type, int requestCode) {
		start(new Intent(Intent.ACTION_GET_CONTENT).setType(type), requestCode);
	}

	private void start(Intent intent, int requestCode) {
		try {
			((Activity) getContext()).startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			Toast.makeText(getContext(), "无法打开", Toast.LENGTH_SHORT).show();
		}
	}

	/** A removed or replaced attachment that is on the server goes to the delete list. */
	private void drop(Accessory a) {
		if (a != null && !TextUtils.isEmpty(a.getId()))
			deleteIds.add(a.getId());
	}

	private static boolean isLocal(Accessory a) {
		return a != null && (a.getoType() == Accessory.OperationType.ADD || a.getoType() == Accessory.OperationType.MODIFY);
	}

	private static List<String> localPath(Accessory a) {
		List<String> paths = new ArrayList<>();
		if (isLocal(a))
			paths.add(a.getUrl());
		return paths;
	}

	/** A readable local file for the Uri: MediaStore's DATA path, else a copy in the cache dir. */
	private String toPath(Uri uri) {
		Cursor c = getContext().getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (c != null) {
			try {
				int col = c.getColumnIndex(MediaStore.MediaColumns.DATA);
				String p = col >= 0 && c.moveToFirst() ? c.getString(col) : null;
				if (p != null && new File(p).canRead())
					return p;
			} finally {
				c.close();
			}
		}
		String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContext().getContentResolver().getType(uri));
		File f = new File(getContext().getCacheDir(), "acc_" + System.currentTimeMillis() + (ext == null ? "" : "." + ext));
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContext().getContentResolver().openInputStream(uri);
			out = new FileOutputStream(f);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return f.getPath();
		} catch (Exception e) {
			return null;
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (Exception e) {
		}
	}

	private void refresh() {
		shown.clear();
		if (editable)
			shown.add(new Accessory());
		shown.addAll(pics);
		adapter.setAdd(editable);
		adapter.setData(shown, showGood);
		for (int k = 0; k < 2; k++) {
			Accessory a = media[k];
			LinearLayout row = mediaRows[k];
			row.setVisibility(showMedia && (editable || a != null) ? VISIBLE : GONE);
			String name = a == null ? "无" : a.getUrl().substring(a.getUrl().lastIndexOf('/') + 1);
			((TextView) row.getChildAt(0)).setText((k == 0 ? "音频：" : "视频：") + name);
			row.getChildAt(1).setVisibility(editable ? VISIBLE : GONE);
			row.getChildAt(2).setVisibility(editable && a != null ? VISIBLE : GONE);
		}
	}
}
